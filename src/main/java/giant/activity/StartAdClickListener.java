/*
 * Handles taps on the startup ad in the account popup. If preferences record no bound accounts,
 * the tap only closes the popup. Otherwise it opens the ad's target according to accountType and
 * then closes the popup. The type and values come from the fields StartupAdDataListener fills from
 * the ad item.
 */
package giant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.umeng.analytics.MobclickAgent;

import giant.activity.plugin.manage.PluginLauncher;
import giant.activity.privilege.WebPrivilegeItemActivity;

import org.json.JSONException;
import org.json.JSONObject;

class StartAdClickListener implements OnClickListener {
	final MainTabActivity activity;
	StartAdClickListener(MainTabActivity act){
		this.activity = act;
	}
	
	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(activity, "start_ad");
		
		// A stored count of 0, or no stored count at all, means no bound account, so no ad target
		// is opened.
		if(activity.preferences.getInt("bind_account_current_size", 0) == 0){
			 if(activity.accountPopup != null && activity.accountPopup.isShowing()){
		    	activity.accountPopup.dismiss();
			 }
		}else{
			String itemId = activity.userInfo.getValue();
			
			// open the ad target according to its type; anything else is treated as a url
			if (activity.accountType != null && !activity.accountType.equals("url")) {
				// event and task both open the privilege web page for the item id, and task also
				// adds the today_plan flag; a type other than these three opens nothing but still
				// closes the popup.
				if (activity.accountType.equals("event")) {
					Intent intent = new Intent(activity, WebPrivilegeItemActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("privilege_item_id", itemId);
					bundle.putString("privilege_item_title", "特权");
					intent.putExtras(bundle);
					activity.startActivity(intent);
				} else if (activity.accountType.equals("task")) {
					Intent intent = new Intent(activity, WebPrivilegeItemActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("privilege_item_id", itemId);
					bundle.putString("privilege_item_title", "今日任务");
					bundle.putString("today_plan", "today_plan");
					intent.putExtras(bundle);
					activity.startActivity(intent);
				} else if (activity.accountType.equals("plugin")) {
					// For plugin ads the value is a JSON object whose id field holds the plugin id
					// as a string, so {"id":"42"} opens plugin 42; JSON errors are only printed.
					String value = activity.userInfo.getValue();
					
					try {
						JSONObject obj = new JSONObject(value);
						int pluginId = Integer.parseInt(obj.getString("id"));
						PluginLauncher.openDetail(pluginId, activity);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				// A null or url type opens the web screen with nickName as the URL; nickName holds
				// the ad item's value, as set by StartupAdDataListener.
				Intent intent = new Intent(activity, WebActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", activity.nickName);
				bundle.putString("extra_title", "活动详情");
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
			
			// Runs after every launch attempt, including types that open nothing.
			if(activity.accountPopup != null && activity.accountPopup.isShowing()){
				activity.accountPopup.dismiss();
			}
		}
	}
}
