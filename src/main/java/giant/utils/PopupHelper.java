/*
 * Builds and shows a centered popup that hosts a caller-supplied view under a caption. createPopup
 * returns null for a missing or finishing activity. showPopup fills the title and host inside the
 * popup's content, then defers the actual show to a ShowPopupTask posted on the activity's root
 * view.
 */
package giant.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PopupHelper {

    public static PopupWindow createPopup(Activity activity, OnDismissListener listener) {
        PopupWindow popup = null;

        if (activity == null || activity.isFinishing()) {
            return popup;
        }

        View popupView = activity.getLayoutInflater()
            .inflate(R.layout.dialog_popup_host, null);

        popup = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        popup.setTouchable(true);
        popup.setOnDismissListener(listener);
        popup.setFocusable(true);

        return popup;
    }

    public static void showPopup(Activity activity, PopupWindow popup, String caption,
            View contentView) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (popup == null) {
            return;
        }

        View popupView = popup.getContentView();
        if (popupView != null) {
            TextView title = (TextView) popupView.findViewById(R.id.title);
            if (title != null) {
                title.setText(caption);
            }
            RelativeLayout popupHost = (RelativeLayout) popupView.findViewById(R.id.popup_host);
            if (popupHost != null) {
                // Existing children are removed first, so repeated calls on the same popup replace
                // the hosted view instead of stacking views.
                popupHost.removeAllViews();
                popupHost.addView(contentView);
            }
        }
        // An already-showing popup is not shown again, though its title and content were updated
        // above. Posting to the first child of the content frame delays showAtLocation until that
        // view runs its queued work.
        if (popup != null && !popup.isShowing()) {
            ViewGroup mainView = (ViewGroup) activity.findViewById(android.R.id.content);
            View server = mainView.getChildAt(0);
            server.post(new ShowPopupTask(popup, server));
        }
    }

    public static void dismissPopup(PopupWindow popup) {
        if (popup != null) {
            popup.dismiss();
        }
    }
}
