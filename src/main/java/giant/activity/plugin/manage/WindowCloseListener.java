/*
 * Close button handler that dismisses, through PopupHelper, the popup it was built with.
 * PluginLauncher attaches it to the error popup's close button.
 */
package giant.activity.plugin.manage;

import android.view.View;
import android.widget.PopupWindow;

import giant.utils.PopupHelper;

final class WindowCloseListener implements View.OnClickListener {
	final PopupWindow window;

	WindowCloseListener(PopupWindow window) {
		this.window = window;
	}

	public void onClick(View v) {
		PopupHelper.dismissPopup(window);
	}
}
