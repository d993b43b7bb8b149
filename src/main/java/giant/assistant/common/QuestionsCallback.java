/*
 * Handles the reply to AssistantApi.loadQuestions. On code 0, the dataObject object is read as a
 * map: each key becomes an IdNameItem id and its string value the name, and the list is passed to
 * the listener. A non-zero code shows strInfo. An empty object returns without a result, and the
 * dialog is closed on every path.
 */
package giant.assistant.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import giant.assistant.model.IdNameItem;
import giant.assistant.http.JsonCallback;
import giant.assistant.listener.AssistantEventListener;

/**
 * 加载服务器端得到的问题列表
 */
final class QuestionsCallback extends JsonCallback {

	final Activity activity;
	final AssistantEventListener listener;
	final ProgressDialog dialog;

	QuestionsCallback(Activity activity, AssistantEventListener listener,
			ProgressDialog dialog) {
		this.activity = activity;
		this.listener = listener;
		this.dialog = dialog;
	}

	@Override
	public void onFailure(Throwable error, String content) {
		Toast.makeText(activity, content, Toast.LENGTH_SHORT).show();
		if (dialog != null && dialog.isShowing()) {
			AssistantApi.dismissDialog(dialog);
		}
	}

	@Override
	public void onSuccess(String message) {

		try {
			JSONObject json = new JSONObject(message);
			
			int code = json.getInt("code");
			if (code != 0) {
				String strInfo = json.getString("strInfo");
				Toast.makeText(activity, strInfo, Toast.LENGTH_SHORT).show();
			}else {
				// getJSONObject throws when dataObject is not an object, for example an empty
				// array "[]"; that exception is caught below and the listener is not called.
				json = json.getJSONObject("dataObject");
				
				if (json==null || json.length()<=0) {
					if (dialog != null && dialog.isShowing()) {
						AssistantApi.dismissDialog(dialog);
					}
					return;
				}
				
				List<IdNameItem> itemList = new ArrayList<IdNameItem>();
				
			  	// Each entry yields one item; for example, {"1":"x","2":"y"} gives two items, one
			  	// with id 1 and name x and one with id 2 and name y.
			  	Iterator<String> keys = json.keys();
			  	while (keys.hasNext()) {
					String key = keys.next();
					
					String value = json.getString(key);
					
					IdNameItem item = new IdNameItem();
					
					item.setId(key);
					
					item.setName(value);
					
					itemList.add(item);
				}
			  	
			    listener.onResult(itemList);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (dialog != null && dialog.isShowing()) {
			AssistantApi.dismissDialog(dialog);
		}
	}

	@Override
	public void onStart() {}

	@Override
	public void onFinish() {}

}
