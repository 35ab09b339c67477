package nl.ralvetec.mobile.library.models;

/**
 * Stand-in for the maker's base library: a role of the service's role list.
 */
public class RoleModel extends SelectionItemModel {
	private static final long serialVersionUID = 1L;

	public int Id;
	public String Name;

	@Override
	public int getId() {
		return Id;
	}

	@Override
	public String toString() {
		return Name;
	}
}
