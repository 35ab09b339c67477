/*
 * A note with its title, owner, creation stamp and items; ItemCount and DaysAgo are held as
 * strings, not numbers.
 */
package nl.ralvetec.mobile.shiftbook.models;

import eu.triodor.models.BaseModel;

import java.util.List;

public class NoteModel extends BaseModel {
    private static final long serialVersionUID = -7353122758377645856L;

    public int Id;
    public int UserId;
    public String Title;
    public String CreateOnStamp;
    public String DaysAgo;
    public String ItemCount;
    public List<NoteItemModel> Items;
}
