/*
 * Collects the string keys and integer codes that the shiftbook code shares; each string key's
 * value is the same text as its own name.
 */
package nl.ralvetec.mobile.shiftbook.constants;

public class ShiftbookKeys {

	public static final String ACTIVITY_CONTAINER = "ACTIVITY_CONTAINER";
	public static final String ROOT_ID = "ROOT_ID";
	public static final String POST = "POST";
	public static final String POST_TYPE = "POST_TYPE";
	public static final String PARENT_ID = "PARENT_ID";
	public static final String REPLIES = "REPLIES";

	public static final String FROM_ALARMS_CONTROL = "FROM_ALARMS_CONTROL";
	public static final int FROM_ALARMS_ACTION = 42;
	/**
	 * Derived from FROM_ALARMS_ACTION, so the two codes always stay one apart: 42 and 43.
	 */
	public static final int FROM_ALARMS_REPLY_PERFORMED_ACTION = FROM_ALARMS_ACTION + 1;

	public static final String MESSAGE_TYPE = "MESSAGE_TYPE";
	public static final int POST_DETAIL_ACTION = 987;

	/**
	 * One below Integer.MAX_VALUE, which is 2147483647.
	 */
	public static final int MESSAGE_MODEL = 2147483646;

	// Farm Notes constants
	public static String FarmNotesMessageId = "FarmNotesMessageId";
	public static String FarmNotesBackButtonContent = "FarmNotesBackButtonContent";
}
