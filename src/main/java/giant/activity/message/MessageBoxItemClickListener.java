/*
 * Opens the message box entry tapped in the list. It reads the entry's msg_id and type from the
 * activity's messages, maps the type to a title string and asks the activity to open the message
 * view.
 */
package giant.activity.message;

import android.view.View;
import android.widget.AdapterView;

import com.galbevel.lib.util.Logger;

import java.util.Map;

class MessageBoxItemClickListener implements AdapterView.OnItemClickListener {
    final MessageBoxActivity activity;

    MessageBoxItemClickListener(MessageBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Taps are ignored while the list is null or empty.
        if (this.activity.messages != null && this.activity.messages.size() != 0) {
            // The list position is one past the index into messages, so position 1 reads entry 0.
            // Both values are parsed from their string form.
            int msgId = Integer.valueOf(((Map) this.activity.messages.get(i - 1)).get("msg_id").toString()).intValue();
            int type = Integer.parseInt(((Map) this.activity.messages.get(i - 1)).get("type").toString());
            // A type outside the five listed cases keeps the empty title. For example, type 1
            // opens with no title.
            String title = "";
            switch (type) {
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
            Logger.logInfo("MessageBoxActivity", "msgId" + msgId);
            // An id of 0 is logged but opens nothing.
            if (msgId != 0) {
                this.activity.openMessageView(String.valueOf(msgId), title);
            }
        }
    }
}
