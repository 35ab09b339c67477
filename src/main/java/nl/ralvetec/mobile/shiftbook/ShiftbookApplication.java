/*
 * Application setup: after the base initialization it sets the app identifier, installs a
 * process-wide uncaught exception handler, makes PostsActivity the home screen and starts app
 * tracking.
 */
package nl.ralvetec.mobile.shiftbook;

import nl.ralvetec.mobile.library.T4CBaseApplication;
import nl.ralvetec.mobile.library.exceptions.UnhandledExceptionHandler;

public class ShiftbookApplication extends T4CBaseApplication {

	@Override
	public void onCreate() {
		super.onCreate();

		setAppIdentifier("nl.ralvetec.mobile.shiftbook");
		Thread.setDefaultUncaughtExceptionHandler(new UnhandledExceptionHandler());

		setHomeActivityClass(PostsActivity.class);
		trackApp("FarmNotes");
	}
}
