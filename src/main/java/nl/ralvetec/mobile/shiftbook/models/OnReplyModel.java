/*
 * An Intent aimed at a given activity class that carries what is needed to answer a message: the
 * message, the message type, the parent and root ids, a title resource, the post tab and whether
 * it came from a push notification. All extras are put in the constructor, so the object can be
 * started as soon as it exists. OnReplyListener starts it for a result through the activity this
 * object keeps.
 */
package nl.ralvetec.mobile.shiftbook.models;

import android.content.Intent;

import nl.ralvetec.mobile.library.activity.BaseActivity;
import nl.ralvetec.mobile.shiftbook.R;
import nl.ralvetec.mobile.shiftbook.constants.ShiftbookKeys;
import nl.ralvetec.mobile.shiftbook.enums.MessageTypes;
import nl.ralvetec.mobile.shiftbook.enums.PostTypes;

public class OnReplyModel extends Intent {

	final BaseActivity mActivity;
	final Class<?> mClass;
	final MessageTypes mMessageType;
	final int mParentId;
	final int mRootId;
	final MessageModel mMessageModel;
	final int mTitleStringResourceID;
	final boolean mIsFromPushNotification;
	final PostTypes postType;

	/**
	 * MessageTypes and PostTypes go in as Serializable extras, because every Java enum is
	 * Serializable.
	 */
	public OnReplyModel(BaseActivity activity, Class<?> clazz, MessageModel messageModel, MessageTypes messageType,
			int parentId, int rootId, int titleStringResourceID, PostTypes postType, boolean isFromPushNotification) {
		super(activity, clazz);

		mActivity = activity;
		mClass = clazz;
		mMessageModel = messageModel;
		mMessageType = messageType;
		mParentId = parentId;
		mRootId = rootId;
		mTitleStringResourceID = titleStringResourceID;
		mIsFromPushNotification = isFromPushNotification;
		this.postType = postType;

		this.putExtra(ShiftbookKeys.POST, mMessageModel);
		this.putExtra(ShiftbookKeys.MESSAGE_TYPE, mMessageType);
		this.putExtra(ShiftbookKeys.PARENT_ID, mParentId);
		this.putExtra(ShiftbookKeys.ROOT_ID, mRootId);
		this.putExtra(ShiftbookKeys.FROM_ALARMS_CONTROL, mIsFromPushNotification);
		// This extra uses the literal key "RETURN_TITLE" instead of a ShiftbookKeys constant, so
		// the reading side must use the same string.
		this.putExtra("RETURN_TITLE", mTitleStringResourceID);
		this.putExtra(ShiftbookKeys.POST_TYPE, postType);
	}

	/**
	 * Same as the full constructor, with the message type fixed to Reply.
	 */
	public OnReplyModel(BaseActivity activity, Class<?> clazz, MessageModel messageModel,
			int parentId, int rootId, int titleStringResourceID, PostTypes postType, boolean isFromPushNotification) {
		this(activity, clazz, messageModel, MessageTypes.Reply, parentId, rootId, titleStringResourceID, postType, isFromPushNotification);
	}

	/**
	 * Fixes the message type to Reply and the title to R.string.Application_ReplyPost.
	 */
	public OnReplyModel(BaseActivity activity, Class<?> clazz, MessageModel messageModel,
			int parentId, int rootId, PostTypes postType, boolean isFromPushNotification) {
		this(activity, clazz, messageModel, MessageTypes.Reply, parentId, rootId, R.string.Application_ReplyPost, postType, isFromPushNotification);
	}

	/**
	 * Returns the activity passed in; OnReplyListener calls it to start this Intent for a result.
	 */
	public BaseActivity getActivity() {
		return mActivity;
	}
}
