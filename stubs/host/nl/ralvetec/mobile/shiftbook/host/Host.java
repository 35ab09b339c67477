package nl.ralvetec.mobile.shiftbook.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;

import java.time.Duration;

import nl.ralvetec.mobile.shiftbook.PostsActivity;
import nl.ralvetec.mobile.shiftbook.enums.PostTypes;
import nl.ralvetec.mobile.shiftbook.service.ServiceStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Stand-in for the device under Robolectric, used by the tests and the start: it points the app at
 * the service stand-in, starts screens, and does what Android's LocalActivityManager would for
 * PostsActivity's tabs (Robolectric can't): each tab's activity is built from the tab's own
 * intent, with PostsActivity as its parent, when the tab is first shown. Background tasks run in
 * turn as they are started, their results arrive when the main looper runs.
 */
public final class Host {

	private Host() {
	}

	/**
	 * Starts the service stand-in and sets the app's service address setting to it.
	 */
	public static ServiceStandIn startService() throws Exception {
		ServiceStandIn service = ServiceStandIn.start();
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
				.putString("service_address", service.address()).commit();
		// AsyncTask work runs at once on the calling thread, unlike Android, which runs it off the
		// main thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		return service;
	}

	/**
	 * Starts PostsActivity from the given intent and shows the first tab it adds, as TabHost does.
	 */
	public static PostsActivity startPosts(Intent intent) {
		PostsActivity posts = start(PostsActivity.class, intent);
		showTab(posts, PostTypes.Received.name());
		return posts;
	}

	public static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
		T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
		idle();
		return activity;
	}

	/**
	 * Shows the tab, creating its activity first when it has none yet; as TabHost does, the tab's
	 * window is shown in the tab content and the other tabs' windows are hidden.
	 */
	public static Activity showTab(PostsActivity posts, String tag) {
		TabHost tabHost = posts.getTabHost();
		if (posts.getTabActivity(tag) == null) {
			Intent intent = shadowOf(((ShadowTabHost) shadowOf(tabHost)).getSpecByTag(tag)).getContentAsIntent();
			ActivityController<? extends Activity> tab = Robolectric.buildActivity(activityClass(intent), intent);
			shadowOf(tab.get()).setParent(posts);
			tab.create().start().postCreate(null).resume();
			tabHost.getTabContentView().addView(tab.get().getWindow().getDecorView());
		}
		Activity tab = posts.getTabActivity(tag);
		for (int i = 0; i < tabHost.getTabContentView().getChildCount(); i++) {
			View window = tabHost.getTabContentView().getChildAt(i);
			window.setVisibility(window == tab.getWindow().getDecorView() ? View.VISIBLE : View.GONE);
		}
		tabHost.setCurrentTabByTag(tag);
		idle();
		return tab;
	}

	/**
	 * Runs the main looper until nothing is left to do now, and the delayed work of the next
	 * second and a half.
	 */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
