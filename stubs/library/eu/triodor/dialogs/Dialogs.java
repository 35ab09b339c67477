package eu.triodor.dialogs;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for the maker's base library: message dialogs.
 */
public class Dialogs {

	public static void ShowError(Context context, String message) {
		new AlertDialog.Builder(context).setTitle(android.R.string.dialog_alert_title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
