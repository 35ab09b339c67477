/*
 * Received-posts tab: a BasePostsActivity fixed to PostTypes.Received, tracking its screen view.
 */
package nl.ralvetec.mobile.shiftbook;

import nl.ralvetec.mobile.shiftbook.enums.PostTypes;

public class ReceivedPostsActivity extends BasePostsActivity {

	public ReceivedPostsActivity() {
		super(PostTypes.Received);
		ShiftbookApplication.getInstance().trackScreenView("ReceivedPosts");
	}
}
