/*
 * Hosts the three post lists as tabs (Received, All, Favorites) under one navigation bar whose
 * title follows the selected tab. Each resume refreshes the current tab when it allows another
 * request, and reopens the post detail screen while a message id sits in the extras. Results are
 * spread to every tab: a returned post under POST is pushed into each list, while the
 * FROM_ALARMS_ACTION request closes this screen. The plus button opens the send screen for the
 * current tab, and toggleFavorite lets child lists flip a favorite and notify all three lists.
 */
package nl.ralvetec.mobile.shiftbook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import nl.ralvetec.mobile.library.T4CBaseApplication;
import nl.ralvetec.mobile.library.activity.BaseActivity;
import nl.ralvetec.mobile.library.activity.BaseTabActivity;
import nl.ralvetec.mobile.shiftbook.constants.ShiftbookKeys;
import nl.ralvetec.mobile.shiftbook.data.ShiftBookData;
import nl.ralvetec.mobile.shiftbook.data.ShiftBookGlobalData;
import nl.ralvetec.mobile.shiftbook.enums.MessageTypes;
import nl.ralvetec.mobile.shiftbook.enums.PostTypes;
import nl.ralvetec.mobile.shiftbook.models.MessageModel;

public class PostsActivity extends BaseTabActivity {
	private static final long serialVersionUID = -742298884216354264L;
	ViewHolder mViewHolder;
	ViewData mViewData;
	/**
	 * Shared by the tab listener and the plus button; the last value set goes to the send screen
	 * as RETURN_TITLE.
	 */
	int mTitleStringResourceID;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// FROM_ALARMS_ACTION is the detail screen opened by message id; any return from it closes
		// this screen too.
		if (requestCode == ShiftbookKeys.FROM_ALARMS_ACTION) {
			finish();
		} else if (data != null && data.getExtras() != null
				&& data.getExtras().get(ShiftbookKeys.POST) != null) {
			// The same returned model goes to each tab, and a tab whose activity is not available
			// comes back null and is skipped.
			MessageModel msgModel = (MessageModel) data.getExtras().get(
					ShiftbookKeys.POST);

			if (msgModel != null) {
				AllPostsActivity allActivity = (AllPostsActivity) getTabActivity(PostTypes.All
						.name());
				if (allActivity != null) {
					allActivity.notifyDataSetChanged(msgModel);
				}

				ReceivedPostsActivity receivedActivity = (ReceivedPostsActivity) getTabActivity(PostTypes.Received
						.name());
				if (receivedActivity != null) {
					receivedActivity.notifyDataSetChanged(msgModel);
				}

				FavoritesPostsActivity favoritesActivity = (FavoritesPostsActivity) getTabActivity(PostTypes.Favorites
						.name());
				if (favoritesActivity != null) {
					favoritesActivity.notifyDataSetChanged(msgModel);
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tracked once per creation, not on each resume.
		ShiftbookApplication.getInstance().trackScreenView("FarmNotes");
	}

	@Override
	protected void onCreateEx(Bundle savedInstanceState) {
		setContentView(R.layout.main);
		initializeViewHolder();
		initializeViewData();
		initializeNavigationBar();
		initializeTabs();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (Extras == null) {
			Extras = new Bundle();
		}

		if (intent != null && intent.getExtras() != null) {
			// New extras are merged into the existing ones, so keys from the first intent, such as
			// a message id, stay unless overwritten.
			Extras.putAll(intent.getExtras());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		resumeTab();

		// While a message id stays in the extras, every resume opens the detail screen again with
		// request code FROM_ALARMS_ACTION.
		if (Extras.get(ShiftbookKeys.FarmNotesMessageId) != null) {
			Intent postDetailActivityIntent = new Intent(this,
					PostDetailActivity.class);
			postDetailActivityIntent.putExtras(this.Extras);

			startActivityForResult(postDetailActivityIntent, ShiftbookKeys.FROM_ALARMS_ACTION);
		}

	}

	private void resumeTab() {
		// The tab tag is a PostTypes name, and every tab activity is a BasePostsActivity.
		BasePostsActivity baseActivity = (BasePostsActivity) getTabActivity(getTabHost().getCurrentTabTag());
		if (baseActivity != null) {
			// Skips the refresh when the tab reports it cannot send another request yet.
			if (baseActivity.canSendAnotherRequest()) {
				baseActivity.doRefresh();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void toggleFavorite(MessageModel messageModel) {
		toggleFavorite toggleFavorite = new toggleFavorite();
		toggleFavorite.execute(messageModel);
	}

	/**
	 * Toggles the favorite of a model passed in by a child list and, on success, flips that same
	 * model object and notifies all three lists.
	 */
	class toggleFavorite extends BaseActivity.BaseAsyncTask<MessageModel, Void, Void> {
		MessageModel messageModel;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected Void doInBackground(MessageModel... messageModel) {
			// Kept in a field so onPostExecute can reach the model after the background work.
			this.messageModel = messageModel[0];
			try {
				ShiftBookData shiftbookdata = new ShiftBookData();
				shiftbookdata
						.setToggleFavorite(this.messageModel.Id,
								T4CBaseApplication.getInstance()
										.getAuthenticatedUser().UserId);
			} catch (Exception e) {
				this.Exception = e;
				e.printStackTrace();
			}
			return super.doInBackground(messageModel);
		}

		@Override
		protected void onPostExecute(Void messages) {
			hideProgress();
			super.onPostExecute(messages);
			if (this.Exception == null) {
				// Flipped locally only after the server call succeeded; on failure the model keeps
				// its old value.
				this.messageModel.Favorite = !this.messageModel.Favorite;
				ShiftBookGlobalData.notifyDataSetChangedForFavorite(
						PostTypes.Received, this.messageModel);
				ShiftBookGlobalData.notifyDataSetChangedForFavorite(
						PostTypes.All, this.messageModel);
				ShiftBookGlobalData.notifyDataSetChangedForFavorite(
						PostTypes.Favorites, this.messageModel);
			}
		}
	}

	private void initializeTabs() {
		// Tabs are added in this order, so Received is index 0, All is 1 and Favorites is 2, the
		// indices the plus button checks.
		this
				.addTab(
						PostTypes.Received.name(),
						PostTypes.Received.getTitle(),
						PostTypes.Received.getDrawableResourceID(),
						PostTypes.Received
								.getIntent(this));

		this.addTab(PostTypes.All.name(), PostTypes.All.getTitle(),
				PostTypes.All.getDrawableResourceID(), PostTypes.All
						.getIntent(this));

		this.addTab(PostTypes.Favorites.name(), PostTypes.Favorites.getTitle(),
				PostTypes.Favorites.getDrawableResourceID(),
				PostTypes.Favorites.getIntent(this));

		// The first tab added is Received, so its title is shown until a tab change sets another.
		mViewHolder.NavigationBarTitle.setText(this
				.getString(R.string.Application_Received));

		// PostType stays All until a tab change or the plus button sets it.
		this.mViewData.PostType = PostTypes.All;

		getTabHost().setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(final String tabId) {
				// Reset first, so a tab id matching none of the three leaves it 0.
				mTitleStringResourceID = 0;

				if (tabId.equals(PostTypes.All.name())) {

					ShiftbookApplication.getInstance().trackEvent("Tabbar",
							"All", 0);
					mTitleStringResourceID = PostTypes.All.getTitleResourceID();

					mViewHolder.NavigationBarTitle
							.setText(PostsActivity.this
									.getString(mTitleStringResourceID));
					mViewData.PostType = PostTypes.All;
					// Switching tabs refreshes the newly shown list under the same rule as a
					// resume.
					resumeTab();
				} else if (tabId.equals(PostTypes.Received.name())) {

					ShiftbookApplication.getInstance().trackEvent("Tabbar",
							"Received", 0);

					mTitleStringResourceID = PostTypes.Received
							.getTitleResourceID();

					mViewHolder.NavigationBarTitle
							.setText(PostsActivity.this
									.getString(mTitleStringResourceID));
					mViewData.PostType = PostTypes.Received;
					resumeTab();

				} else if (tabId.equals(PostTypes.Favorites.name())) {

					ShiftbookApplication.getInstance().trackEvent("Tabbar",
							"Favorites", 0);

					mTitleStringResourceID = PostTypes.Favorites
							.getTitleResourceID();

					mViewHolder.NavigationBarTitle
							.setText(PostsActivity.this
									.getString(mTitleStringResourceID));
					mViewData.PostType = PostTypes.Favorites;
					resumeTab();

				}
			}
		});
	}

	private void initializeNavigationBar() {
		addRightImageButtonToNavigationBar(R.drawable.ic_plus_selector).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(PostsActivity.this,
						SendActivity.class);
				// The current tab index is mapped back to its post type and title, using the order
				// in initializeTabs.
				if (getTabHost().getCurrentTab() == 0) {
					mTitleStringResourceID = PostTypes.Received
							.getTitleResourceID();
					mViewData.PostType = PostTypes.Received;
				} else if (getTabHost().getCurrentTab() == 1) {
					mTitleStringResourceID = PostTypes.All.getTitleResourceID();
					mViewData.PostType = PostTypes.All;
				} else if (getTabHost().getCurrentTab() == 2) {
					mTitleStringResourceID = PostTypes.Favorites
							.getTitleResourceID();
					mViewData.PostType = PostTypes.Favorites;
				}
				intent.putExtra("RETURN_TITLE",
						mTitleStringResourceID);
				// The send screen is opened for a new post, carrying the current tab's title and
				// post type.
				intent.putExtra(ShiftbookKeys.MESSAGE_TYPE,
						MessageTypes.New);
				intent.putExtra(ShiftbookKeys.POST_TYPE,
						mViewData.PostType);
				startAnimatedActivityForResult(intent, 2, 1);
			}
		});
		addMenuButtonToNavigationBar(getTabHost());
	}

	private void initializeViewHolder() {
		if (mViewHolder == null) {
			mViewHolder = new ViewHolder();
		}
		mViewHolder.NavigationBarTitle = this.getNavigationBar().getTitle();
	}

	private void initializeViewData() {
		if (mViewData == null) {
			mViewData = new ViewData();
		}
	}

	private static class ViewData {
		PostTypes PostType;
	}

	private static class ViewHolder {
		TextView NavigationBarTitle;
	}
}
