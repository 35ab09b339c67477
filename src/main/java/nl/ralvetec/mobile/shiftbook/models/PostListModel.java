/*
 * A page of messages plus the hasmore and maxid values; as primitives these read false and 0 when
 * the keys are absent.
 */
package nl.ralvetec.mobile.shiftbook.models;

import com.google.gson.annotations.SerializedName;

public class PostListModel extends PostListModelBase {
	private static final long serialVersionUID = -6658503159582683054L;

	@SerializedName("hasmore")
	public boolean HasMore;
	@SerializedName("maxid")
	public int MaxID;
}
