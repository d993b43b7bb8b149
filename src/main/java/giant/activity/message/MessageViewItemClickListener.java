/*
 * Opens a message tapped in the tab list. It picks a title from the message type and marks the row
 * read in memory. A stored level of 0 is raised to 1. Then either the profile URL is loaded (sex
 * 0) or the message view opens by msg_id.
 */
package giant.activity.message;

import android.view.View;
import android.widget.AdapterView;

import giant.plugindb.MessageDatabase;
import giant.model.ProfileInfo;

import java.util.Map;

class MessageViewItemClickListener implements AdapterView.OnItemClickListener {
    final MessageTabActivity activity;

    MessageViewItemClickListener(MessageTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        this.activity.messageAdapter.getRecord(i - 1).get("sender").toString();
        // Records are read at position minus one, so position 1 is record 0. messageList uses the
        // same offset below, so it must match the adapter's record order.
        String msgId = this.activity.messageAdapter.getRecord(i - 1).get("msg_id").toString();
        String title = "";
        // A type outside the five cases leaves the title empty.
        switch (Integer.parseInt(this.activity.messageAdapter.getRecord(i - 1).get("type").toString())) {
            case 0:
                title = this.activity.getText(R.string.mc_invite_message_title).toString();
                break;
            case 2:
                title = this.activity.getText(R.string.mc_subscribe_message_title).toString();
                break;
            case 4:
                title = this.activity.getText(R.string.mc_share_message_title).toString();
                break;
            case 16384:
                title = this.activity.getText(R.string.mc_special_focus_message_title).toString();
                break;
            case 32768:
                title = this.activity.getText(R.string.mc_events_message_title).toString();
                break;
        }
        Map map = (Map) this.activity.messageList.get(i - 1);
        // isRead 1 (read) hides the unread icon when the row is drawn again.
        map.put("isRead", 1);
        String id = (String) map.get("id");
        if (this.activity.messageDao == null) {
            this.activity.messageDao = new MessageDatabase(this.activity);
        }
        this.activity.messageDao.open();
        // The row's id must be stored in the database, because the result is used without a null
        // check.
        ProfileInfo message = this.activity.messageDao.getMessage(id);
        // Only level 0 is raised to 1. A higher stored level, such as the 3 set after a reply, is
        // kept.
        if (message.getLevel() == 0) {
            message.setLevel(1);
            this.activity.messageDao.upsertMessage(message);
        }
        this.activity.messageDao.close();
        // The stored sex field chooses the action: 0 loads the profile URL, and any other value
        // opens the message view with msg_id and title.
        if (message.getSex() == 0) {
            this.activity.loadProfileUrl(message);
        } else {
            MessageTabActivity messageTabActivity = this.activity;
            messageTabActivity.openMessageView(msgId, title);
        }
    }
}
