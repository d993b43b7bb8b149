package giant.activity.message;

/**
 * Runnable that reloads the locally stored messages into the tab.
 */
class MessageTabReloadTask implements Runnable {
    final MessageTabActivity activity;

    MessageTabReloadTask(MessageTabActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void run() {
        activity.loadLocalMessages();
    }
}
