package giant.activity.privilege;

import android.os.Handler;
import android.os.Message;

import com.galbevel.lib.util.ToastUtils;

class WebPrivilegeHandler extends Handler {

    final WebPrivilegeItemActivity activity;

    WebPrivilegeHandler(WebPrivilegeItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 49:
                activity.showLoginDialog();
                break;
            case 45:
                ToastUtils.showToast(activity, "");
                break;
            case 77:
                ToastUtils.showToast(activity, "");
                break;
            default:
                break;
        }
    }
}
