/*
 * Maps each post list tab to its title string, its tab icon and the activity class that shows it,
 * and builds the Intent that opens that activity. Title text is resolved through the application
 * singleton, so getTitle needs that instance to exist when it is called.
 */
package nl.ralvetec.mobile.shiftbook.enums;

import android.content.Intent;

import nl.ralvetec.mobile.library.T4CBaseApplication;
import nl.ralvetec.mobile.shiftbook.AllPostsActivity;
import nl.ralvetec.mobile.shiftbook.FavoritesPostsActivity;
import nl.ralvetec.mobile.shiftbook.PostsActivity;
import nl.ralvetec.mobile.shiftbook.R;
import nl.ralvetec.mobile.shiftbook.ReceivedPostsActivity;
import nl.ralvetec.mobile.shiftbook.constants.ShiftbookKeys;

public enum PostTypes {
	All(R.string.Application_AllPosts, R.drawable.tab_all, AllPostsActivity.class),
	Received(R.string.Application_Received, R.drawable.tab_received, ReceivedPostsActivity.class),
	Favorites(R.string.Application_Favorites, R.drawable.tab_favorites, FavoritesPostsActivity.class);

	int titleResourceID;
	int drawableResourceID;
	Class<?> clazz;

	PostTypes(final int titleResourceID, final int drawableResourceID, final Class<?> clazz) {
		this.titleResourceID = titleResourceID;
		this.drawableResourceID = drawableResourceID;
		this.clazz = clazz;
	}

	public int getTitleResourceID() {
		return titleResourceID;
	}

	public int getDrawableResourceID() {
		return drawableResourceID;
	}

	/**
	 * Resolves the text at call time from the current resources instead of storing it in the
	 * constant.
	 */
	public String getTitle() {
		return T4CBaseApplication.getInstance().getResources().getString(this.titleResourceID);
	}

	/**
	 * The new Intent targets this constant's activity class and carries postsActivity itself under
	 * ACTIVITY_CONTAINER, so the opened activity receives the launching container as an extra.
	 */
	public Intent getIntent(PostsActivity postsActivity) {
		return new Intent(postsActivity, clazz).putExtra(ShiftbookKeys.ACTIVITY_CONTAINER, postsActivity);
	}
}
