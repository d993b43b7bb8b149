/*
 * Toggles the edit-mode check mark of one row in the tab activity's message list and redraws the
 * list.
 */
package giant.activity.message;

import android.view.View;

import java.util.Map;

class MessageCheckBoxClickListener implements View.OnClickListener {
    final MessageTabListAdapter adapter;
    final Boolean checked;
    final MessageItemViewHolder holder;
    final int position;

    MessageCheckBoxClickListener(MessageTabListAdapter messageTabListAdapter, Boolean bool, MessageItemViewHolder messageItemViewHolder, int i) {
        this.adapter = messageTabListAdapter;
        this.checked = bool;
        this.holder = messageItemViewHolder;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        // The icon follows the checked value captured when this listener was built, not the map's
        // current value. The redraw that follows binds the row again.
        if (this.checked.booleanValue()) {
            this.holder.checkBox.setBackgroundResource(R.drawable.explain_icon_selected);
        } else {
            this.holder.checkBox.setBackgroundResource(R.drawable.explain_icon_unselected);
        }
        Map map = (Map) this.adapter.activity.messageList.get(this.position);
        // editorCheck is flipped in place, so false becomes true. MessageTabDeleteListener and
        // DeleteConfirmListener read this flag.
        map.put("editorCheck", Boolean.valueOf(!((Boolean) map.get("editorCheck")).booleanValue()));
        this.adapter.activity.messageAdapter.notifyDataSetChanged();
    }
}
