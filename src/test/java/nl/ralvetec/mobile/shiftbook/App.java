package nl.ralvetec.mobile.shiftbook;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import nl.ralvetec.mobile.library.activity.BaseActivity;
import nl.ralvetec.mobile.shiftbook.host.Host;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Test helpers: what a user does on a screen, and the device's part in between screens (intents
 * and results travel as copies, as they do between Android's activities).
 */
final class App {

	/**
	 * Maps each activity opened by open() to its caller and request code, so returnResult hands
	 * the result to the right screen; the entry is removed when the result goes back.
	 */
	private static final Map<Activity, Object[]> CALLERS = new HashMap<Activity, Object[]>();

	/** Starts the activity that the caller asked for a result from. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Activity caller) throws Exception {
		// Assumes the caller has just started an activity for a result; only the next pending
		// start is taken.
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		// The intent goes through a Parcel so the started screen never shares extras objects with
		// its caller.
		Activity activity = Host.start((Class<? extends Activity>) Class.forName(started.intent.getComponent().getClassName()), copy(started.intent));
		CALLERS.put(activity, new Object[] { caller, started.requestCode });
		return (T) activity;
	}

	/** Hands the finished activity's result to the activity that started it. */
	static void returnResult(Activity activity) {
		// A result is only handed back once the activity has called finish.
		assertTrue(activity.isFinishing());
		Object[] caller = CALLERS.remove(activity);
		// The result intent is copied the same way; a null result stays null.
		shadowOf((Activity) caller[0]).callOnActivityResult((Integer) caller[1], shadowOf(activity).getResultCode(), copy(shadowOf(activity).getResultIntent()));
		Host.idle();
	}

	/**
	 * Round-trips the intent through a Parcel, as between Android's activities; an extra that
	 * cannot be parcelled makes the write throw.
	 */
	static Intent copy(Intent intent) {
		if (intent == null) {
			return null;
		}
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		// Recycled only after createFromParcel has read everything from it.
		parcel.recycle();
		return copy;
	}

	/** The first view of that type under root whose text is the given one (any text when null). */
	@SuppressWarnings("unchecked")
	static <T extends View> T find(View root, Class<T> type, String text) {
		// With a non-null text, a matching view is cast to TextView, so asking for text with a
		// type that isn't a TextView throws.
		if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
			return (T) root;
		}
		// Depth-first with children in order, so the first match in layout order wins.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Types the note and sends it; after a save, waits until the saved dialog has closed. */
	static void send(Activity send, String note) throws Exception {
		((EditText) send.findViewById(R.id.note)).setText(note);
		click(find(send.getWindow().getDecorView(), Button.class, "Send"));
		// Only a successful send finishes the screen; a refused one stays open with its dialog
		// showing.
		if (send.isFinishing()) {
			AlertDialog saved = ShadowAlertDialog.getLatestAlertDialog();
			await(() -> !saved.isShowing());
		}
	}

	static void click(View view) {
		// Fails the test instead of clicking a disabled view, since performClick would still run
		// its listener.
		assertTrue(view.isEnabled());
		view.performClick();
		Host.idle();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String title(BaseActivity activity) {
		return activity.getNavigationBar().getTitle().getText().toString();
	}

	/** A row of the list as its adapter binds it. */
	static View row(ListView list, int position) {
		// A new view on every call, so it shows the adapter's current data rather than what is on
		// screen.
		return list.getAdapter().getView(position, null, list);
	}

	static void tapRow(ListView list, int position) {
		list.performItemClick(row(list, position), position, position);
		Host.idle();
	}

	/** The list's footer, whose button loads more. */
	static View loadMore(ListView list) {
		// The footer is the adapter's last entry.
		return find(row(list, list.getAdapter().getCount() - 1), Button.class, null);
	}

	/** Pulls the list down from its top. */
	static void pull(ListView list) {
		long time = SystemClock.uptimeMillis();
		// From x 50, y goes 10, 200, 400: a 390-pixel drag down from near the top, with the events
		// 10 ms apart.
		int[] ys = { 10, 200, 400 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 3; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * i, actions[i], 50, ys[i], 0));
		}
		Host.idle();
	}

	/** Runs the main looper until the condition holds, for at most five seconds. */
	static void await(BooleanSupplier condition) throws Exception {
		// 100 rounds of 50 ms give the five seconds; the last check fails the test if the
		// condition still doesn't hold.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			Host.idle();
		}
		assertTrue(condition.getAsBoolean());
	}
}
