/*
 * Holds the views of one message box row so MessageBoxListAdapter can look them up once at
 * inflation and get them back through the row's tag when the row is recycled.
 */
package giant.activity.message;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * view components of a message box list item
 */
public final class MessageBoxItemViewHolder
{
    final MessageBoxActivity activity;
    public TextView title;
    TextView content;
    TextView time;
    Button agreeButton;
    Button refuseButton;
    TextView detailLink;
    ImageView image;
    TextView sender;

    public MessageBoxItemViewHolder( MessageBoxActivity activity )
    {
        this.activity = activity;
    }
}
