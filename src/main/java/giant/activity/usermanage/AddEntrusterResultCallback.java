/*
 * HTTP callback for the add-entruster request that turns the JSON reply into a message for the
 * activity's resultHandler.
 */
package giant.activity.usermanage;

import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import com.galbevel.lib.http.Callback;

class AddEntrusterResultCallback implements Callback{
	final AddEntruster activity;
	AddEntrusterResultCallback(AddEntruster act){
		activity=act;
		
	}
	@Override
	public void onError(Exception e) {
		
		// 网络通信异常
		activity.resultHandler.sendEmptyMessage(16);
	}

	@Override
	public void onSuccess(String response) {
		
		com.renritec.nocard.Logger.getInstance().log("AddEntruster++++++++++++++++add truster result:"+response);
		Message msg = activity.resultHandler.obtainMessage();
		JSONObject result;
		try {
			result = new JSONObject(response);
			
			// Code 0 is success and is sent as what 19; any other code becomes what itself, with
			// strInfo attached except for 15 and -1072, whose handler cases show fixed feedback.
			int code = result.getInt("code");			
			if (code != 0) {
				// strInfo must be present for nonzero codes, since getString throws JSONException
				// and the reply then ends up as message 16.
				String strInfo = result.getString("strInfo");
				msg.what = code;
				switch (code) {
				
				case 15:
					msg.obj = null;
					break;
				case -1072:
					msg.obj = null;
					break;
				default:
					msg.obj = strInfo;
					break;
				}
				msg.sendToTarget();
				

			} else {
				msg.what = 19;
				msg.sendToTarget();
			}

		} catch (JSONException e) {
			
			e.printStackTrace();
			// Malformed JSON is reported the same way as a network failure, through message 16.
			onError(e);
		}
		
	}
	
}
