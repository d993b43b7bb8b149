/*
 * Holds the views of one message list row. MessageCheckBoxClickListener sets the checkBox
 * background through it.
 */
package giant.activity.message;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class MessageItemViewHolder {
    public CheckBox checkBox;
    public TextView contentText;
    public View itemView;
    public TextView senderText;
    public TextView timeText;
    public ImageView unreadIcon;
}
