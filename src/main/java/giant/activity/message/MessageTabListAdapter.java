package giant.activity.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import giant.image.ImageLoader;
import giant.model.ProfileInfo;
import giant.utils.TimeFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Adapter that reads activity.messageList live, so list changes appear after notifyDataSetChanged.
 */
class MessageTabListAdapter extends BaseAdapter {
    final MessageTabActivity activity;
    private LayoutInflater inflater;
    public ImageLoader imageLoader;

    public MessageTabListAdapter(MessageTabActivity activity, Context context) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = new ImageLoader(context);
    }

    /**
     * Returns null when there is no list. An id outside the list throws.
     */
    public Map getRecord(int id) {
        if (activity.messageList == null) {
            return null;
        }
        return (Map) activity.messageList.get(id);
    }

    @Override
    public int getCount() {
        return (activity.messageList == null || activity.messageList.size() <= 0) ? 0 : activity.messageList.size();
    }

    @Override
    public Object getItem(int id) {
        return getRecord(id);
    }

    @Override
    public long getItemId(int id) {
        return (long) id;
    }

    @Override
    public View getView(final int position, View divView, ViewGroup parent) {
        MessageItemViewHolder holder;
        // The layout is chosen only when a row is inflated: the edit layout with a checkbox when
        // selectedIndex is 1, otherwise the normal one. Switching modes therefore needs a new
        // adapter, so no row of the old layout is reused.
        if (divView == null) {
            holder = new MessageItemViewHolder();
            if (activity.selectedIndex == 1) {
                divView = inflater.inflate(R.layout.mc_list_message_edit, null);
                // checkBox stays null in normal rows. It is touched only when selectedIndex is 1.
                holder.checkBox = (CheckBox) divView.findViewById(R.id.message_list_edit_check);
            } else {
                divView = inflater.inflate(R.layout.mc_list_message_normal, null);
            }
            holder.itemView = divView.findViewById(R.id.msg_item_view);
            holder.senderText = (TextView) divView.findViewById(R.id.msg_item_view_sender);
            holder.timeText = (TextView) divView.findViewById(R.id.msg_item_view_date);
            holder.contentText = (TextView) divView.findViewById(R.id.msg_item_view_remark);
            holder.unreadIcon = (ImageView) divView.findViewById(R.id.msg_view_unread_icon);
            divView.setTag(holder);
        } else {
            holder = (MessageItemViewHolder) divView.getTag();
        }
        // Each record must hold sender, content, isRead and editorCheck. A missing sender, content
        // or isRead throws. time may be null.
        Map record = getRecord(position);
        String time = (String) record.get("time");
        String sender = record.get("sender").toString();
        String type = (String) record.get("type");
        List<ProfileInfo> list = activity.messageItems;
        if (list != null && list.size() > 0) {
            Iterator<ProfileInfo> it = activity.messageItems.iterator();
            // show the text of the first message type matching this record's type
            while (true) {
                if (it.hasNext()) {
                    ProfileInfo next = it.next();
                    String location = next.getLocation();
                    if (location != null && location.equals(type)) {
                        String birthday = next.getBirthday();
                        com.renritec.nocard.Logger.getInstance().log("+++++++++++++++++++type_id = " + location + "\t content = " + birthday);
                        holder.contentText.setText(birthday);
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        String content = record.get("content").toString();
        Integer isRead = (Integer) record.get("isRead");
        // The sender picks a background from iconMap. An unknown sender falls back to
        // icon_people_no.
        Integer avatarId = (Integer) activity.iconMap.get(sender);
        com.renritec.nocard.Logger.getInstance().log("+++++++++++++++++++++++isRead====" + isRead);
        Boolean checked = (Boolean) record.get("editorCheck");
        if (avatarId == null) {
            avatarId = Integer.valueOf(R.drawable.icon_people_no);
        }
        // Escapes in the content are turned back into characters. For example, backslash followed
        // by n becomes a newline, &#39; becomes ', &quot; becomes " and // becomes /.
        String text = content.replaceAll("\\\\n", "\n").replaceAll("\\\\t", "\t").replaceAll("\\\\r", "\r").replaceAll("&#39;", "'").replaceAll("&quot;", "\"").replaceAll("//", "/");
        if (activity.selectedIndex == 1) {
            if (checked.booleanValue()) {
                holder.checkBox.setBackgroundResource(R.drawable.explain_icon_selected);
            } else {
                holder.checkBox.setBackgroundResource(R.drawable.explain_icon_unselected);
            }
            // A new listener is attached on every bind, so it carries this row's position and
            // checked state, not those of a recycled row.
            holder.checkBox.setOnClickListener(new MessageCheckBoxClickListener(this, checked, holder, position));
        }
        // Only isRead 0 (unread) shows the unread icon. Any other value hides it.
        if (isRead.intValue() == 0) {
            holder.unreadIcon.setVisibility(View.VISIBLE);
        } else {
            holder.unreadIcon.setVisibility(View.GONE);
        }
        holder.senderText.setText("" + text);
        holder.itemView.setBackgroundResource(avatarId.intValue());
        // time must match yyyy-MM-dd HH:mm:ss. Text that fails to parse falls back to the current
        // time.
        if (time != null) {
            Date date = new Date();
            try {
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
            } catch (ParseException e) {
            }
            holder.timeText.setText(TimeFormatter.formatRelativeTime(activity.context, date));
        } else {
            holder.timeText.setText("");
        }
        return divView;
    }
}
