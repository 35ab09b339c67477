/*
 * Sender reference for an outgoing post, serialized as an object with a single id.
 */
package nl.ralvetec.mobile.shiftbook.models;

import com.google.gson.annotations.SerializedName;

import eu.triodor.models.BaseModel;

public class PostSendFromModel extends BaseModel {
	private static final long serialVersionUID = -3821929694591984322L;

	@SerializedName("id")
	public int Id;
}
