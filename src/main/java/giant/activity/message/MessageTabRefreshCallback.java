/*
 * Refresh callback that reruns the activity's message query. If the query throws, the progress
 * dialog is dismissed and the list's refresh is marked complete.
 */
package giant.activity.message;

import giant.view.ImageLoadCallback;

class MessageTabRefreshCallback implements ImageLoadCallback {
    final MessageTabActivity activity;

    MessageTabRefreshCallback(MessageTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        try {
            activity.queryMessages();
        } catch (Exception e) {
            e.printStackTrace();
            activity.dismissProgress();
            activity.listView.onRefreshComplete();
        }
    }
}
