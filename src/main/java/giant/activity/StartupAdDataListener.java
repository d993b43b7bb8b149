/*
 * Receives the startup ad list and copies each item's image URL, value and type into the main
 * screen's fields. When an item has an image and no popup exists yet, it schedules PopupTimerTask
 * to run 800 ms later. With several items each one overwrites the fields, so the popup and click
 * handler see the last item's values.
 */
package giant.activity;

import giant.assistant.model.LotteryItem;
import giant.assistant.listener.AssistantEventListener;

import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;

class StartupAdDataListener implements AssistantEventListener{
	final MainTabActivity activity;
	StartupAdDataListener(MainTabActivity act){
		this.activity = act;
	}
	
    @SuppressWarnings("unchecked")
	@Override
    public void onResult(Object data) {
		LinkedList<Map<String, Object>> items = (LinkedList<Map<String, Object>>)data;
		if (items != null && items.size() > 0) {
			for(Map<String,Object> map:items) {
				activity.userInfo = (LotteryItem) map.get("startup_ad");
				activity.accountAvatarUrl = activity.userInfo.getImageUrl();
				activity.nickName = activity.userInfo.getValue();
				activity.accountType = activity.userInfo.getType();

				// show the ad popup shortly after, if it isn't there yet
				if(activity.accountAvatarUrl != null && activity.accountAvatarUrl.length() > 0){
					Timer timerTask = new Timer();
					if(activity.accountPopup == null){
						timerTask.schedule(new PopupTimerTask(activity), 800);
					}
				}
			}
		}
    }
}
