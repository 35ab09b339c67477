/*
 * Holds the messages array of a response as MessageModel objects; the list is null when the JSON
 * has no messages key.
 */
package nl.ralvetec.mobile.shiftbook.models;

import com.google.gson.annotations.SerializedName;

import eu.triodor.models.BaseModel;

import java.util.List;

public class PostListModelBase extends BaseModel {
	private static final long serialVersionUID = 841757393815437699L;

	@SerializedName("messages")
	public List<MessageModel> MessageList;
}
