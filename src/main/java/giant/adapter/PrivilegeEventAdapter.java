/*
 * Lists game types as privilege_item rows and decorates each row with data from two event sources.
 * The image and subtitle come from the first entry in privileges whose game id equals the row's
 * game id. The badge shows when filterEvents finds an uncompleted event for the current user and
 * that game in the application's global event list. filterEvents fills two reused fields,
 * userEvents and matchingEvents, so the next call overwrites its result. getView therefore uses
 * the result right away for each row.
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
import giant.account.AppData;
import giant.application.GammApplication;
import giant.assistant.model.GameType;
import giant.assistant.model.PrivilegeEvent;
import giant.view.RemoteImageView;

import java.util.LinkedList;

public class PrivilegeEventAdapter extends BaseAdapter {

	private Context context = null;
	private LinkedList items;
	private LinkedList privileges;
	private LinkedList userEvents = new LinkedList();
	private LinkedList matchingEvents = new LinkedList();
	
	public PrivilegeEventAdapter(Context context, LinkedList privileges, LinkedList items){
		this.context = context;
		this.privileges = privileges;
		this.items = items;
	}
	
	/**
	 * Works in two passes: it first keeps events whose user id equals the signed-in user's, then
	 * keeps those whose game id equals gameId. It returns the shared matchingEvents list. When the
	 * global list is null or empty it returns null and leaves both lists as they were. Example:
	 * global events for users U, U and V with games g1, g2 and g1, current user U and gameId g1
	 * give two user events and one match.
	 */
	public LinkedList filterEvents(String gameId){
		LinkedList privilegeEventList = GammApplication.getInstance().getPrivilegeEvents();
		String mUID = AppData.getInstance().getUserId();
		if(privilegeEventList != null && privilegeEventList.size() > 0){
			// Both lists are fields that persist between calls, so without clearing, events from
			// earlier rows would pile up in them.
			if(userEvents != null && userEvents.size() > 0){
				userEvents.clear();
			}
			if(matchingEvents != null && matchingEvents.size() > 0){
				matchingEvents.clear();
			}
			//get current user's event list
			for(int i = 0; i < privilegeEventList.size(); i++){
				PrivilegeEvent userEvent = (PrivilegeEvent)privilegeEventList.get(i);
				String userID = userEvent.getUserId();
				if(userID != null && userID.equals(mUID)){
					userEvents.add(userEvent);
				}
			}
			//get the events that matches to current GAME ID
			for(int i = 0; i < userEvents.size(); i++){
				PrivilegeEvent userEvent = (PrivilegeEvent)userEvents.get(i);
				String eventId = userEvent.getGameId();
				if(eventId != null && eventId.equals(gameId)){
					matchingEvents.add(userEvent);
				}
			}
			com.renritec.nocard.Logger.getInstance().log("\\\\\\\\\\\\t  mPrivilegeEventList = " + privilegeEventList.size() + "\t " );
			return this.matchingEvents;
		}
		return null;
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
		EventHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.privilege_item, null);
			holder = new EventHolder(this);
			holder.image = (RemoteImageView)convertView.findViewById(R.id.image);
			holder.title = (TextView)convertView.findViewById(R.id.privilege_title);
            holder.subtitle = (TextView)convertView.findViewById(R.id.privilege_subtitle);
            holder.badge = (ImageView)convertView.findViewById(R.id.badge);
			convertView.setTag(holder);
		} else {
			holder = (EventHolder) convertView.getTag();
		}
		// items must hold GameType objects and privileges must hold PrivilegeEvent objects.
		GameType gameType = (GameType) items.get(pos);
		String imageUrl = null;
		String subtitle = null;
		String firstTitle = gameType.getName();
		String gameId = gameType.getId();
		
		// Only the first matching event supplies the image and subtitle. With no match both stay
		// null, so the row shows the default image and a blank subtitle.
		for(int i = 0; i < privileges.size(); i++){
		    PrivilegeEvent event = (PrivilegeEvent)privileges.get(i);
            String tempId = event.getGameId();
            if(tempId != null && tempId.equals(gameId)){
                imageUrl = event.getImageUrl();
                subtitle = event.getBadge();
                break;
            }
		}
		// Counts the uncompleted events. Example: three matches with one completed give 2, which
		// shows the badge.
		int new_events = 0;
		LinkedList itemEvents = filterEvents(gameId);
		if(itemEvents != null && itemEvents.size() > 0){
		    for(PrivilegeEvent event : (LinkedList<PrivilegeEvent>) itemEvents){
		        if(!event.isCompleted()){
		            new_events++;
		        }
		    }
		}
		if(new_events > 0){
		    holder.badge.setVisibility(View.VISIBLE);
		}else{
		    holder.badge.setVisibility(View.GONE);
		}
		
        // A recycled row may keep an earlier image, so the fallback branch sets the default
        // resource explicitly.
        if (imageUrl != null && !imageUrl.equals("null") && imageUrl.length() > 0) {
            holder.image.setDefaultImage(R.drawable.default_privilege);
            holder.image.loadImage(imageUrl, "round", 10.0f);
            holder.image.setCircleMode(false);
        } else {
            holder.image.setImageResource(R.drawable.default_privilege);
        }

        // Both text views are always written, blanking them for missing values, so reused rows do
        // not keep old text.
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
