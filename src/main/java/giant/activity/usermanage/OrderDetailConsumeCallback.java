/*
 * Handles the reply to a consume-integration request for the order at a stored position in
 * OrderDetailActivity. If the request fails it posts 29. A reply with code 0 posts 44 with the
 * position in arg1, which OrderDetailHandler uses to mark that order consumed and refresh the
 * list. Any other code posts 50 with the server's strInfo text for a toast.
 */
package giant.activity.usermanage;

import android.os.Message;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class OrderDetailConsumeCallback implements Callback {
	final int position;

	final OrderDetailActivity activity;

	OrderDetailConsumeCallback(OrderDetailActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onError(Exception ex) {
		Logger.logWarning(
				"OrderActivity",
				(new StringBuilder("set default account  exception:"))
						.append(ex).toString());
		activity.handler.sendEmptyMessage(29);
	}

	@Override
	public void onSuccess(String result) {
		Logger.logInfo("OrderActivity", (new StringBuilder(
				"consume integration")).append(result).toString());

		try {
			// The message is obtained before parsing, so on a parse failure it is never sent.
			Message msg = activity.handler.obtainMessage();
			JSONObject json = new JSONObject(result);
			if (json.getInt("code") != 0) {
				String info = json.getString("strInfo");
				msg.what = 50;
				msg.obj = info.toString();
				msg.sendToTarget();
			} else {
				msg.arg1 = position;
				msg.what = 44;
				msg.sendToTarget();
			}
		} catch (JSONException e) {
			// Reached when the reply is not JSON or lacks code or strInfo. The generic data
			// error message is sent then.
			e.printStackTrace();
			activity.handler.sendEmptyMessage(29);
		}
	}
}
