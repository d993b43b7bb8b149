/*
 * Turns the HTTP response to a sweep request into messages for the activity's resultHandler, which
 * shows them as toasts. onError sends message 29. A nonzero code sends strInfo. Code 0 sends
 * message 18 carrying dataObject.msg. A response that cannot be parsed is only printed.
 */
package giant.activity;

import android.os.Message;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class SweepResultCallback implements Callback {
	final QrcodeSweepResultActivity activity;

	SweepResultCallback(QrcodeSweepResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(Exception e) {
		Logger.i("QrcodeSweepResultActivity", "response result after sweep callBack:onError" + e);
		activity.resultHandler.sendEmptyMessage(29);
	}

	@Override
	public void onSuccess(String response) {
		Logger.i("QrcodeSweepResultActivity", "response result after sweep callBack:" + response);
		try {
			JSONObject jsonObject = new JSONObject(response);
			int code = jsonObject.getInt("code");
			Message message = activity.resultHandler
					.obtainMessage();
			// Here what keeps its default of 0, so the handler only toasts the text.
			if (code != 0) {
				message.obj = jsonObject.getString("strInfo");
				message.sendToTarget();
			} else {
				try {
					JSONObject dataObject = jsonObject.getJSONObject("dataObject");
					message.what = 18;
					message.obj = dataObject.getString("msg");
					message.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
}
