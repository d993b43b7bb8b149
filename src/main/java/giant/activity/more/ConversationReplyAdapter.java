/*
 * Feeds the feedback conversation's replies to the list view. It reads the reply list from
 * activity.conversation on every call rather than keeping a copy. Rows are inflated from
 * reply_item once and reused through a ReplyViewHolder stored as the view's tag. Each bind aligns
 * the bubble left with the developer background for a DevReply, and right with the user background
 * otherwise, then sets the date and content text.
 */
package giant.activity.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.text.SimpleDateFormat;
import java.util.List;

//listView的数据适配器
class ConversationReplyAdapter extends BaseAdapter
{
    final ConversationActivity activity;
    LayoutInflater inflater;
    Context context;

    public ConversationReplyAdapter(ConversationActivity activity, Context context)
    {
        super();
        this.activity = activity;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount()
    {
        List<Reply> list = activity.conversation.getReplyList();
        // A null reply list counts as empty, so the list shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return activity.conversation.getReplyList().get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids are not stable when the reply list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ReplyViewHolder viewHolder = null;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.reply_item, null);
            viewHolder = new ReplyViewHolder(this);
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.reply_date);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.reply_content);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ReplyViewHolder) convertView.getTag();
        }
        Reply reply = activity.conversation.getReplyList().get(position);
        // Fresh layout params are built on every bind because a recycled row may still hold the
        // opposite alignment rule.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (reply instanceof DevReply)
        {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            viewHolder.contentView.setLayoutParams(layoutParams);
            viewHolder.contentView.setBackgroundResource(R.drawable.dev_reply_item_bg);
        }
        else
        {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            viewHolder.contentView.setLayoutParams(layoutParams);
            viewHolder.contentView.setBackgroundResource(R.drawable.reply_item_bg);
        }
        // Formats the reply time in the device's default locale date-time style.
        viewHolder.dateView.setText(SimpleDateFormat.getDateTimeInstance().format(reply.getDatetime()));
        viewHolder.contentView.setText(reply.getContent());
        return convertView;
    }

}
