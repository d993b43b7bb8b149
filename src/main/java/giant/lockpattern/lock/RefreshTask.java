/*
 * Timer job that resets the pattern view's drawing state; it uses postInvalidate because TimerTask
 * runs on the timer thread, not the UI thread.
 */
package giant.lockpattern.lock;

import java.util.TimerTask;

class RefreshTask extends TimerTask {
    final LocusPassWordView passwordView;

    RefreshTask(LocusPassWordView passwordView) {
        this.passwordView = passwordView;
    }

    @Override
    public void run() {
        passwordView.resetDrawState();
        passwordView.postInvalidate();
    }
}
