/*
 * Opens a message picked from a list: the clicked position indexes the shared message list, that
 * message is marked not new, and an intent built from it is started from the list activity.
 */
package cn.jpush.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.jpush.android.data.PushMessage;
import cn.jpush.android.util.DisplayUtils;

import java.util.List;

final class MessageItemClickListener implements AdapterView.OnItemClickListener {

    final List items;
    final ListViewActivity activity;


    MessageItemClickListener(ListViewActivity activity, List pushMessageList) {
        this.activity = activity;
        this.items = pushMessageList;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int pos, long id) {
        // Position maps to the right message only if this stored list is in the same order as the
        // adapter's rows.
        PushMessage message = (PushMessage) this.items.get(pos);
        message.isNew = false;
        Intent intent = DisplayUtils.createIntent(this.activity, message, false);
        this.activity.startActivity(intent);
    }
}
