/*
 * Handles the server reply for the recommended-app list by posting messages to the activity's
 * handler. A failed request posts 16. A parsed reply first posts 15 so the handler closes the
 * progress dialog. It then either posts the server's strInfo text for a toast or passes the JSON
 * to parseRecommendations.
 */
package giant.activity;

import android.os.Message;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class AppListResponseListener implements Callback{
	final AppRecommendActivity activity;
	AppListResponseListener(AppRecommendActivity act){
		this.activity = act;
	}
	
	@Override
	public void onError(Exception e) {
		Logger.logWarning("AppRecommendActivity", "response app list error:"+e);
		activity.handler.sendEmptyMessage(16);
	}

	@Override
	public void onSuccess(String data) {
		Logger.logInfo("AppRecommendActivity", "response app list:"+data);
		
		JSONObject json;
		try {
			json = new JSONObject(data);
			int rtnValue = json.getInt("code");
			
			// Sent before the code is checked, so the dialog closes whether the server reports
			// success or an error.
			activity.handler.sendEmptyMessage(15);
			
			if(rtnValue != 0){
				String errorStr = json.getString("strInfo");
				Message msg = activity.handler.obtainMessage();
	            msg.obj = errorStr;
	            msg.sendToTarget();
			}else{
				try {
					activity.parseRecommendations(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			activity.handler.sendEmptyMessage(15);
		}
		
	}
}
