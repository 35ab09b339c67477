/*
 * A user as shown on a message, with id, name, picture file name and role; the boxed ids stay null
 * when their keys are missing.
 */
package nl.ralvetec.mobile.shiftbook.models;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

import eu.triodor.models.BaseModel;

public class ShiftMessageUserModel extends BaseModel {
	private static final long serialVersionUID = 8155198475458777658L;

	@SerializedName("id")
	public Integer Id;
	@SerializedName("name")
	public String Name;
	@SerializedName("picturefilename")
	public String PictureFileName;
	@SerializedName("roleid")
	public Integer RoleId;
	@SerializedName("rolename")
	public String RoleName;

	/**
	 * Transient, so Java serialization and Gson's default settings both skip it; the bitmap must
	 * be set again after such a round trip.
	 */
	public transient Bitmap Photo;
}
