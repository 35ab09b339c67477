/*
 * Wraps a list of notes in the field noteList, which starts out null.
 */
package nl.ralvetec.mobile.shiftbook.models;

import eu.triodor.models.BaseModel;

import java.util.List;

public class NoteListModel extends BaseModel {
    private static final long serialVersionUID = 2667381046680018932L;

    public List<NoteModel> noteList;
}
