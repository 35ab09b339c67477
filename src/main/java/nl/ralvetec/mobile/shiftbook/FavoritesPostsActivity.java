/*
 * Shows the Favorites post list by giving BasePostsActivity the Favorites post type, and records a
 * FavoritePosts screen view.
 */
package nl.ralvetec.mobile.shiftbook;

import nl.ralvetec.mobile.shiftbook.enums.PostTypes;

public class FavoritesPostsActivity extends BasePostsActivity
{

	public FavoritesPostsActivity()
	{
		super(PostTypes.Favorites);
		ShiftbookApplication.getInstance().trackScreenView("FavoritePosts");
	}

}
