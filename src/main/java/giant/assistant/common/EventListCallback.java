/*
 * Parses the reply to AssistantApi.loadEvents into one PrivilegeAd used as a container. dataObject
 * must be an array whose first four entries are, in order, events, ads, categories and game types;
 * each becomes a LinkedList of model objects set on the container, which the listener then
 * receives. A non-zero code shows strInfo instead, and an empty dataObject ends quietly. Any parse
 * error is printed and leaves the listener uncalled. The dialog is closed on every path.
 */
package giant.assistant.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

import giant.assistant.model.CategoryItem;
import giant.assistant.model.GameType;
import giant.assistant.model.PrivilegeAd;
import giant.assistant.model.PrivilegeEvent;
import giant.assistant.http.JsonCallback;
import giant.assistant.listener.AssistantEventListener;

import com.renritec.nocard.Logger;

/**
 * 任务，活动;广告;分类信息;游戏类型
 */
final class EventListCallback extends JsonCallback {

	final Activity activity;
	final AssistantEventListener listener;
	final ProgressDialog dialog;

	EventListCallback(Activity activity, AssistantEventListener listener,
			ProgressDialog dialog) {
		this.activity = activity;
		this.listener = listener;
		this.dialog = dialog;
	}

	@Override
	public void onFailure(Throwable error, String content) {
		Toast.makeText(activity, content, Toast.LENGTH_SHORT).show();
		 if(dialog != null && dialog.isShowing()){
			 AssistantApi.dismissDialog(dialog);
		 }
		
	}

	@Override
	public void onSuccess(String message) {
		Logger.getInstance().log("++++++++++++"+message+"    <<<<<<end");
		
		// Filled by the four setters below; the listener gets it only after all four lists are
		// built, so one bad entry in any list drops the whole result.
		PrivilegeAd ad = new PrivilegeAd();
		
		try {
			JSONObject json = new JSONObject(message);

			int code = json.getInt("code");

			if (code != 0) {

				String strInfo = json.getString("strInfo");

				Toast.makeText(activity, strInfo, Toast.LENGTH_SHORT).show();
			} else {

				JSONArray jsonArray = json.getJSONArray("dataObject");
				
				// An empty array closes the dialog and returns without calling the listener.
				if (jsonArray == null || jsonArray.length() <= 0) {
					if(dialog!=null&&dialog.isShowing()){
						 AssistantApi.dismissDialog(dialog);
					 }
					return;
				}

				// Positions are fixed: 0 holds events, 1 ads, 2 categories and 3 game types; fewer
				// than four entries throws, and the exception is caught below.
				JSONArray eventArray = jsonArray.getJSONArray(0);
				
				JSONArray adArray = jsonArray.getJSONArray(1);
				
				JSONArray categoryArray = jsonArray.getJSONArray(2);

				JSONArray gameTypesArray = jsonArray.getJSONArray(3);

				LinkedList<PrivilegeEvent> eventList = new LinkedList<PrivilegeEvent>();

				for (int i = 0; i < eventArray.length(); i++) {
					JSONObject eventObj = eventArray.getJSONObject(i);

					String title = eventObj.getString("title");

					String imgUrl = eventObj.getString("img_url");

					String descreption = eventObj.getString("description");

					String startTime = eventObj.getString("start_time");

					String endTime = eventObj.getString("end_time");

					String type = eventObj.getString("type");
					
					Boolean visited = eventObj.getBoolean("visited");
					
					String id = eventObj.getString("id");
					
					String cateId = eventObj.getString("category_id");
					
					PrivilegeEvent mPrivilegeEvent = new PrivilegeEvent();
					mPrivilegeEvent.setDescription(descreption);
					mPrivilegeEvent.setEndTime(endTime);
					mPrivilegeEvent.setStartTime(startTime);
					mPrivilegeEvent.setTitle(title);
					mPrivilegeEvent.setImgUrl(imgUrl);
					mPrivilegeEvent.setType(type);
					mPrivilegeEvent.setVisited(visited);
					mPrivilegeEvent.setId(id);
					mPrivilegeEvent.setCategoryId(cateId);
					// The timestamp comes from the local clock in whole seconds at parse time, not
					// from the server; for example, 12345678 ms becomes 12345.
					mPrivilegeEvent.setTimestamp(System.currentTimeMillis() / 1000);
					
					eventList.add(mPrivilegeEvent);
				}

				//放置事件列表
				
				ad.setEventList(eventList);

				LinkedList<PrivilegeAd> adList = new LinkedList<PrivilegeAd>();
				for (int j = 0; j < adArray.length(); j++) {

					JSONObject adObj = adArray.getJSONObject(j);

					String event_id = adObj.getString("event_id");
					String adImg = adObj.getString("ad_img");
					String adType = adObj.getString("type");

					PrivilegeAd mPrivilegeAd = new PrivilegeAd();

					mPrivilegeAd.setAdImg(adImg);

					mPrivilegeAd.setEventId(event_id);

					mPrivilegeAd.setType(adType);

					adList.add(mPrivilegeAd);
				}

				//放置广告列表

				ad.setAdList(adList);

				LinkedList<CategoryItem> items = new LinkedList<CategoryItem>();

				for (int k = 0; k < categoryArray.length(); k++) {

					JSONObject categoryObj = categoryArray.getJSONObject(k);

					String name = categoryObj.getString("name");

					// Category ids are read as integers, while event category_id and game type ids
					// are kept as strings.
					Integer cateid = categoryObj.getInt("id");
					
					CategoryItem item = new CategoryItem();

					item.setId(cateid);

					item.setName(name);

					items.add(item);
				}

				//放置分类信息
				
				ad.setCategoryList(items);


				LinkedList<GameType> gametypeList = new LinkedList<GameType>();
				for (int m = 0; m < gameTypesArray.length(); m++) {

					JSONObject adObj = gameTypesArray.getJSONObject(m);

					String name = adObj.getString("name");
					String id = adObj.getString("id");

					Logger.getInstance().log(
							"==================++++toString==============>" + "name="
									+ name+ "\t id = "+id);

					GameType gameType = new GameType();

					gameType.setId(id);
					gameType.setName(name);

					gametypeList.add(gameType);
				}

				//放置游戏类型列表

				ad.setGameTypeList(gametypeList);
				
				// The listener is reached only when every entry in all four arrays parsed.
				listener.onResult(ad);
				
			}
		}  catch (Exception e) {
			e.printStackTrace();
		}

		
		
		if(dialog!=null&&dialog.isShowing()){
			 AssistantApi.dismissDialog(dialog);
		 }

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onFinish() {

	}

}
