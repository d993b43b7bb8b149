/*
 * Turns the order-info HTTP reply for OnLinePayV2Activity into a message on orderHandler. A
 * nonzero code sends what 31 with strInfo. Code 0 unwraps dataObject, decrypts its query field
 * with the DesCipher2 given at construction, and sends what 30 with the plain text. Network
 * errors, JSON errors and decryption errors send the empty message 35.
 */
package giant.activity.usermanage;

import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

class OrderInfoCallback implements Callback {
	final OnLinePayV2Activity activity;
	final DesCipher2 request;

	OrderInfoCallback(OnLinePayV2Activity activity, DesCipher2 request) {
		super();
		this.activity = activity;
		this.request = request;
	}

	@Override
	public void onError(Exception ex) {
		Logger.logInfo("OnLinePayActivity", "response after getOrderInfo"
				+ " exception:" + ex);
		activity.orderHandler.sendEmptyMessage(35);
	}

	@Override
	public void onSuccess(String response) {
		Logger.logInfo("OnLinePayActivity", "response after getOrderInfo:"
				+ response);

		try {
			JSONObject responseJson = new JSONObject(response);
			int resultCode = responseJson.getInt("code");

			Message msg = activity.orderHandler.obtainMessage();

			if (resultCode != 0) {
				String message = responseJson.getString("strInfo");
				msg.what = 31;
				msg.obj = message;
				msg.sendToTarget();
			} else {
				try {

					// dataObject is itself a JSON string, so it has to be parsed a second time to
					// reach query.
					String dataString = responseJson.getString("dataObject");
					JSONObject descriptJson = new JSONObject(dataString);
					String dataStringDES = descriptJson.getString("query");

					// The inner catch takes any Exception, so a decrypt failure is reported as 35
					// and does not escape the callback.
					String orderInfo = request.decrypt(dataStringDES);
					Logger.logInfo("OnLinePayActivity", "decry query:"
							+ orderInfo);
					msg.what = 30;
					msg.obj = orderInfo;
					msg.sendToTarget();

				} catch (Exception e) {
					Logger.logInfo("OnLinePayActivity", "exception" + e);
					activity.orderHandler.sendEmptyMessage(35);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
			activity.orderHandler.sendEmptyMessage(35);
		}
	}
}
