/*
 * Handles a tap on a close control: it logs, reports action 1006 with the owning activity's
 * message id, then finishes that activity.
 */
package cn.jpush.android.ui;

import android.view.View;

import cn.jpush.android.util.Logger;
import cn.jpush.android.service.ServiceInterface;

final class CloseClickListener implements View.OnClickListener {
    final PushActivity activity;


    CloseClickListener(PushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Logger.info();
        ServiceInterface.reportAction(this.activity.msgId, 1006, this.activity);
        this.activity.finish();
    }
}
