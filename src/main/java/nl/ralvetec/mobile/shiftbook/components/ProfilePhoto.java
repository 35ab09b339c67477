/*
 * An ImageView for profile pictures. A non-empty file name starts an AsyncTask that gets the
 * bitmap from the application image cache. That lookup uses a path in the common images folder and
 * a URL under the signed-in user's file server Small folder. An empty name, or a bitmap that comes
 * back null, shows the empty-profile placeholder instead.
 */
package nl.ralvetec.mobile.shiftbook.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import eu.triodor.utils.TextUtils;

import nl.ralvetec.mobile.library.T4CBaseApplication;
import nl.ralvetec.mobile.library.constants.Directories;
import nl.ralvetec.mobile.library.data.ImageCache;
import nl.ralvetec.mobile.library.http.HttpHelper;

public class ProfilePhoto extends ImageView {
	
	public ProfilePhoto(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ProfilePhoto(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfilePhoto(Context context) {
        this(context, null, 0);
    }
    
    /**
     * An empty name sets the placeholder at once on the calling thread; otherwise the image
     * arrives later from the background task.
     */
    public void setImageBitmap(String fileName) {
    	if(TextUtils.isNotEmpty(fileName)) {
    		try {
				new setImageBitmapAsync().execute(new String[] {fileName});
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	else {
    		Bitmap emptyPhoto = new ImageCache().getEmptyProfile();
    		setImageBitmap(emptyPhoto);
    	}
    }
    
    class setImageBitmapAsync extends AsyncTask<String, Void, Bitmap> {
    	Bitmap bitmap = null;
    	Exception e;
		
		@Override
		protected Bitmap doInBackground(String... values) {
			
			String fileName = values[0];
			try {
				// Any exception during the lookup is printed and leaves bitmap null, which
				// onPostExecute turns into the placeholder.
				bitmap = T4CBaseApplication.getInstance().getImageCache().getBitmap(Directories.COMMON_IMAGES_FOLDER + "/" + fileName,
						new HttpHelper(T4CBaseApplication.getInstance().getAuthenticatedUser().FileServerURL + "/Small/" + fileName).refreshUrl());
			} catch (Exception e) {
				e.printStackTrace();
			}			
			
			return bitmap;
		}
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// The result is passed to the Bitmap overload, so a null result still ends up as the
			// placeholder.
			if(e == null)
				setImageBitmap(result);
		}
    }
    
    @Override
    public void setImageBitmap(Bitmap bitmap) {
    	// A null bitmap, whether from a caller or a failed load, is replaced by the empty-profile
    	// image from a new ImageCache.
    	if(bitmap == null) {
    		//use default profile photo when photo is null
			ImageCache cache = new ImageCache();
			bitmap = cache.getEmptyProfile();
			
			super.setImageBitmap(bitmap);
		}
		else {
			super.setImageBitmap(bitmap);
		}
	}
}
