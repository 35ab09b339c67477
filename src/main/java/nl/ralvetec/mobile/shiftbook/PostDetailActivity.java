/*
 * Shows one post with its sender, date, note, recipients and replies, and lets the user reply to
 * it, toggle it as a favorite, or go back. The post comes either as a model in the extras or, when
 * a message id is given, from a background fetch; both paths end in initAndBindComplete, which
 * finds the views, marks the post read, binds and wires the buttons. ViewData holds the model and
 * favorite flag that binding, the favorite task and the listeners all read and change. Results
 * from the reply screen rebind the new model or rebuild the screen, and the back button tells the
 * three post lists about the read state before closing.
 */
package nl.ralvetec.mobile.shiftbook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.triodor.dialogs.Dialogs;

import nl.ralvetec.mobile.library.T4CBaseApplication;
import nl.ralvetec.mobile.library.activity.BaseActivity;
import nl.ralvetec.mobile.library.constants.Directories;
import nl.ralvetec.mobile.library.http.HttpHelper;
import nl.ralvetec.mobile.library.utils.DateTimeUtils;
import nl.ralvetec.mobile.shiftbook.components.MessageTable;
import nl.ralvetec.mobile.shiftbook.components.ProfilePhoto;
import nl.ralvetec.mobile.shiftbook.constants.ShiftbookKeys;
import nl.ralvetec.mobile.shiftbook.data.ShiftBookData;
import nl.ralvetec.mobile.shiftbook.data.ShiftBookGlobalData;
import nl.ralvetec.mobile.shiftbook.enums.PostTypes;
import nl.ralvetec.mobile.shiftbook.listeners.OnReplyListener;
import nl.ralvetec.mobile.shiftbook.listeners.OnToggleFavoriteListener;
import nl.ralvetec.mobile.shiftbook.models.MessageModel;
import nl.ralvetec.mobile.shiftbook.models.OnReplyModel;

/**
 * Screen for a single post; every view field it binds lives in mViewHolder and all post state in
 * mViewData.
 */
public class PostDetailActivity extends BaseActivity {
	String mPerformanceLogKey;
	protected ViewData mViewData;
	protected ViewHolder mViewHolder;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// RESULT_OK carries the updated post under REPLIES, which replaces the whole model; any
		// other result reloads the screen from the original extras.
		if (resultCode == RESULT_OK) {
			try {
				if (data.getSerializableExtra(ShiftbookKeys.REPLIES) != null) {

					// Clears the replies of the model being discarded before the reference is
					// swapped for the returned one.
					this.mViewData.mMessageModel.Replies.clear();
					this.mViewData.mMessageModel = (MessageModel) data
							.getExtras().getSerializable(ShiftbookKeys.REPLIES);

					// The returned model may lack a decoded photo, so one is looked up in the
					// shared image cache under the common images folder, with the small-size URL
					// on the file server as its source.
					if (mViewData.mMessageModel.From.Photo == null) {
						mViewData.mMessageModel.From.Photo = T4CBaseApplication
								.getInstance()
								.getImageCache()
								.getBitmap(
										Directories.COMMON_IMAGES_FOLDER
												+ "/"
												+ mViewData.mMessageModel.From.PictureFileName,
										new HttpHelper(
												T4CBaseApplication
														.getInstance()
														.getAuthenticatedUser().FileServerURL
														+ "/Small/"
														+ mViewData.mMessageModel.From.PictureFileName)
												.refreshUrl());
					}
					// Rebinding also clears the reply table first, so replies are not shown twice.
					bindData();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure while applying the result is shown to the user rather than crashing
				// the screen.
				Dialogs.ShowError(this, e.getMessage());
			}
		} else {

			// FROM_ALARMS_REPLY_PERFORMED_ACTION from the child screen means leave this screen
			// too, by running the same handler as the back button.
			if (resultCode == ShiftbookKeys.FROM_ALARMS_REPLY_PERFORMED_ACTION) {

				// Simulate clicking the "back" button.
				this.mViewHolder.mBtnLeft.performClick();

			}
			// Dropping mViewData makes initializeViewData start from a fresh instance and take the
			// model again from the extras or by fetching it.
			this.mViewData = null;
			this.initializeViewData();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Holds the simple class name, "PostDetailActivity" here, or a subclass's name.
		mPerformanceLogKey = this.getClass().getSimpleName();
	}

	@Override
	protected void onCreateEx(Bundle savedInstanceState) {
		// The layout must be set before initializeViewData, because binding may run at once and
		// looks up views in it.
		setContentView(R.layout.post_detail);
		initializeViewData();
	}

	private void initializeViewData() {
		if (mViewData == null) {
			mViewData = new ViewData();
		}

		// A message id wins over a passed model: the post is fetched in the background and views
		// are only set up once it arrives.
		if (Extras.get(ShiftbookKeys.FarmNotesMessageId) != null) {

			GetMessageDetailAsyncTask getMessageDetailAsyncTask = new GetMessageDetailAsyncTask();
			getMessageDetailAsyncTask
					.execute((String) Extras
							.get(ShiftbookKeys.FarmNotesMessageId));

		} else {
			mViewData.mMessageModel = (MessageModel) Extras
					.get(ShiftbookKeys.POST);
			// With a passed model, the screen is built and bound synchronously.
			initAndBindComplete();

		}
	}

	private void initAndBindComplete() {
		initializeViewHolder();
		// Must follow initializeViewHolder and precede bindData, so the bound model already shows
		// as read.
		initializeMessageModel();

		bindData();
		setListeners();

	}

	private void initializeMessageModel() {
		// The model is marked read locally straight away; the server call below runs separately
		// and its outcome is not awaited.
		mViewData.mMessageModel.UnRead = false;
		mViewData.mMessageModel.UnReadCount = 0;

		final int id;

		// An Id of 0 means the model has only a parent, so the parent post is marked read instead.
		if (mViewData.mMessageModel.Id == 0) {
			id = mViewData.mMessageModel.ParentId;
		} else {
			id = mViewData.mMessageModel.Id;
		}

		try {
			Thread thread = new Thread(new Runnable() {
				public void run() {
					try {
						final ShiftBookData msgs = new ShiftBookData();
						final int currentUserId = T4CBaseApplication
								.getInstance().getAuthenticatedUser().UserId;
						// Runs on a plain thread so the network call stays off the UI thread; any
						// failure is only printed.
						msgs.readPost(id, currentUserId);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			thread.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void initializeViewHolder() {
		if (mViewHolder == null) {
			mViewHolder = new ViewHolder();
		}

		// The back button label names the list the post was opened from; the Cancel button is used
		// when the screen was reached by message id with back-button content set, and when neither
		// extra is present no left button is added here.
		if (Extras.get(ShiftbookKeys.POST_TYPE) != null) {
			PostTypes postType = (PostTypes) Extras
					.get(ShiftbookKeys.POST_TYPE);

			switch (postType) {
			case All:
				mViewHolder.mBtnLeft = addBackButtonToNavigationBar(R.string.Application_AllPosts);
				break;
			case Received:
				mViewHolder.mBtnLeft = addBackButtonToNavigationBar(R.string.Application_Received);
				break;
			case Favorites:
				mViewHolder.mBtnLeft = addBackButtonToNavigationBar(R.string.Application_Favorites);
				break;
			default:
				break;
			}
		} else if (Extras.get(ShiftbookKeys.FarmNotesBackButtonContent) != null) {
			mViewHolder.mBtnLeft = addLeftButtonToNavigationBar(R.string.Common_Cancel);
		}
		// The reply button is always added, whatever opened the screen.
		mViewHolder.mBtnRight = addRightButtonToNavigationBar(R.string.Application_Reply);

		mViewHolder.mName = (TextView) findViewById(R.id.name);
		mViewHolder.mRole = (TextView) findViewById(R.id.role);
		mViewHolder.mDate = (TextView) findViewById(R.id.date);
		mViewHolder.mAgo = (TextView) findViewById(R.id.ago);
		mViewHolder.mNote = (TextView) findViewById(R.id.note);

		mViewHolder.mTitle = getNavigationBar().getTitle();
		mViewHolder.mReplies = (MessageTable) findViewById(R.id.note_replys);
		mViewHolder.mBtnFavorite = (ImageView) findViewById(R.id.fav);

		mViewHolder.mFavoriteContainer = (LinearLayout) findViewById(R.id.favorite_container);
		mViewHolder.mPhoto = (ProfilePhoto) findViewById(R.id.photo);
		mViewHolder.tos = (TextView) findViewById(R.id.tos);

	}

	private void bindData() {
		// A null model leaves every view as it was.
		if (mViewData.mMessageModel != null) {
			// Old reply rows are removed because bindData also runs after a reply result.
			mViewHolder.mReplies.removeAllViews();
			mViewHolder.mPhoto
					.setImageBitmap(mViewData.mMessageModel.From.PictureFileName);

			// The favorite flag is copied into ViewData, which FavoriteAsync flips later.
			mViewData.Favorite = mViewData.mMessageModel.Favorite;
			if (mViewData.Favorite) {
				mViewHolder.mBtnFavorite
						.setBackgroundResource(R.drawable.favorite_icon_);

			} else {
				mViewHolder.mBtnFavorite
						.setBackgroundResource(R.drawable.ic_unfavorite);
			}

			// The title is always Application_Post; the same resource id goes to the reply table
			// and the reply screen.
			mViewData.mTitleStringResourceID = R.string.Application_Post;

			mViewHolder.mTitle.setText(mViewData.mTitleStringResourceID);
			mViewHolder.mName.setText(mViewData.mMessageModel.From.Name);
			mViewHolder.mRole.setText(mViewData.mMessageModel.From.RoleName);
			mViewHolder.mDate
					.setText(String
							.format("%s, %s",
									DateTimeUtils
											.getFormatedDate(mViewData.mMessageModel.Date),
									eu.triodor.utils.DateTimeUtils
											.getFormatedTime(mViewData.mMessageModel.Date)));
			mViewHolder.mAgo.setText(mViewData.mMessageModel.DateDifference);
			mViewHolder.mNote.setText(mViewData.mMessageModel.Note);
			mViewHolder.mReplies
					.setTitleStringResourceID(mViewData.mTitleStringResourceID);
			mViewHolder.mReplies.bindData(mViewData.mMessageModel);

			// Recipients line: "To : a, b, c"
			mViewHolder.tos.setText(getString(R.string.Application_To) + " : ");
			for (int i = 0; i < mViewData.mMessageModel.To.size(); i++) {
				if ((mViewHolder.tos != null)
						&& (mViewData.mMessageModel != null)
						&& (mViewData.mMessageModel.To != null)
						&& (mViewData.mMessageModel.To.size() > 0)
						&& (mViewData.mMessageModel.To.get(i) != null)
						&& (mViewData.mMessageModel.To.get(i).RoleName != null)) {
					mViewHolder.tos
							.append(mViewData.mMessageModel.To.get(i).RoleName);
				}

				// The separator follows every entry but the last, even one whose role name was
				// skipped, so recipients (null, "B") give "To : , B".
				if (i < mViewData.mMessageModel.To.size() - 1) {
					mViewHolder.tos.append(", ");
				}
			}
		}
	}

	private void setListeners() {
		mViewHolder.mBtnLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each of the three lists is told about the read state before leaving, since the
				// post may appear in any of them.
				ShiftBookGlobalData.notifyDataSetChangedForUnRead(
						PostTypes.All, mViewData.mMessageModel);
				ShiftBookGlobalData.notifyDataSetChangedForUnRead(
						PostTypes.Received, mViewData.mMessageModel);
				ShiftBookGlobalData.notifyDataSetChangedForUnRead(
						PostTypes.Favorites, mViewData.mMessageModel);
				Intent nullIntent = new Intent();

				// FROM_ALARMS_ACTION tells the opener that this screen was reached by message id,
				// so it closes as well.
				if (Extras.get(ShiftbookKeys.FarmNotesBackButtonContent) != null) {
					setResult(ShiftbookKeys.FROM_ALARMS_ACTION, nullIntent);
				} else {
					setResult(RESULT_CANCELED, nullIntent);
				}
				finish();
			}
		});

		// Stays null when no post type was passed, and is handed to the reply screen that way.
		PostTypes postType = null;
		if (Extras.get(ShiftbookKeys.POST_TYPE) != null) {
			postType = (PostTypes) Extras
					.get(ShiftbookKeys.POST_TYPE);
		}

		boolean backButtonContent = false;
		if (Extras.get(ShiftbookKeys.FarmNotesBackButtonContent) != null) {
			backButtonContent = true;
		}

		// Both the parent id and the root id passed to the reply screen are the post's own Id.
		mViewHolder.mBtnRight.setOnClickListener(new OnReplyListener(new OnReplyModel(this,
				SendActivity.class, mViewData.mMessageModel, mViewData.mMessageModel.Id,
				mViewData.mMessageModel.Id, mViewData.mTitleStringResourceID, postType,
				backButtonContent)));

		// Clicking anywhere in the favorite container toggles the favorite state of this post's
		// Id.
		mViewHolder.mFavoriteContainer.setOnClickListener(new OnFavoriteListener(
				mViewData.mMessageModel.Id, this));
	}

	/**
	 * Toggles the favorite on the server for one message id and, only on success, flips the local
	 * state and icon.
	 */
	class FavoriteAsync extends BaseAsyncTask<Integer, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected Void doInBackground(Integer... messageID) {
			try {
				ShiftBookData shiftbookdata = new ShiftBookData();
				shiftbookdata
						.setToggleFavorite(messageID[0], T4CBaseApplication
								.getInstance().getAuthenticatedUser().UserId);

			} catch (Exception e) {
				// The stored exception makes onPostExecute leave the icon and flag unchanged.
				this.Exception = e;
				e.printStackTrace();
			}
			return super.doInBackground(messageID);
		}

		@Override
		protected void onPostExecute(Void messages) {
			hideProgress();
			super.onPostExecute(messages);
			if (this.Exception == null) {
				// Flipped locally rather than reread, so the displayed state stays right only
				// while each toggle succeeds once; true becomes false, false becomes true.
				mViewData.Favorite = !mViewData.Favorite;
				mViewData.mMessageModel.Favorite = mViewData.Favorite;
				// Clears the old background before setting the new icon.
				mViewHolder.mBtnFavorite.setBackgroundResource(0);

				if (mViewData.Favorite) {
					mViewHolder.mBtnFavorite
							.setBackgroundResource(R.drawable.favorite_icon_);
				} else {
					mViewHolder.mBtnFavorite
							.setBackgroundResource(R.drawable.ic_unfavorite);
				}

				// All three lists get the changed model so their favorite markers match this
				// screen.
				ShiftBookGlobalData.notifyDataSetChangedForFavorite(
						PostTypes.Received, mViewData.mMessageModel);
				ShiftBookGlobalData.notifyDataSetChangedForFavorite(
						PostTypes.All, mViewData.mMessageModel);
				ShiftBookGlobalData.notifyDataSetChangedForFavorite(
						PostTypes.Favorites, mViewData.mMessageModel);

			}

		}
	}

	/**
	 * Replaces the inherited click handling with this screen's FavoriteAsync, so the result
	 * updates this screen's icon.
	 */
	class OnFavoriteListener extends OnToggleFavoriteListener {
		private int messageID;

		public OnFavoriteListener(int messageID, Context context) {
			super(messageID, context);
			this.messageID = messageID;
		}

		@Override
		public void onClick(View v) {
			FavoriteAsync favoriteAsync = new FavoriteAsync();
			favoriteAsync.execute(messageID);
		}
	}

	/**
	 * Fetches a post by its message id; a null result, as after an exception, leaves the screen
	 * unbuilt.
	 */
	public class GetMessageDetailAsyncTask extends
			BaseAsyncTask<String, Void, MessageModel> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			showProgress();
		}

		@Override
		protected MessageModel doInBackground(String... messageId) {
			MessageModel messageModel = null;
			try {
				ShiftBookData shiftBookData = new ShiftBookData();
				messageModel = shiftBookData.getMessageModel(messageId[0]);
			} catch (Exception e) {
				this.Exception = e;
			}
			return messageModel;
		}

		@Override
		protected void onPostExecute(MessageModel messageModel) {
			hideProgress();
			super.onPostExecute(messageModel);
			if (messageModel != null) {
				mViewData.mMessageModel = messageModel;
				// Building the screen happens here only once the model is present.
				initAndBindComplete();
			}
		}
	}

	/**
	 * State shared by binding, the favorite task and the listeners; mTitleStringResourceID is set
	 * in bindData.
	 */
	protected static class ViewData {
		MessageModel mMessageModel;
		int mTitleStringResourceID;
		boolean Favorite;
	}

	/**
	 * Views found once in initializeViewHolder; mBtnLeft is added to the navigation bar there when
	 * a post type or back-button content is present.
	 */
	protected static class ViewHolder {
		Button mBtnLeft;
		Button mBtnRight;
		TextView mName;
		TextView mRole;
		TextView mDate;
		TextView mAgo;
		TextView mNote;

		TextView mTitle;
		MessageTable mReplies;
		ImageView mBtnFavorite;
		LinearLayout mFavoriteContainer;
		ProfilePhoto mPhoto;
		TextView tos;
	}

}
