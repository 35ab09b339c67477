/*
 * Pairs one sender with a list of recipients; both fields are package-private, so only code in
 * this package can read them.
 */
package nl.ralvetec.mobile.shiftbook.models;

import com.google.gson.annotations.SerializedName;

import eu.triodor.models.BaseModel;

import java.util.List;

public class ShiftMessageModel extends BaseModel {
    private static final long serialVersionUID = -2673936798094464485L;

    @SerializedName("from")
    ShiftMessageUserModel From;
    @SerializedName("to")
    List<ShiftMessageUserModel> ToList;
}
