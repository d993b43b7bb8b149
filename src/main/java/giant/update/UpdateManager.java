package giant.update;

import android.content.Context;
import android.os.Handler;

/**
 * Checks for a newer version of the app and tells the caller's handler when the check is over.
 * The code names no update source (no route, no version list), so there is never a newer version
 * to offer: the check ends at once with an empty message (what 0), on which the caller closes its
 * progress dialog.
 */
public class UpdateManager {
    private final Context context;
    private final Handler handler;

    public UpdateManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void checkForUpdate() {
        handler.sendEmptyMessage(0);
    }
}
