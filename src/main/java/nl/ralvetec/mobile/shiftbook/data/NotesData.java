package nl.ralvetec.mobile.shiftbook.data;

import com.google.gson.reflect.TypeToken;

import eu.triodor.exceptions.SerializationException;

import java.lang.reflect.Type;
import java.util.List;

import nl.ralvetec.mobile.library.data.BaseData;
import nl.ralvetec.mobile.library.models.ResponseListModel;
import nl.ralvetec.mobile.library.models.ResponseModel;
import nl.ralvetec.mobile.shiftbook.constants.ShiftbookUrls;
import nl.ralvetec.mobile.shiftbook.models.MessageModel;
import nl.ralvetec.mobile.shiftbook.models.NoteDeleteModel;
import nl.ralvetec.mobile.shiftbook.models.NoteItemModel;
import nl.ralvetec.mobile.shiftbook.models.NoteItemSendModel;
import nl.ralvetec.mobile.shiftbook.models.NoteModel;
import nl.ralvetec.mobile.shiftbook.models.NoteSendModel;

/**
 * A data class for note related services
 * 
 */
public class NotesData extends BaseData {

	/**
	 * The maximum number of notes to retrieve from the source
	 */
	public static final int MAX_SIZE = 10;

	/**
	 * Returns a list of notes from the source
	 * 
	 * @param lastId
	 *            The last known note id for paging
	 * @return A list of notes
	 */
	public List<NoteModel> getNotesList(String lastId) throws Exception {

		// Prepare url based on the contents of the last id
		if (!lastId.contentEquals("")) {
			// For id "57" this gives ".../note/list/10/57"; an empty id leaves ".../note/list/10".
			// lastId must not be null, because contentEquals is called on it.
			lastId = "/" + lastId;
		}

		// Retrieve a list of notes based on url and cast as note models
		String url = String.format(ShiftbookUrls.SHIFTBOOK_SERVICE_NOTE_LIST_URL, MAX_SIZE, lastId);
		// The first segment is MAX_SIZE, so each page asks for at most 10 notes.
		Type type = new TypeToken<ResponseListModel<NoteModel>>() {}.getType();
		return getModelList(url, type);
	}

	/**
	 * Sends a note model to the source for processing Returns a message model
	 * containing information about the sent note
	 * 
	 * @param note
	 *            The note model to send to the source
	 * @return The message model containing information about sent note
	 */
	public MessageModel send(NoteSendModel note) throws SerializationException, Exception {

		// Serialize our message and send to the server
		String content = null;
		// Any failure while serializing surfaces as SerializationException, and nothing is sent.
		try {
			content = note.toJson();
		} catch (Exception e) {
			throw new SerializationException();
		}

		// Retrieve message model from the results
		String url = String.format(ShiftbookUrls.SHIFTBOOK_SERVICE_NOTE_SEND_URL);
		Type type = new TypeToken<ResponseModel<MessageModel>>() {}.getType();
		return (MessageModel) getModel(url, content, type);
	}

	/**
	 * Deletes a note from the source based on an id
	 * 
	 * @param data
	 *            The note delete model
	 * @return Always null
	 */
	public NoteDeleteModel delete(NoteDeleteModel data) throws SerializationException, Exception {

		// Serialize our message and send to the server
		String content = null;
		try {
			content = data.toJson();
		} catch (Exception e) {
			throw new SerializationException();
		}

		String url = String.format(ShiftbookUrls.SHIFTBOOK_SERVICE_NOTE_DELETE_URL);
		// The result of the post is not read, so this method always returns null.
		post(url, content, true, true);
		return null;
	}

	/**
	 * Sends a note item object to the source as part of a note
	 * 
	 * @param messageId
	 *            The note id to send the data to
	 * @param model
	 *            The item model to send to the server
	 * @return A response containing details about the sent item
	 */
	public NoteItemModel sendItem(int messageId, NoteItemSendModel model) throws SerializationException, Exception {

		// Serialize our message and send to the server
		String content = null;
		try {
			content = model.toJson();
		} catch (Exception e) {
			throw new SerializationException();
		}

		// Retrieve the saved item from the results
		String url = String.format(ShiftbookUrls.SHIFTBOOK_SERVICE_NOTE_ITEM_SEND_URL, messageId);
		Type type = new TypeToken<ResponseModel<NoteItemModel>>() {}.getType();

		return (NoteItemModel) getModel(url, content, type);
	}

	/**
	 * Deletes a note item from the source
	 * 
	 * @param messageId
	 *            The note item id
	 */
	public void deleteItem(int messageId) throws Exception {
		// This is sent as a GET to the update path with status segment 0; the item id fills the
		// only placeholder.
		String url = String.format(ShiftbookUrls.SHIFTBOOK_SERVICE_NOTE_ITEM_DELETE_URL, messageId);
		get(url);
	}

	/**
	 * Marks a note item as completed
	 * 
	 * @param messageId
	 *            The note item id to set as completed
	 * @return Returns information about the updated item
	 */
	public NoteItemModel doneItem(int messageId) throws SerializationException, Exception {
		// Format the url for marking the item as done
		String url = String.format(ShiftbookUrls.SHIFTBOOK_SERVICE_NOTE_ITEM_DONE_URL, messageId);
		// This uses the same update path as deleteItem but with segment 1; the updated item comes
		// back as the response model.
		Type type = new TypeToken<ResponseModel<NoteItemModel>>() {}.getType();

		return (NoteItemModel) getModel(url, type);
	}
}
