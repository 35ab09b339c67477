/*
 * Lists the three kinds a message can be sent as: New, Reply and Quate.
 */
package nl.ralvetec.mobile.shiftbook.enums;

public enum MessageTypes {
	New,
	Reply,
	Quate;
}
