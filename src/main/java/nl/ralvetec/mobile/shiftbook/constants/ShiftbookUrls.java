/*
 * Builds the service endpoint templates by chaining private base paths: the service root, then
 * shift.svc, then the message or note segment. The public templates carry %s placeholders that the
 * data classes fill with String.format, using values such as the list kind, a paging id, a message
 * id or a user id.
 */
package nl.ralvetec.mobile.shiftbook.constants;

public class ShiftbookUrls {

	private static final String SHIFTBOOK_SERVICE_URL = "_IPADDRESS_/shiftbook.service";
	private static final String SHIFTBOOK_SERVICE_SVC = SHIFTBOOK_SERVICE_URL + "/shift.svc";
	private static final String SHIFTBOOK_SERVICE_PATH = SHIFTBOOK_SERVICE_SVC + "/message";
	private static final String SHIFTBOOK_SERVICE_NOTE_PATH = SHIFTBOOK_SERVICE_SVC + "/note";

	/**
	 * The three list templates are identical. ShiftBookData.getPostList picks the list kind
	 * through the first argument, 0, 1 or 2, and passes the last seen id as the second.
	 */
	public static final String SHIFTBOOK_SERVICE_ALL_POSTS_LIST_URL = SHIFTBOOK_SERVICE_PATH + "/list/%s/%s";
	public static final String SHIFTBOOK_SERVICE_RECEIVED_POSTS_LIST_URL = SHIFTBOOK_SERVICE_PATH + "/list/%s/%s";
	public static final String SHIFTBOOK_SERVICE_FAVORITE_POSTS_LIST_URL = SHIFTBOOK_SERVICE_PATH + "/list/%s/%s";

	public static final String SHIFTBOOK_READ_POST_URL = SHIFTBOOK_SERVICE_PATH + "/read/%s/%s";

	public static final String SHIFTBOOK_SERVICE_TOGGLE_FAVORITE_URL = SHIFTBOOK_SERVICE_PATH + "/favorite/%s/%s";
	public static final String SHIFTBOOK_SERVICE_SEND_URL = SHIFTBOOK_SERVICE_PATH + "/send";
	public static final String SHIFTBOOK_SERVICE_GET_DETAIL_URL = SHIFTBOOK_SERVICE_PATH + "/replies/%s/%s";
	/**
	 * This template and the one below resolve to the same getparent path.
	 */
	public static final String SHIFTBOOK_GET_MESSAGE_MODEL = SHIFTBOOK_SERVICE_PATH + "/getparent/%s";
	public static final String SHIFTBOOK_GET_NOTES_LIST = SHIFTBOOK_SERVICE_PATH + "/getparent/%s";

	// Farm note services
	public static final String SHIFTBOOK_SERVICE_NOTE_SEND_URL = SHIFTBOOK_SERVICE_NOTE_PATH + "/save";
	public static final String SHIFTBOOK_SERVICE_NOTE_ITEM_SEND_URL = SHIFTBOOK_SERVICE_NOTE_PATH + "/item/save/%s";
	/**
	 * The delete and done templates share the item/update path and differ only in the 0 or 1
	 * segment before the item id.
	 */
	public static final String SHIFTBOOK_SERVICE_NOTE_ITEM_DELETE_URL = SHIFTBOOK_SERVICE_NOTE_PATH
																				 + "/item/update/0/%s";
	/**
	 * There is no slash between the two placeholders because NotesData adds "/" to a non-empty
	 * last id. Size 10 with id 55 gives list/10/55, and an empty id gives list/10.
	 */
	public static final String SHIFTBOOK_SERVICE_NOTE_LIST_URL = SHIFTBOOK_SERVICE_NOTE_PATH + "/list/%s%s";
	public static final String SHIFTBOOK_SERVICE_NOTE_ITEM_DONE_URL = SHIFTBOOK_SERVICE_NOTE_PATH
																			  + "/item/update/1/%s";
	public static final String SHIFTBOOK_SERVICE_NOTE_DELETE_URL = SHIFTBOOK_SERVICE_NOTE_PATH + "/delete";
}
