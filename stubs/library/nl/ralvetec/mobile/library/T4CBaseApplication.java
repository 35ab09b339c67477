package nl.ralvetec.mobile.library;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import nl.ralvetec.mobile.library.data.ImageCache;
import nl.ralvetec.mobile.library.models.RoleModel;
import nl.ralvetec.mobile.library.models.UserModel;

/**
 * Stand-in for the maker's base library: the application base class. Sign-in is a plain stand-in
 * (the signed-in user comes from the app's settings) and tracking only logs.
 */
public class T4CBaseApplication extends Application {

	private static T4CBaseApplication sInstance;

	private String mAppIdentifier = "T4C";
	private Class<?> mHomeActivityClass;
	private ImageCache mImageCache;
	private UserModel mAuthenticatedUser;

	public static T4CBaseApplication getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
	}

	public void setAppIdentifier(String appIdentifier) {
		mAppIdentifier = appIdentifier;
	}

	public void setHomeActivityClass(Class<?> homeActivityClass) {
		mHomeActivityClass = homeActivityClass;
	}

	public void trackApp(String name) {
		Log.i(mAppIdentifier, "track app " + name);
	}

	public void trackScreenView(String screen) {
		Log.i(mAppIdentifier, "track screen " + screen);
	}

	public void trackEvent(String category, String action, int value) {
		Log.i(mAppIdentifier, "track event " + category + "/" + action + " " + value);
	}

	public ImageCache getImageCache() {
		if (mImageCache == null) {
			mImageCache = new ImageCache();
		}
		return mImageCache;
	}

	/**
	 * The settings "user_*" and "file_server_url" that ship with the app name the signed-in user.
	 */
	public UserModel getAuthenticatedUser() {
		if (mAuthenticatedUser == null) {
			UserModel user = new UserModel();
			user.UserId = Integer.valueOf(getSetting("user_id"));
			user.Name = getSetting("user_name");
			user.FileServerURL = getSetting("file_server_url");
			user.Country = new UserModel.CountryModel();
			user.Country.DateTimeFormat = getSetting("user_date_format");
			user.Role = new RoleModel();
			user.Role.Id = Integer.parseInt(getSetting("user_role_id"));
			mAuthenticatedUser = user;
		}
		return mAuthenticatedUser;
	}

	/**
	 * A setting is the string resource of that name, unless the "settings" preferences hold it.
	 */
	public String getSetting(String name) {
		String value = getSharedPreferences("settings", Context.MODE_PRIVATE).getString(name, null);
		return value != null ? value : getString(getResources().getIdentifier(name, "string", getPackageName()));
	}
}
