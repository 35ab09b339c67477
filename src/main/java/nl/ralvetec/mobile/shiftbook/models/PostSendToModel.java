/*
 * One recipient of an outgoing post, identified only by the role id under roleid.
 */
package nl.ralvetec.mobile.shiftbook.models;

import com.google.gson.annotations.SerializedName;

import eu.triodor.models.BaseModel;

public class PostSendToModel extends BaseModel {
	private static final long serialVersionUID = -3821929694591984322L;

	@SerializedName("roleid")
	public int RoleId;
}
