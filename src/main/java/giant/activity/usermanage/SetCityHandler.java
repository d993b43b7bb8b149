/*
 * Toasts the outcome of a city change. Any message object is shown as text, and message 3 also
 * shows the city-set string, so a message carrying both produces two toasts.
 */
package giant.activity.usermanage;

import android.os.Handler;
import android.os.Message;

import giant.utils.ToastUtils;

class SetCityHandler extends Handler {

    final SetCityActivity activity;

    SetCityHandler(SetCityActivity activity) {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.obj != null) {
            String result = msg.obj.toString();
            ToastUtils.showTextToast(activity, result);
        }
        if (msg.what == 3) {
            ToastUtils.showTextToast(activity, R.string.set_city_done);
        }
    }
}
