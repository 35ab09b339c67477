/*
 * Carries just the id of a note to delete, set once at construction.
 */
package nl.ralvetec.mobile.shiftbook.models;

import eu.triodor.models.BaseModel;

public class NoteDeleteModel extends BaseModel {
    public int Id;

    public NoteDeleteModel(int id) {
        this.Id = id;
    }
}
