package nl.ralvetec.mobile.library.models;

import eu.triodor.models.BaseModel;

/**
 * Stand-in for the maker's base library: the signed-in user.
 */
public class UserModel extends BaseModel {
	private static final long serialVersionUID = 1L;

	public Integer UserId;
	public String Name;
	public String FileServerURL;
	public CountryModel Country;
	public RoleModel Role;

	public static class CountryModel extends BaseModel {
		private static final long serialVersionUID = 1L;

		public String DateTimeFormat;
	}
}
