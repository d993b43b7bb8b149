/*
 * Handles the game role screen's results on the UI thread. Each message first cancels the progress
 * dialog, then toasts any obj text, then acts on its what value. List failures and set results
 * show toasts. NOTIFY_SET_GAME_ROLE refreshes the zone list after GameRoleListCallback fills
 * gameList, and NOTIFY_SET_DEFAULT_STATE opens the zone dialog for the position in arg1.
 */
package giant.activity.usermanage;

import android.os.Handler;
import android.os.Message;

import com.galbevel.lib.util.Logger;
import giant.utils.ToastUtils;

class GameRoleHandler extends Handler {

    final GameRoleActivity activity;

    /** Refresh the game list and set the default state */
    public static final int NOTIFY_SET_GAME_ROLE = 52;

    /** Set default selected status on the selected game */
    public static final int NOTIFY_SET_DEFAULT_STATE = 53;

    /**
     * Sent by GameRoleListCallback on request errors and on JSON it cannot parse.
     */
    public static final int GET_LIST_FAILED = 29;

    /** Set successfully */
    public static final int SET_SUCCESSFULLY = 55;

    /** Set failed */
    public static final int SET_FAILED = 56;

    GameRoleHandler(GameRoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The dialog is cancelled for every message whatever its what; this is skipped once the
        // activity is finishing.
        if (!activity.isFinishing() && activity.progressDialog != null) {
            activity.progressDialog.cancel();
        }
        if (msg.obj != null) {
            String message = msg.obj.toString();
            ToastUtils.showTextToast(activity, message);
        }
        switch (msg.what) {
        case GET_LIST_FAILED:
            ToastUtils.showTextToast(activity, R.string.data_error);
            break;
        case NOTIFY_SET_GAME_ROLE:
            activity.refreshZoneList();
            break;
        case NOTIFY_SET_DEFAULT_STATE:
            Logger.logInfo("GameRoleActivity", "position:" + msg.arg1);
            activity.showZoneDialog(msg.arg1);
            break;
        case SET_SUCCESSFULLY:
            ToastUtils.showTextToast(activity, R.string.set_successfully);
            break;
        case SET_FAILED:
            ToastUtils.showTextToast(activity, R.string.set_faield);
            break;
        }
    }

}
