/*
 * Fetches and updates shiftbook messages through the base data class's HTTP helpers, using the
 * templates from ShiftbookUrls. Post lists and sent messages come back as models whose user
 * entries get a Photo bitmap before they are returned, either from the image cache or as the empty
 * profile. The favorite toggle and the read call only send a GET and ignore the response.
 */
package nl.ralvetec.mobile.shiftbook.data;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import eu.triodor.exceptions.SerializationException;

import java.lang.reflect.Type;
import java.util.ArrayList;

import nl.ralvetec.mobile.library.T4CBaseApplication;
import nl.ralvetec.mobile.library.constants.Directories;
import nl.ralvetec.mobile.library.data.BaseData;
import nl.ralvetec.mobile.library.data.ImageCache;
import nl.ralvetec.mobile.library.http.HttpHelper;
import nl.ralvetec.mobile.library.models.ResponseModel;
import nl.ralvetec.mobile.shiftbook.constants.ShiftbookUrls;
import nl.ralvetec.mobile.shiftbook.enums.PostTypes;
import nl.ralvetec.mobile.shiftbook.models.MessageModel;
import nl.ralvetec.mobile.shiftbook.models.PostListModel;
import nl.ralvetec.mobile.shiftbook.models.PostSendModel;
import nl.ralvetec.mobile.shiftbook.models.ReplyMessageModel;
import nl.ralvetec.mobile.shiftbook.models.ShiftMessageUserModel;

public class ShiftBookData extends BaseData {

	/**
	 * Formats the list kind code for postType together with lastId into the list template, then
	 * loads the sender photos of the result.
	 */
	public PostListModel getPostList(PostTypes postType, String lastId) throws Exception {

		String url = null;
		switch (postType) {
		case All:
			url = String.format(ShiftbookUrls.SHIFTBOOK_SERVICE_ALL_POSTS_LIST_URL, "0", lastId);
			break;
		case Received:
			url = String.format(ShiftbookUrls.SHIFTBOOK_SERVICE_RECEIVED_POSTS_LIST_URL, "1", lastId);
			break;
		case Favorites:
			url = String.format(ShiftbookUrls.SHIFTBOOK_SERVICE_FAVORITE_POSTS_LIST_URL, "2", lastId);
			break;
		}

		// With an empty lastId the formatted url ends in a slash, as in .../list/0/. Cutting the
		// last character gives .../list/0.
		if (TextUtils.isEmpty(lastId)) {
			url = url.substring(0, url.length() - 1);
		}

		Type type = new TypeToken<ResponseModel<PostListModel>>() {}.getType();

		PostListModel responseModel = (PostListModel) getModel(url, type);

		// A null response is replaced by an empty model with HasMore false, so callers can iterate
		// MessageList without a null check.
		if (responseModel == null) {
			responseModel = new PostListModel();
			responseModel.MessageList = new ArrayList<MessageModel>();
			responseModel.HasMore = false;
		}
		else {
			// Each message's sender gets a photo before the list is returned; if loading throws,
			// that sender's Photo is left as it was.
			for (MessageModel messageModel : responseModel.MessageList) {
				loadPhoto(messageModel.From);
			}
		}

		return responseModel;
	}

	/**
	 * Fills in the user's picture, or the empty profile when there is no file name; a failed fetch
	 * is only logged.
	 */
	private void loadPhoto(ShiftMessageUserModel user) {
		// Any exception, including one from a null user, is caught and printed, and Photo keeps
		// its previous value.
		try {
			// image
			if (user.PictureFileName == null) {
				user.Photo = new ImageCache().getEmptyProfile();
			}
			else {
				// The cache key is the common images folder plus the file name. The HttpHelper
				// points at the Small variant on the authenticated user's file server.
				user.Photo = T4CBaseApplication.getInstance().
					getImageCache().getBitmap(Directories.COMMON_IMAGES_FOLDER + "/" + user.PictureFileName, new HttpHelper(
							T4CBaseApplication.getInstance().getAuthenticatedUser().FileServerURL + "/Small/" + user.PictureFileName).
							refreshUrl());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Serializes the post and sends it to the send endpoint; a failure in toJson is rethrown as a
	 * SerializationException.
	 */
	public MessageModel send(PostSendModel model) throws SerializationException, Exception {

		// Serialize our message and send to the server
		String content = null;
		try {
			content = model.toJson();
		} catch (Exception e) {

			throw new SerializationException();
		}

		// Retrieve the sent message from the results
		String url = String.format(ShiftbookUrls.SHIFTBOOK_SERVICE_SEND_URL);
		Type type = new TypeToken<ResponseModel<MessageModel>>() {}.getType();

		MessageModel result = (MessageModel) getModel(url, content, type);

		// Only the reply authors get their photos loaded here, whereas getPostList loads each
		// message's sender.
		if (result != null) {
			for (ReplyMessageModel replyModel : result.Replies) {
				loadPhoto(replyModel.From);
			}
		}

		return result;

	}

	/**
	 * Sends a GET with the message id and user id in the path and discards the response.
	 */
	public void setToggleFavorite(int messageId, Integer userId) throws Exception {

		String url = String.format(ShiftbookUrls.SHIFTBOOK_SERVICE_TOGGLE_FAVORITE_URL, messageId, userId);
		get(url);

	}

	public void readPost(int messageId, int userId) throws Exception {

		String url = String.format(ShiftbookUrls.SHIFTBOOK_READ_POST_URL, messageId, userId);
		get(url);

	}

	/**
	 * Fetches the message through the getparent path; unlike send and getPostList, it loads no
	 * photos.
	 */
	public MessageModel getMessageModel(String messageId) throws Exception {

		// Retrieve the parent message from the results
		String url = String.format(ShiftbookUrls.SHIFTBOOK_GET_MESSAGE_MODEL, messageId);
		Type type = new TypeToken<ResponseModel<MessageModel>>() {}.getType();

		return (MessageModel) getModel(url, type);

	}

}
