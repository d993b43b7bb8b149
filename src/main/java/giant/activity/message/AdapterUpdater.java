/*
 * Rebuilds the message tab's list adapter from the activity's current state and attaches it to the
 * list view; MessageTabActivity posts it to its UI handler.
 */
package giant.activity.message;

class AdapterUpdater implements Runnable {

    final MessageTabActivity activity;

    AdapterUpdater(MessageTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.messageAdapter = new MessageTabListAdapter(this.activity, this.activity.context);
        this.activity.listView.setAdapter(this.activity.messageAdapter);
    }
}
