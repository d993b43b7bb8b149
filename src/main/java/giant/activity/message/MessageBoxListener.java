/*
 * Image-load callback that asks the owning message box activity to refresh its list once loading
 * completes.
 */
package giant.activity.message;

import giant.view.ImageLoadCallback;

class MessageBoxListener implements ImageLoadCallback {

    final MessageBoxActivity activity;

    MessageBoxListener(MessageBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        activity.refreshList();
    }
}
