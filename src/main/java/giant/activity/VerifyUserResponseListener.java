/*
 * Maps the verification reply to handler messages. A failed request or unparseable JSON sends 29.
 * A non-zero code sends 15 and then the server's strInfo as a toast message, and code 0 sends 54.
 */
package giant.activity;

import android.os.Message;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class VerifyUserResponseListener implements Callback {
	final VerifyUserActivity activity;
	VerifyUserResponseListener(VerifyUserActivity act){
		this.activity = act;
	}
	
	@Override
	public void onError(Exception e) {
		Logger.logWarning("VerifyUserActivity", "login event error:" + e);
		activity.handler.sendEmptyMessage(29);
	}

	@Override
	public void onSuccess(String data) {
		Logger.logInfo("VerifyUserActivity", "response data after verfin user:" + data);
		
		try {
			JSONObject obj = new JSONObject(data);
			int rtnValue = obj.getInt("code");
			if(rtnValue != 0) {
				// 15 has no case in VerifyUserHandler, so it only closes the progress dialog; the
				// next message, with what 0, carries the toast text.
				activity.handler.sendEmptyMessage(15);
				String errorStr = obj.getString("strInfo");
				Message msg = activity.handler.obtainMessage();
				msg.obj = errorStr;
				msg.sendToTarget();
				
			}else{
				try {
					activity.handler.sendEmptyMessage(54);
				} catch (Exception e) {
					Logger.logInfo("VerifyUserActivity", "exception" + e);
				}
			}
		} catch (JSONException e) {
			// Unparseable JSON is reported like a network error.
			e.printStackTrace();
			activity.handler.sendEmptyMessage(29);
		}
        
		
	}
}
