/*
 * Holds one shielded-sender row's title and checkbox views plus the owning ShieldedSenderActivity,
 * so an adapter can rebind reused rows.
 */
package giant.activity.more;

import android.widget.CheckBox;
import android.widget.TextView;

public final class SenderViewHolder
{
    //屏蔽发送者列表项的视图持有者
    final ShieldedSenderActivity activity;
    TextView titleView;
    CheckBox checkBox;

    public SenderViewHolder(final ShieldedSenderActivity parent)
    {
        super();
        activity = parent;
    }
}
