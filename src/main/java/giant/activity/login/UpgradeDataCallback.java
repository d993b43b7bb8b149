/*
 * Passes the reply of the user-data upgrade request to activity.upgradeUserData, printing any
 * exception it throws. A network error instead posts message 32, which LoginTabMessageHandler
 * answers with a toast and a warning log.
 */
package giant.activity.login;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

/**
 * response after upgrade data
 */
class UpgradeDataCallback implements Callback {

    final LoginTabActivity activity;

    UpgradeDataCallback(LoginTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Exception ex) {
        activity.uiHandler.sendEmptyMessage(32);
    }

    @Override
    public void onSuccess(String responseData) {
        Logger.logInfo("LoginTabActivity", "response after upgrade data:" + responseData);

        try {
            activity.upgradeUserData(responseData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
