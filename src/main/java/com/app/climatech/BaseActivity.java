package com.app.climatech;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.app.climatech.data.ClimatechConstants;
import com.app.climatech.database.OnQueryCompleteListener;
import com.app.climatech.utility.UtilityFunctions;

/**
 * Common base of the app's activities: toasts, the network check, hiding the keyboard, and empty
 * query and click callbacks for subclasses to override.
 */
public class BaseActivity extends SherlockFragmentActivity implements
		ClimatechConstants, OnQueryCompleteListener, View.OnClickListener {

	/**
	 * @return true when the text is null or blank
	 */
	public static boolean checkString(String text) {
		return text == null || text.trim().length() == 0;
	}

	public boolean isConnected() {
		return UtilityFunctions.isConnected(this);
	}

	public void showToast(final String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void showNetworkError() {
		showToast(UtilityFunctions.getLangList(this).network_error);
	}

	public void hideKeyBoard(Activity context) {
		View focus = context.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	@Override
	public void OnQueryCompleted(Object result, int queryType) {

	}

	@Override
	public void onClick(View v) {

	}
}
