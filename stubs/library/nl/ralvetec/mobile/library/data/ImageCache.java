package nl.ralvetec.mobile.library.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import nl.ralvetec.mobile.library.T4CBaseApplication;

/**
 * Stand-in for the maker's base library: pictures kept in the app's files, downloaded when
 * missing; the empty profile is a plain grey placeholder.
 */
public class ImageCache {

	public Bitmap getEmptyProfile() {
		Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.LTGRAY);
		return bitmap;
	}

	/**
	 * Returns the picture at localPath under the app's files, downloading it from url first when
	 * it is not there; null when it can't be had.
	 */
	public Bitmap getBitmap(String localPath, String url) {
		File file = new File(T4CBaseApplication.getInstance().getFilesDir(), localPath);
		try {
			if (!file.exists()) {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				try {
					if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
						return null;
					}
					byte[] picture = BaseData.readBytes(connection.getInputStream());
					file.getParentFile().mkdirs();
					try (FileOutputStream out = new FileOutputStream(file)) {
						out.write(picture);
					}
				} finally {
					connection.disconnect();
				}
			}
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			Log.w("ImageCache", "No picture from " + url, e);
			return null;
		}
	}
}
