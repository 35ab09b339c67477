/*
 * One item of a note, with its text, a numeric status, the owning user id and DaysAgo as text.
 */
package nl.ralvetec.mobile.shiftbook.models;

import eu.triodor.models.BaseModel;

public class NoteItemModel extends BaseModel {
    private static final long serialVersionUID = -602429761602509244L;

    public int Id;
    public String Description;
    public int Status;
    public int UserId;
    public String DaysAgo;
}
