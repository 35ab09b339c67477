/*
 * Lets the user write a shift-book post (new, reply or quote) and send it to chosen roles.
 * onCreateEx reads the launch extras into ViewData, binds the views into ViewHolder, starts a
 * background role load that preselects the user's own role, and then wires the listeners. The role
 * selector opens a role list with request code 1, and its result replaces the selection. The send
 * button runs SaveMessage, which builds a PostSendModel from the note, the message type, the
 * parent and root ids and the selected roles. On success a confirmation shows for about one
 * second, then the screen finishes with the saved message as its result.
 */
package nl.ralvetec.mobile.shiftbook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eu.triodor.activity.OnValidationListener;
import eu.triodor.dialogs.Dialogs;
import eu.triodor.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import nl.ralvetec.mobile.library.T4CBaseApplication;
import nl.ralvetec.mobile.library.activity.BaseActivity;
import nl.ralvetec.mobile.library.activity.BaseRoleListActivity;
import nl.ralvetec.mobile.library.data.RoleListData;
import nl.ralvetec.mobile.library.models.RoleModel;
import nl.ralvetec.mobile.library.models.SelectionItemModel;
import nl.ralvetec.mobile.shiftbook.components.MessageTable;
import nl.ralvetec.mobile.shiftbook.constants.ShiftbookKeys;
import nl.ralvetec.mobile.shiftbook.data.ShiftBookData;
import nl.ralvetec.mobile.shiftbook.enums.MessageTypes;
import nl.ralvetec.mobile.shiftbook.enums.PostTypes;
import nl.ralvetec.mobile.shiftbook.models.MessageModel;
import nl.ralvetec.mobile.shiftbook.models.PostSendFromModel;
import nl.ralvetec.mobile.shiftbook.models.PostSendModel;
import nl.ralvetec.mobile.shiftbook.models.PostSendToModel;
import nl.ralvetec.mobile.shiftbook.models.ReplyMessageModel;

public class SendActivity extends BaseActivity {

	/**
	 * Holds state taken from the launch extras and from background loads; mViewHolder holds the
	 * bound views. Both are created on first use in onCreateEx.
	 */
	protected ViewData mViewData;
	protected ViewHolder mViewHolder;

	@Override
	protected void onResume() {
		super.onResume();
	}

	String mPerformanceLogKey;

	/**
	 * Applies the roles picked in the role list to the recipient selector.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 is the one the role selector listener uses when it starts
		// BaseRoleListActivity under the same ROLE_LIST key.
		if (resultCode == RESULT_OK && requestCode == 1) {
			final Object[] selectedRoles = (Object[]) data.getExtras().getSerializable("ROLE_LIST");

			// The picked roles replace the old selection rather than being added to it; with none
			// picked the old selection stays.
			final List<RoleModel> oldSelection = new ArrayList<RoleModel>(mViewData.mSelectedRoleList);
			mViewData.mSelectedRoleList.clear();

			if (mViewData.mRoleList == null)
			{			
				// When roles are not loaded yet, the picked items are not applied; the reload's
				// onPostExecute adds the user's own role to the now-empty selection.
				new getRoleList().execute();
			}
			else
			{
				// Each picked item is matched against every loaded role by Id, so ids missing from
				// mRoleList are dropped; for example, picked ids {3, 7} against loaded ids {1, 3,
				// 5} select only role 3.
				for (int i = 0, length = selectedRoles.length; i < length; i++) {
					SelectionItemModel selectedItem = (SelectionItemModel) selectedRoles[i];

					for(RoleModel role : mViewData.mRoleList) {
						if (role.Id == selectedItem.getId()) {
							mViewData.mSelectedRoleList.add(role);
						}

					}
				}

				// Check any role has selected or not. If not, then keep the old selection and return
				// event.
				if (mViewData.mSelectedRoleList.size() <= 0) {
					mViewData.mSelectedRoleList.addAll(oldSelection);
					return;
				}


				mViewHolder.mRoleSelector.setText("");

				if (mViewData.mSelectedRoleList != null && mViewData.mSelectedRoleList.size() > 0) {
					final StringBuilder builder = new StringBuilder();

					// Joins role names with ", " and no trailing separator, for example "A, B, C".
					for (int i = 0, length = mViewData.mSelectedRoleList.size(); i < length; i++) {
						builder.append(mViewData.mSelectedRoleList.get(i).Name);
						if (i < length - 1) {
							builder.append(", ");
						}
					}

					mViewHolder.mRoleSelector.setText(builder.toString());


				}
			}
		}		
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The screen view is tracked each time the activity is created, including after
		// recreation.
		ShiftbookApplication.getInstance().trackScreenView("NewPost");
	}


	@Override
	protected void onCreateEx(final Bundle bundle) {

		mPerformanceLogKey = String.format("%s - %s - %s", getString(R.string.Application_NewPost), getString(R.string.Application_ReplyPost), getString(R.string.Application_ReplyPost));
		setContentView(R.layout.send);

		// Order matters: view data comes first because initializeViewHolder reads
		// mTitleStringResourceID, and the views must be bound before initResources and
		// setListeners use them.
		initializeViewData();
		initializeViewHolder();

		initResources();

		setListeners();
	}

	private void initializeViewData() {

		if (mViewData == null) {
			mViewData = new ViewData();
		}

		if (Extras.get("RETURN_TITLE") != null) {
			// POST_TYPE, read below, overrides this title when it is one of the three listed
			// types.
			mViewData.mTitleStringResourceID = Extras.getInt("RETURN_TITLE");
		}

		// May be null when the extra is absent; initResources checks the extra before switching,
		// but SaveMessage switches on this value directly.
		mViewData.mMessageType = (MessageTypes) Extras.get(ShiftbookKeys.MESSAGE_TYPE);

		if (Extras.get(ShiftbookKeys.PARENT_ID) != null) {
			mViewData.mParentId = Extras.getInt(ShiftbookKeys.PARENT_ID);
			// ROOT_ID is read only together with PARENT_ID; without a parent both stay 0 and are
			// sent as 0.
			mViewData.mRootId = Extras.getInt(ShiftbookKeys.ROOT_ID);
		}

		if (Extras.get(ShiftbookKeys.POST) != null) {
			// At most one of mReplyMessageModel and mMessageModel is set; initResources repeats
			// the same instanceof test to choose which one to bind to the reply table.
			if (Extras.get(ShiftbookKeys.POST) instanceof ReplyMessageModel) {
				mViewData.mReplyMessageModel = (ReplyMessageModel) Extras.get(ShiftbookKeys.POST);
			} else if (Extras.get(ShiftbookKeys.POST) instanceof MessageModel) {
				mViewData.mMessageModel = (MessageModel) Extras.get(ShiftbookKeys.POST);
			}
		}

		if (Extras.get(ShiftbookKeys.POST_TYPE) != null) {
			mViewData.mPostType = (PostTypes) Extras.get(ShiftbookKeys.POST_TYPE);
			// Any other post type leaves the earlier title in place.
			switch(mViewData.mPostType){							
			case All:
				mViewData.mTitleStringResourceID = R.string.Application_AllPosts;
				break;
			case Received:
				mViewData.mTitleStringResourceID = R.string.Application_Received;
				break;
			case Favorites:
				mViewData.mTitleStringResourceID = R.string.Application_Favorites;
				break;
			}
		}
	}

	private void initializeViewHolder() {

		if (mViewHolder == null) {
			mViewHolder = new ViewHolder();
		}

		mViewHolder.mRoleSelectorContainer = (RelativeLayout) findViewById(R.id.role_selector_container);
		mViewHolder.mReplies = (MessageTable) findViewById(R.id.note_replys);
		mViewHolder.mNoteContainer = (LinearLayout) findViewById(R.id.note_container);
		mViewHolder.mNote = (EditText) findViewById(R.id.note);
		mViewHolder.mRoleSelector = (TextView) findViewById(R.id.role_selector);

		// The send button is always added; the back button exists only when a title id is known,
		// so mLeftButton can be null, which setListeners checks.
		mViewHolder.mRightButton = addRightButtonToNavigationBar(R.string.Common_Send);

		if (mViewData.mTitleStringResourceID != 0) {
			mViewHolder.mLeftButton = addBackButtonToNavigationBar(mViewData.mTitleStringResourceID);	
		}		
	}

	private void initResources() {

		// The role load runs in the background while the rest of the screen is set up, and it
		// clears the selector text before it starts.
		new getRoleList().execute();

		if (Extras.get(ShiftbookKeys.MESSAGE_TYPE) != null) {
			switch (mViewData.mMessageType) {

			case New:
				getNavigationBar().getTitle().setText(getString(R.string.Application_NewPost));
				mViewHolder.mRoleSelectorContainer.setVisibility(View.VISIBLE);
				mViewHolder.mReplies.setVisibility(View.GONE);
				break;
			case Reply:
				getNavigationBar().getTitle().setText(getString(R.string.Application_ReplyPost));
				mViewHolder.mRoleSelectorContainer.setVisibility(View.GONE);
				mViewHolder.mReplies.setVisibility(View.VISIBLE);
				break;
			case Quate:
				getNavigationBar().getTitle().setText(getString(R.string.Application_ReplyPost));
				mViewHolder.mRoleSelectorContainer.setVisibility(View.GONE);
				mViewHolder.mReplies.setVisibility(View.VISIBLE);
				break;
			} 
		}

		// The note starts without focus but stays focusable; the container tap handler gives it
		// focus and the keyboard.
		mViewHolder.mNote.clearFocus();
		mViewHolder.mNote.setFocusable(true);
		mViewHolder.mNote.setFocusableInTouchMode(true);

		if (Extras.get(ShiftbookKeys.POST) != null) {

			if (Extras.get(ShiftbookKeys.POST) instanceof ReplyMessageModel) {
				mViewHolder.mReplies.bindData(mViewData.mReplyMessageModel);
			} else if (Extras.get(ShiftbookKeys.POST) instanceof MessageModel) {
				// A plain MessageModel is shown as the root of the thread, while a
				// ReplyMessageModel is bound without this flag.
				mViewHolder.mReplies.setIsRoot(true);
				mViewHolder.mReplies.bindData(mViewData.mMessageModel);
			}

			mViewHolder.mReplies.setTitleStringResourceID(mViewData.mTitleStringResourceID);
		}
	}

	private void setListeners() {
		if (mViewHolder.mLeftButton != null) {
			mViewHolder.mLeftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					setResult(RESULT_CANCELED);
					finish();
				}
			});
		}

		mViewHolder.mRoleSelector.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final Intent intent = new Intent(SendActivity.this, BaseRoleListActivity.class);
				// The current selection goes out as a RoleModel array under ROLE_LIST, the key
				// onActivityResult reads back.
				RoleModel[] models = new RoleModel[SendActivity.this.mViewData.mSelectedRoleList.size()];
				intent.putExtra("ROLE_LIST", SendActivity.this.mViewData.mSelectedRoleList.toArray(models));
				intent.putExtra("RETURN_TITLE", R.string.Application_NewPost);
				intent.putExtra("TITLE", SendActivity.this.getString(R.string.Application_ToList));

				startAnimatedActivityForResult(intent, 1, 8);
			}
		});

		// Formulier validatie
		setValidationListener(new OnValidationListener() {
			@Override
			public void onValidation(final boolean isValid) {
				if (isValid==false){
					//Validation is false so display required icon
					addRequiredIcon(mViewHolder.mNote);

				}else{
					//Validation is valid so hide required icon
					removeRequiredIcon(mViewHolder.mNote);
				}
			}
		});
		// The note is registered as required before createValidation builds the rules, and the
		// immediate validate() sets the required icon for the initially empty note.
		addRequiredField(mViewHolder.mNote);
		createValidation();
		validate();


		mViewHolder.mRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// TextUtils.isEmpty checks only length, so a note of spaces is still sent.
				if(!TextUtils.isEmpty(mViewHolder.mNote.getText().toString())){
					ShiftbookApplication.getInstance().trackEvent("NewPost", "Send", 0);
					new SaveMessage().execute();
				}else{
					Dialogs.ShowError(SendActivity.this, getString(R.string.Application_TextMessageCannotBeEmpty));
				}
			}
		});

		mViewHolder.mNoteContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				mViewHolder.mNote.requestFocus();
				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.showSoftInput(mViewHolder.mNote, InputMethodManager.SHOW_IMPLICIT);

				ViewHelper.setCaretPositionToEnd(mViewHolder.mNote);
			}
		});
	}

	/**
	 * Loads all roles, then stores as UserRole the role whose Id equals the authenticated user's
	 * role Id; onPostExecute preselects it.
	 */
	class getRoleList extends BaseAsyncTask<Void, Void, Void> {


		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mViewHolder.mRoleSelector.setText("");

			showProgress();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				mViewData.mRoleList = new RoleListData().getList();

				for (RoleModel role : mViewData.mRoleList) {

					if (role.Id == T4CBaseApplication.getInstance().getAuthenticatedUser().Role.Id) {
						mViewData.UserRole = role;
						break;
					}
				}				

			} catch (Exception e) {
				e.printStackTrace();
				// The failure is kept in the task's Exception field so that onPostExecute, on the
				// UI thread, can report it and disable the controls.
				this.Exception = e;
			}

			return super.doInBackground(params);
		}

		@Override
		protected void onPostExecute(final Void result) {
			hideProgress();
			super.onPostExecute(result);

			if (Exception == null) {
				// With no role matching the user's, nothing is selected.
				if (mViewData.UserRole != null) {
					mViewHolder.mRoleSelector.setText(mViewData.UserRole.Name);
					mViewData.mSelectedRoleList.add(mViewData.UserRole);
				}
			}else{
				// After a failed load both the selector and the send button are disabled, so
				// nothing can be sent without the role list.
				mViewHolder.mRoleSelector.setEnabled(false);

				mViewHolder.mRightButton.setEnabled(false);

				Dialogs.ShowError(SendActivity.this, Exception.getMessage());
			}
		}
	}

	class SaveMessage extends BaseAsyncTask<Void, Void, MessageModel> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			showProgress(getString(R.string.Common_Saving));
		}

		@Override
		protected MessageModel doInBackground(Void... params) {

			final PostSendModel sendModel = new PostSendModel();
			sendModel.From = new PostSendFromModel();
			// The sender is the authenticated user's UserId; the recipients are roles, not users.
			sendModel.From.Id = T4CBaseApplication.getInstance().getAuthenticatedUser().UserId;
			sendModel.Note =  mViewHolder.mNote.getText().toString();

			// Message types map to wire codes New → 0, Reply → 1, Quate → 2.
			switch (mViewData.mMessageType) {				
			case New:
				sendModel.Type = 0;	
				break;
			case Reply:
				sendModel.Type = 1;	
				break;
			case Quate:
				sendModel.Type = 2;	
				break;
			}

			sendModel.ParentId = mViewData.mParentId;
			sendModel.RootId = mViewData.mRootId;
			sendModel.To = new ArrayList<PostSendToModel>();

			// One PostSendToModel is added per selected role; for replies and quotes the selector
			// is hidden, so this holds whatever getRoleList preselected.
			for (RoleModel role : mViewData.mSelectedRoleList) {
				final PostSendToModel toModel = new PostSendToModel();
				toModel.RoleId = role.Id;

				sendModel.To.add(toModel);
			}

			try {
				return new ShiftBookData().send(sendModel);
			} catch (Exception e) {
				e.printStackTrace();
				this.Exception = e;
			}

			// Null together with a set Exception marks a failed send; onPostExecute then shows
			// the error.
			return null;

		}

		@Override
		protected void onPostExecute(final MessageModel messageModel) {
			hideProgress();
			super.onPostExecute(messageModel);

			// Success needs both no exception and a non-null message; a null result without an
			// exception shows nothing and leaves the screen open.
			if (Exception == null && messageModel != null) {

				final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(SendActivity.this);
				final LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);

				final View layout = inflater.inflate(R.layout.dialog_success, (ViewGroup) findViewById(R.id.layout_root));

				final TextView message = (TextView) layout.findViewById(R.id.message);
				message.setText(getString(R.string.Common_SavedSuccesfully));

				builder.setView(layout);
				final android.app.AlertDialog dialog = builder.create();
				dialog.show();

				// The Timer dismisses the dialog after 1000 ms on its own thread and then cancels
				// itself so its thread ends.
				final Timer t = new Timer();
				t.schedule(new TimerTask() {
					public void run() {
						dialog.dismiss();
						t.cancel();
					}
				}, 1000);

				final Handler handler = new Handler();
				// This runs at 1125 ms, just after the dialog is dismissed, and it builds the
				// result and closes the screen; the saved message goes under both POST and
				// REPLIES.
				handler.postDelayed(new Runnable() {
					public void run() {

						Intent intent = new Intent();
						intent.putExtra(ShiftbookKeys.POST_TYPE, mViewData.mPostType);
						intent.putExtra(ShiftbookKeys.POST, messageModel);
						intent.putExtra(ShiftbookKeys.REPLIES, messageModel);

						// Only an explicit true for FROM_ALARMS_CONTROL selects the special result
						// code; absent or false gives RESULT_OK.
						if (Extras.get(ShiftbookKeys.FROM_ALARMS_CONTROL) != null) {
							if ((Boolean) Extras.get(ShiftbookKeys.FROM_ALARMS_CONTROL) == true) {
								// FROM_ALARMS_REPLY_PERFORMED_ACTION tells a caller opened from
								// alarms control apart from the normal RESULT_OK.
								setResult(ShiftbookKeys.FROM_ALARMS_REPLY_PERFORMED_ACTION, intent);
							} else {
								setResult(RESULT_OK, intent);
							}
						} else {
							setResult(RESULT_OK, intent);
						}

						finish();
					}
				}, 1125);
			} else if (Exception != null) {
				Dialogs.ShowError(SendActivity.this, Exception.getMessage());
			}
		}
	}

	/**
	 * Per-screen state: the loaded and selected roles, the post being replied to, and the ids and
	 * type that SaveMessage sends.
	 */
	protected static class ViewData {
		List<RoleModel> mRoleList;
		List<RoleModel> mSelectedRoleList = new ArrayList<RoleModel>();
		ReplyMessageModel mReplyMessageModel;
		MessageModel mMessageModel;
		PostTypes mPostType;
		/**
		 * 0 means no title is known, and then no back button is added.
		 */
		int mTitleStringResourceID = 0;
		MessageTypes mMessageType;
		int mParentId = 0;
		int mRootId = 0;
		public RoleModel UserRole;
	}

	/**
	 * Views bound once in initializeViewHolder and shared by the listeners and both background
	 * tasks.
	 */
	protected static class ViewHolder {
		RelativeLayout mRoleSelectorContainer;

		MessageTable mReplies;
		LinearLayout mNoteContainer;
		EditText mNote;

		TextView mRoleSelector;

		Button mRightButton;

		Button mLeftButton;
	}

}
