package giant.util;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Plain message dialogs.
 */
public class DialogUtil {

	/**
	 * Shows title and message with the given icon and a single OK button.
	 */
	public static void showDialog(Activity activity, String title, String message, int icon) {
		new AlertDialog.Builder(activity).setIcon(icon).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).show();
	}
}
