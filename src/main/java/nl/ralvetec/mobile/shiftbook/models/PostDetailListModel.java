/*
 * Adds nothing to PostListModelBase and only gives the detail response its own type.
 */
package nl.ralvetec.mobile.shiftbook.models;

public class PostDetailListModel extends PostListModelBase {
	private static final long serialVersionUID = 178354993400311254L;
}
