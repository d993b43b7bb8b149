/*
 * Builds and shows a confirm dialog that can't be cancelled, with an optional message, a confirm
 * button and an optional cancel button; the last dialog is kept in a static field so dismiss can
 * close it later.
 */
package giant.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogHelper {
	
	/**
	 * Holds only the most recently shown dialog; each show overwrites it, so dismiss can't reach
	 * earlier ones.
	 */
	private static Dialog dialog;

	public static void dismiss() {
		if (dialog != null)
			dialog.cancel();
	}

	public static void show(Context context, int titleId, String message,
			PositiveCallback positive, NegativeCallback negative) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!isBlank(message)) {
			TextView textView = new TextView(context);
			textView.setText(message);

			LinearLayout layout = new LinearLayout(context);
			layout.setPadding(10, 0, 10, 0);
			layout.addView(textView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			builder.setView(layout);
		}
		builder.setTitle(context.getText(titleId).toString());

		PositiveClickListener pListener = new PositiveClickListener(positive);
		// The confirm button is always added; with a null positive callback it just closes the
		// dialog.
		builder.setPositiveButton(context.getString(R.string.sure),
				pListener);

		if (negative != null) {
			NegativeClickListener nListener = new NegativeClickListener(
					negative);
			builder.setNegativeButton(context.getString(R.string.cancel),
					nListener);
		}
		// Back presses and outside taps don't close it, so the user must pick a button.
		builder.setCancelable(false);
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * True for null, empty or all-whitespace text; "  a " gives false.
	 */
	public static boolean isBlank(String str) {
		boolean blank = true;

		if (str != null) {
			int length = str.length();
			if (length != 0) {
				for (int i = 0; i < length; i++) {
					if (!Character.isWhitespace(str.charAt(i))) {
						blank = false;
						break;
					}
				}
			}
		}
		return blank;
	}
}
