/*
 * Popup dismiss listener whose callback does nothing. PluginLauncher passes it when it builds its
 * error popup.
 */
package giant.activity.plugin.manage;

import android.widget.PopupWindow;

final class EmptyDismissListener implements PopupWindow.OnDismissListener {
	public void onDismiss() {
	}
}
