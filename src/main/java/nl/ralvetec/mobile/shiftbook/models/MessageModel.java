/*
 * Extends the base message with favorite and unread state, the replies and the recipients; the
 * boxed types stay null when the JSON leaves out a key.
 */
package nl.ralvetec.mobile.shiftbook.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MessageModel extends BaseMessageModel {
	private static final long serialVersionUID = -8736440660490960662L;

	@SerializedName("favorite")
	public Boolean Favorite;
	@SerializedName("replies")
	public List<ReplyMessageModel> Replies;
	@SerializedName("to")
	public List<ShiftMessageUserModel> To;
	@SerializedName("unread")
	public Boolean UnRead;
	@SerializedName("unreadcount")
	public Integer UnReadCount;

	public MessageModel() {
	}

	/**
	 * Copies only the fields declared in this class. Replies and To become new lists that hold the
	 * same element objects, and both must be non-null or addAll throws.
	 */
	public MessageModel(MessageModel message) {
		this.Favorite = message.Favorite;
		this.Replies = new ArrayList<ReplyMessageModel>();
		this.Replies.addAll(message.Replies);
		this.To = new ArrayList<ShiftMessageUserModel>();
		this.To.addAll(message.To);
		this.UnRead = message.UnRead;
		this.UnReadCount = message.UnReadCount;
	}
}
