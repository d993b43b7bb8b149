/*
 * Holds the views of one message detail row, meaning its text fields, avatar and two buttons,
 * together with the owning detail activity, which is fixed in the constructor.
 */
package giant.activity.message;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class MessageDetailViewHolder {
    public TextView titleView;
    TextView contentView;
    ImageView avatarView;
    TextView dateView;
    Button agreeButton;
    Button replyButton;
    TextView statusView;
    TextView timeView;
    final MessageDetailActivity activity;

    public MessageDetailViewHolder(MessageDetailActivity activity) {
        this.activity = activity;
    }
}
