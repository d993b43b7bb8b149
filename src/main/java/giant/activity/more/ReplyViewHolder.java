/*
 * Caches one reply row's date and content TextViews so ConversationReplyAdapter skips findViewById
 * when rows are reused.
 */
package giant.activity.more;

import android.widget.TextView;

class ReplyViewHolder
{
    final ConversationReplyAdapter adapter;
    TextView dateView;
    TextView contentView;

    ReplyViewHolder(final ConversationReplyAdapter parent)
    {
        super();
        adapter = parent;
    }
}
