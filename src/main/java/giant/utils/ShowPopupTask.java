/*
 * When run, shows the popup centered in the window of the given view; PopupHelper.showPopup queues
 * it through View.post.
 */
package giant.utils;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

final class ShowPopupTask implements Runnable {
    final PopupWindow popup;
    final View server;

    ShowPopupTask(PopupWindow popup, View server) {
        this.popup = popup;
        this.server = server;
    }

    @Override
    public void run() {
        this.popup.showAtLocation(this.server, Gravity.CENTER, 0, 0);
    }
}
