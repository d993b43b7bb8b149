package giant.assistant.common;

import android.app.Activity;
import android.widget.Toast;

import giant.application.GammApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.renritec.nocard.Logger;
import giant.assistant.model.LotteryItem;
import giant.assistant.http.JsonCallback;

/**
 * Stores skin and ad images on the application instance instead of notifying a listener.
 */
final class SkinAdCallback extends JsonCallback {
	SkinAdCallback(Activity activity) {
		this.activity = activity;
	}

	final Activity activity;

	@Override
	public void onStart() {
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onSuccess(String want) {
		Logger.getInstance().log("++++++++++++++++++task++respone==>" + want);

		try {
			JSONObject jo = new JSONObject(want);
			int code = jo.getInt("code");
			if (!(code == 0)) {
				String strInfo = jo.getString("strInfo");

				Toast.makeText(activity, strInfo, Toast.LENGTH_SHORT).show();
			} else {
				try {
					String dataObject = jo.getString("dataObject");
					// An empty array leaves the stored items unchanged.
					if (dataObject.equals("[]")) {

						return;
					}
					// All five objects are required; one missing object or field aborts silently
					// and the stored items stay unchanged, since setAdItems runs last.
					JSONObject parent = jo.getJSONObject("dataObject");
					JSONObject temp = parent.getJSONObject("skin_header_img");
					String type = temp.getString("type");
					String imgUrl = temp.getString("img_url");
					LotteryItem skinheaderImg = new LotteryItem();
					skinheaderImg.setImgUrl(imgUrl);
					skinheaderImg.setType(type);

					Map<String, LotteryItem> result = new HashMap<String, LotteryItem>();
					result.put("skin_header_img", skinheaderImg);

					JSONObject temp1 = parent.getJSONObject("skin_bg_img");
					String type1 = temp1.getString("type");
					String image_url = temp1.getString("img_url");

					LotteryItem skinBgImg = new LotteryItem();
					skinBgImg.setType(type1);
					skinBgImg.setImgUrl(image_url);
					result.put("skin_bg_img", skinBgImg);

					// The lottery, recommend and notice entries also need url; only the notice
					// needs show_text.
					JSONObject temp3 = parent.getJSONObject("ADR_daily_lottery");
					String type3 = temp3.getString("type");
					String imageUrl3 = temp3.getString("img_url");
					String url = temp3.getString("url");
					LotteryItem lotteryItem = new LotteryItem();
					lotteryItem.setType(type3);
					lotteryItem.setUrl(url);
					lotteryItem.setImgUrl(imageUrl3);
					// Map keys drop the ADR_ prefix, so readers use daily_lottery, daily_recommend
					// and index_notice, not the JSON names.
					result.put("daily_lottery", lotteryItem);

					JSONObject temp4 = parent.getJSONObject("ADR_daily_recommend");
					String type4 = temp4.getString("type");
					String imageUrl = temp4.getString("img_url");
					String url4 = temp4.getString("url");
					LotteryItem recommemdItem = new LotteryItem();
					recommemdItem.setType(type4);
					recommemdItem.setUrl(url4);
					recommemdItem.setImgUrl(imageUrl);
					result.put("daily_recommend", recommemdItem);

					JSONObject temp5 = parent.getJSONObject("ADR_index_notice");
					String type5 = temp5.getString("type");
					String imageUrl5 = temp5.getString("img_url");
					String url5 = temp5.getString("url");
					String showText = temp5.getString("show_text");
					LotteryItem noticeItem = new LotteryItem();
					noticeItem.setType(type5);
					noticeItem.setUrl(url5);
					noticeItem.setImgUrl(imageUrl5);
					noticeItem.setShowText(showText);
					result.put("index_notice", noticeItem);

					// Replaces the stored items with a map of five entries.
					GammApplication.getInstance().setAdItems(result);

				} catch (Exception e) {

				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onFailure(Throwable e, String message) {
		Logger.getInstance().log("++++++++++++++Exception = " + e);
		Toast.makeText(activity, "" + message, Toast.LENGTH_SHORT).show();

	}
}
