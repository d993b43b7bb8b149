/*
 * Lists PrivilegeEvent entries as privilege_item rows. getView reuses a row's PrivilegeHolder when
 * Android passes a row back. It shows the badge only for events that are not completed. It gives
 * the event's image URL to the RemoteImageView along with a default picture. It fills the title
 * and the subtitle, and the subtitle text comes from the event's badge field.
 */
package giant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import giant.R;
import giant.assistant.model.PrivilegeEvent;
import giant.view.RemoteImageView;

import java.util.LinkedList;

public class PrivilegeAdapter extends BaseAdapter {

	private Context context = null;
	private LinkedList items;
	
	public PrivilegeAdapter(Context context, LinkedList items){
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return (items != null) ? items.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
		return (items != null) ? items.get(pos) : null;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		PrivilegeHolder holder;
		// Only a new row inflates the layout and looks up its views; a recycled row reads them
		// from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.privilege_item, null);
			holder = new PrivilegeHolder(this);
			holder.image = (RemoteImageView)convertView.findViewById(R.id.image);
			holder.title = (TextView)convertView.findViewById(R.id.privilege_title);
            holder.subtitle = (TextView)convertView.findViewById(R.id.privilege_subtitle);
            holder.badge = (ImageView)convertView.findViewById(R.id.badge);
			convertView.setTag(holder);
		} else {
			holder = (PrivilegeHolder) convertView.getTag();
		}
		// getCount returns 0 for a null list, so the list shows no rows in that case. Each entry
		// must be a PrivilegeEvent.
		PrivilegeEvent events = (PrivilegeEvent) items.get(pos);
		String imageUrl = events.getImageUrl();
		String subtitle = events.getBadge();
		String firstTitle = events.getTitle();
		// Rows are reused, so both branches set visibility; setting only one would leave the badge
		// state of the row shown before.
		if(events.isCompleted()){
		    holder.badge.setVisibility(View.GONE);
		}else{
		    holder.badge.setVisibility(View.VISIBLE);
        }
        // The image is loaded only for a URL that is not null, empty or "null"; otherwise the
        // default image is shown.
        if (imageUrl != null && !imageUrl.equals("null") && imageUrl.length() > 0) {
            holder.image.setDefaultImage(R.drawable.default_privilege);
            holder.image.setImageUrl(imageUrl);
            holder.image.setCircleMode(false);
        } else {
            // A recycled row may still hold an earlier row's image, so the default is set here
            // explicitly.
            holder.image.setImageResource(R.drawable.default_privilege);
        }
        
        // Setting empty text, rather than skipping the call, keeps a reused row from showing the
        // previous title or subtitle.
        if (firstTitle != null && !firstTitle.equals("null") && firstTitle.length() > 0)
            holder.title.setText(firstTitle);
        else
            holder.title.setText("");
        if (subtitle != null && !subtitle.equals("null") && subtitle.length() > 0)
            holder.subtitle.setText(subtitle);
        else
            holder.subtitle.setText("");

        return convertView;
	}
}
