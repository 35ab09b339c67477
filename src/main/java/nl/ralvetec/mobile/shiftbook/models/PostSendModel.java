/*
 * Body of an outgoing post: the sender, the parent and root ids, the note text, the recipient
 * roles and a numeric type. Recipients are addressed by role id through PostSendToModel, not by
 * user.
 */
package nl.ralvetec.mobile.shiftbook.models;

import com.google.gson.annotations.SerializedName;

import eu.triodor.models.BaseModel;

import java.util.List;

public class PostSendModel extends BaseModel {
	private static final long serialVersionUID = -2859093446931007455L;

	@SerializedName("from")
	public PostSendFromModel From;
	@SerializedName("parentid")
	public int ParentId;
	@SerializedName("rootid")
	public int RootId;
	@SerializedName("note")
	public String Note;
	@SerializedName("to")
	public List<PostSendToModel> To;
	@SerializedName("type")
	public int Type;
}
