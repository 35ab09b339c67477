/*
 * Shows the All post list by giving BasePostsActivity the All post type, and records an AllPosts
 * screen view.
 */
package nl.ralvetec.mobile.shiftbook;

import nl.ralvetec.mobile.shiftbook.enums.PostTypes;

public class AllPostsActivity extends BasePostsActivity
{

	public AllPostsActivity()
	{
		super(PostTypes.All);
		ShiftbookApplication.getInstance().trackScreenView("AllPosts");
	}

}
