package giant.assistant.common;

import android.app.Activity;
import android.widget.Toast;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import giant.assistant.model.LotteryItem;
import giant.assistant.listener.AssistantEventListener;
import giant.assistant.http.JsonCallback;

/**
 * Reads the startup ad; this callback has no progress dialog to dismiss.
 */
final class StartupAdCallback extends JsonCallback {
	StartupAdCallback(Activity activity, AssistantEventListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	final Activity activity;
	final AssistantEventListener listener;

	@Override
	public void onStart() {
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onSuccess(String want) {
		try {
			JSONObject jo = new JSONObject(want);
			int code = jo.getInt("code");
			if ( !(code == 0)) {
				String strInfo = jo.getString("strInfo");

				Toast.makeText(activity, strInfo, Toast.LENGTH_SHORT).show();
			} else {
				try {
					String dataObject = jo.getString("dataObject");
					if ( dataObject.equals("[]")) {

						return;
					}

					// The listener gets a one-element list whose map holds the ad under
					// "startup_ad".
					List<Map<String, LotteryItem>> startmap = new LinkedList<Map<String, LotteryItem>>();

					JSONObject parent = jo.getJSONObject("dataObject");
					// Needs ADR_startup_ad with type, url, show_text and img_url; any missing
					// field silently skips the listener.
					JSONObject message = parent.getJSONObject("ADR_startup_ad");
					String type = message.getString("type");
					String url = message.getString("url");
					String showText = message.getString("show_text");
					String imgUrl = message.getString("img_url");

					Map<String, LotteryItem> result = new HashMap<String, LotteryItem>();

					LotteryItem startupitem = new LotteryItem();
					startupitem.setUrl(url);
					startupitem.setType(type);
					startupitem.setShowText(showText);
					startupitem.setImgUrl(imgUrl);
					result.put("startup_ad", startupitem);

					startmap.add(result);

					listener.onResult(startmap);

				} catch (Exception e) {

				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onFailure(Throwable e, String message) {
		// "" + message shows "null" instead of passing a null message.
		Toast.makeText(activity, "" + message, Toast.LENGTH_SHORT).show();

	}
}
