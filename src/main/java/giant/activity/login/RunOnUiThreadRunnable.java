/*
 * Runnable that, when run, shows the notice popup of the activity held by the given
 * LoginTabHandler.
 */
package giant.activity.login;

class RunOnUiThreadRunnable implements Runnable{

    final LoginTabHandler loginTabHandler;

    RunOnUiThreadRunnable(LoginTabHandler loginTabHandler) {
        this.loginTabHandler = loginTabHandler;
    }

    @Override
    public void run() {
        loginTabHandler.activity.showNoticePopup();
    }
}
