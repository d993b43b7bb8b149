/*
 * Receives share clicks from the page's JavaScript interface and posts a ShareRunnable carrying
 * the title and context, so the share itself runs on the UI thread.
 */
package giant.activity.privilege;

import giant.assistant.listener.WvClientClickListener;

class ShareCallbackListener implements WvClientClickListener {

    final WebPrivilegeItemActivity activity;

    ShareCallbackListener(WebPrivilegeItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(String title, String context, String actionName) {
        activity.runOnUiThread(new ShareRunnable(this, title, context));
    }

}
