/*
 * Runs on the UI thread to start a link share for the web page. It stores the returned share
 * service and a new result listener on the activity, then registers that listener with the
 * service.
 */
package giant.activity.privilege;

import giant.activity.wxapi.ShareHelper;

class ShareRunnable implements Runnable {

    final ShareCallbackListener callback;
    final String title;
    final String url;

    ShareRunnable(ShareCallbackListener callback, String title, String url) {
        this.callback = callback;
        this.title = title;
        this.url = url;
    }

    @Override
    public void run() {
        // Storing the service on the activity is what lets ActivityResultRunnable later pass
        // sign-on results back to it.
        callback.activity.shareService = ShareHelper.shareAppLink(callback.activity, title, url);
        callback.activity.shareListener = new ShareResultListener(this);
        callback.activity.shareService.registerListener(callback.activity.shareListener);
    }

}
