/*
 * Outgoing form of a note item, reduced to its id and description.
 */
package nl.ralvetec.mobile.shiftbook.models;

import eu.triodor.models.BaseModel;

public class NoteItemSendModel extends BaseModel {
    private static final long serialVersionUID = -7637805997910013774L;

    public int Id;
    public String Description;
}
