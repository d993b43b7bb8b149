package giant.assistant.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import giant.assistant.model.ContentItem;
import giant.assistant.listener.AssistantEventListener;
import giant.assistant.http.JsonCallback;

/**
 * Splits tasks into two lists keyed "1" and "2", each starting with a title-only header item.
 */
final class TaskListCallback extends JsonCallback {
	TaskListCallback(Activity activity, AssistantEventListener listener, ProgressDialog progressDialog) {
		this.activity = activity;
		this.listener = listener;
		this.progressDialog = progressDialog;
	}

	final Activity activity;
	final AssistantEventListener listener;
	final ProgressDialog progressDialog;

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
			if (!(code == 0)) {
				String strInfo = jo.getString("strInfo");

				Toast.makeText(activity, strInfo, Toast.LENGTH_SHORT).show();
			} else {
				try {
					String dataObject = jo.getString("dataObject");
					// This return skips the dismissal at the end, so the dialog is dismissed here first.
					if (dataObject.equals("[]")) {
						if (progressDialog != null && progressDialog.isShowing())
							AssistantApi.dismissDialog(progressDialog);
						return;
					}
					Map<String, List<ContentItem>> resultmap = new HashMap<String, List<ContentItem>>();

					// Here dataObject must be an object holding arrays "1" and "2"; a missing one
					// throws into the catch, so the listener is not called.
					JSONObject parent = jo.getJSONObject("dataObject");

					List<ContentItem> dailyTaskList = new ArrayList<ContentItem>();
					//添加标题项
					ContentItem contentItem = new ContentItem();
					contentItem.setTitle("今日任务");
					// The header sits at index 0, so real tasks start at index 1 and the list is
					// never empty.
					dailyTaskList.add(contentItem);

					JSONArray daliyTask = parent.getJSONArray("1");
					if (daliyTask != null && daliyTask.length() > 0) {
						for (int i = 0; i < daliyTask.length(); i++) {
							JSONObject arrayObj = daliyTask.getJSONObject(i);
							// Each task needs id, title, status and img_url; one missing field
							// drops the whole result.
							String id = arrayObj.getString("id");
							String title = arrayObj.getString("title");
							String status = arrayObj.getString("status");
							String img_url = arrayObj.getString("img_url");
							ContentItem item = new ContentItem();
							item.setImgUrl(img_url);
							item.setTitle(title);
							item.setId(id);
							item.setStatus(status);

							dailyTaskList.add(item);
						}
					}

					resultmap.put("1", dailyTaskList);

					List<ContentItem> specialTasklist = new ArrayList<ContentItem>();
					//添加标题项
					ContentItem specialItem = new ContentItem();
					specialItem.setTitle("特殊任务");
					specialTasklist.add(specialItem);
					JSONArray specialmessage = parent.getJSONArray("2");
					if (specialmessage != null && specialmessage.length() > 0) {
						for (int i = 0; i < specialmessage.length(); i++) {
							JSONObject arrayObj = specialmessage.getJSONObject(i);
							String id = arrayObj.getString("id");
							String title = arrayObj.getString("title");
							String status = arrayObj.getString("status");
							String img_url = arrayObj.getString("img_url");
							ContentItem item = new ContentItem();
							item.setImgUrl(img_url);
							item.setTitle(title);
							item.setId(id);
							item.setStatus(status);
							specialTasklist.add(item);
						}
					}
					resultmap.put("2", specialTasklist);

					// Keys "1" and "2" are always both present when the listener is called.
					listener.onResult(resultmap);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (progressDialog != null && progressDialog.isShowing())
			AssistantApi.dismissDialog(progressDialog);
	}

	@Override
	public void onFailure(Throwable e, String message) {
		Toast.makeText(activity, "" + message, Toast.LENGTH_SHORT).show();

		if (progressDialog != null && progressDialog.isShowing())
			AssistantApi.dismissDialog(progressDialog);
	}
}
