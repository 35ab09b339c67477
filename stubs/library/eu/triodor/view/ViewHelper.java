package eu.triodor.view;

import android.widget.EditText;

/**
 * Stand-in for the maker's base library: view helpers.
 */
public class ViewHelper {

	public static void setCaretPositionToEnd(EditText editText) {
		editText.setSelection(editText.getText().length());
	}
}
