/*
 * A quoted piece of text with its id; Id is boxed, so it may be null.
 */
package nl.ralvetec.mobile.shiftbook.models;

import com.google.gson.annotations.SerializedName;

import eu.triodor.models.BaseModel;

public class QuoteModel extends BaseModel {
	private static final long serialVersionUID = 5737007722667121571L;

	@SerializedName("id")
	public Integer Id;

	@SerializedName("text")
	public String Text;
}
