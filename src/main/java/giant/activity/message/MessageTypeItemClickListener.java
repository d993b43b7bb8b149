/*
 * Handles a pick in the message type popup. It marks the picked position and shows its label in
 * hintView. It then reloads messageList from the database for that type, or for all of the user's
 * messages, builds a new adapter and closes the popup.
 */
package giant.activity.message;

import android.view.View;
import android.widget.AdapterView;

import giant.model.ProfileInfo;
import giant.plugindb.MessageDatabase;

class MessageTypeItemClickListener implements AdapterView.OnItemClickListener {
    final MessageTabActivity activity;

    MessageTypeItemClickListener(MessageTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // messageTexts and messageItems are read at the same position, so both must stay in step
        // with the popup's rows.
        this.activity.popupAdapter.setSelectedPosition(i);
        this.activity.hintView.setText((CharSequence) this.activity.messageTexts.get(i));
        // The type id is kept in ProfileInfo's location field.
        String str = ((ProfileInfo) this.activity.messageItems.get(i)).getLocation();
        com.renritec.nocard.Logger.getInstance().log("++++++++++++++++++++type_id = " + str);
        if (this.activity.messageDao == null) {
            this.activity.messageDao = new MessageDatabase(this.activity);
        }
        this.activity.messageDao.open();
        // The previous list is emptied and then replaced by the query result.
        if (this.activity.messageList != null && this.activity.messageList.size() > 0) {
            this.activity.messageList.clear();
        }
        // "123456" stands for all types: load every message of the user
        if (str == null || str.equals("123456") || str.length() <= 0) {
            this.activity.messageList = this.activity.messageDao.queryByUid(this.activity.uid);
        } else {
            this.activity.messageList = this.activity.messageDao.queryByType(this.activity.uid, str);
        }
        // A new adapter is set so the list binds the newly assigned messageList.
        this.activity.messageAdapter = new MessageTabListAdapter(this.activity, this.activity.context);
        this.activity.listView.setAdapter(this.activity.messageAdapter);
        this.activity.messageAdapter.notifyDataSetChanged();
        this.activity.messageDao.close();
        // The popup is dismissed only if it exists and is showing.
        if (this.activity.popupWindow != null && this.activity.popupWindow.isShowing()) {
            this.activity.popupWindow.dismiss();
        }
    }
}
