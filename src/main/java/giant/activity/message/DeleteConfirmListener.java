/*
 * Positive-button handler for the delete dialog. It removes each row whose editorCheck is true
 * from the tab activity's message list, deletes that row's id from the message database, and then
 * refreshes the adapter.
 */
package giant.activity.message;

import android.content.DialogInterface;

import giant.plugindb.MessageDatabase;

import java.util.Iterator;
import java.util.Map;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final MessageTabDeleteListener deleteListener;

    DeleteConfirmListener(MessageTabDeleteListener deleteListener2) {
        this.deleteListener = deleteListener2;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The database helper is created on first use and kept on the activity for later calls.
        if (this.deleteListener.activity.messageDao == null) {
            this.deleteListener.activity.messageDao = new MessageDatabase(this.deleteListener.activity);
        }
        this.deleteListener.activity.messageDao.open();
        Iterator it = this.deleteListener.activity.messageList.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Map map = (Map) it.next();
            Boolean checked = (Boolean) map.get("editorCheck");
            String messageId = (String) map.get("id");
            if (checked.booleanValue()) {
                // Removing through the iterator keeps the walk valid, because removing from the
                // list directly while iterating would throw ConcurrentModificationException.
                it.remove();
                this.deleteListener.activity.messageDao.deleteMessage(messageId);
            }
        }
        // The adapter is refreshed once, after the loop, so all deletions redraw together.
        this.deleteListener.activity.messageAdapter.notifyDataSetChanged();
        this.deleteListener.activity.messageDao.close();
    }
}
