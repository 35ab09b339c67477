/*
 * Outgoing form of a note, reduced to its id and title.
 */
package nl.ralvetec.mobile.shiftbook.models;

import eu.triodor.models.BaseModel;

public class NoteSendModel extends BaseModel {
    private static final long serialVersionUID = 3340543534447882182L;

    public int Id;
    public String Title;
}
