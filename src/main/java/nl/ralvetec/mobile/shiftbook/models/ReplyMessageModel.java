/*
 * A reply message with all the base message fields plus the quotes it carries, read from the
 * quotes key.
 */
package nl.ralvetec.mobile.shiftbook.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReplyMessageModel extends BaseMessageModel {
	private static final long serialVersionUID = 5439871300558766092L;

	@SerializedName("quotes")
	public List<QuoteModel> Quotes;
}
