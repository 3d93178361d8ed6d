/*
 * Hides the soft keyboard for whichever view in the given activity currently has focus.
 */
package br.com.obberel.coopertaxi.ui;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class UtilsUI {
	static String tag = "UpdateUI";

    public static void hideKeyboard(Activity current) {
		try{
			// Hide keyboard
			InputMethodManager imm = (InputMethodManager) current.getSystemService(Context.INPUT_METHOD_SERVICE);
			// With no focused view, getCurrentFocus returns null; the resulting exception is
			// swallowed, so the call does nothing.
			imm.hideSoftInputFromWindow(current.getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {}
	}
}
