package giant.activity.message;

/**
 * Runnable whose only work is calling the tab activity's loadLocalMessages.
 */
class MessageTabReloadTask implements Runnable {
    final MessageTabActivity activity;

    MessageTabReloadTask(MessageTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadLocalMessages();
    }
}
