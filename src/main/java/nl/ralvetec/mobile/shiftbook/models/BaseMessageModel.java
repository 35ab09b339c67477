/*
 * Holds the fields that a message and a reply share, mapped by Gson annotations from lowercase
 * JSON keys, and builds a shortened preview of the note text.
 */
package nl.ralvetec.mobile.shiftbook.models;

import com.google.gson.annotations.SerializedName;

import eu.triodor.models.BaseModel;

import java.util.Date;

public class BaseMessageModel extends BaseModel {
    private static final long serialVersionUID = -8736440660490960662L;

    @SerializedName("id")
    public int Id;
    @SerializedName("parentid")
    public int ParentId;
    @SerializedName("rootid")
    public int RootId;
    @SerializedName("type")
    public int Type;
    @SerializedName("date")
    public Date Date;
    @SerializedName("updateon")
    public String UpdateON;
    @SerializedName("from")
    public ShiftMessageUserModel From;
    @SerializedName("note")
    public String Note;
    @SerializedName("parentdatediff")
    public String ParentDateDiff;
    @SerializedName("datedifference")
    public String DateDifference;

    /**
     * Keeps the first 97 characters and adds "..." only when the note is longer: a 120-character
     * note becomes 97 characters plus "..." (100 in total), and a 97-character note is returned
     * whole. A null Note throws NullPointerException.
     */
    public String getShortNote() {
        StringBuilder sb = new StringBuilder();
        sb.append(Note.substring(0, Note.length() >= 97 ? 97 : Note.length()));
        sb.append(Note.length() > 97 ? "..." : "");
        return sb.toString();
    }

}
