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

import giant.utils.ToastUtils;
import com.renritec.nocard.Logger;
import giant.assistant.listener.AssistantEventListener;
import giant.assistant.http.JsonCallback;

/**
 * Converts the order list into one map per order, using the string keys set below.
 */
final class OrderListCallback extends JsonCallback {
	OrderListCallback(Activity activity, ProgressDialog progressDialog, AssistantEventListener listener) {
		this.activity = activity;
		this.progressDialog = progressDialog;
		this.listener = listener;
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
			Logger.getInstance().log("+++++++++++ ++++>respones ====>" + want);

			JSONObject jo = new JSONObject(want);
			int code = jo.getInt("code");
			if(!(code == 0)){

				String strInfo = jo.getString("strInfo");

				Toast.makeText(activity, strInfo, Toast.LENGTH_SHORT).show();
			} else{
				// Any error in this block is dropped without logging; the listener is not called
				// and the dialog is still dismissed below.
				try {
					String dataObject = jo.getString("dataObject");
					// This return skips the dismissal at the end, so the dialog is closed here
					// first.
					if(dataObject.equals("[]")){
						if ((progressDialog != null) && (progressDialog.isShowing()))
							AssistantApi.dismissDialog(progressDialog);
						ToastUtils.showToast(activity, "暂时还没有订单");
						return;
					}
					List<Map<String,Object>> result=new ArrayList<Map<String,Object>>();
					JSONArray array = new JSONArray(dataObject);
					for(int i= 0; i< array.length(); i++){
						// Each element is parsed again from its text, so it must be a JSON object.
						String object = array.getString(i);
						JSONObject ja= new JSONObject(object);
						String ordid = ja.getString("ordid");
						String money = ja.getString("money");
						String point = ja.getString("point");
						String creatime=ja.getString("creatime");
						String rectime = ja.getString("rectime");
						String crop = ja.getString("crop");
						String cropName = null;
						// Optional fields: missing or null cropname and type stay null, ip becomes
						// "", bonus and bonustat become 0.
						if(!ja.isNull("cropname")){
							cropName = ja.getString("cropname");}
						String type = null;
						if(!ja.isNull("type")){
							type = ja.getString("type");
						}
						String ip ="";
						if(!ja.isNull("ip")){
							ip = ja.getString("ip");
						}
						String stat = ja.getString("stat");
						int bonus = 0;
						if(!ja.isNull("bonus")){
							bonus = ja.getInt("bonus");
						}
						int bonusstat = 0;
						if(!ja.isNull("bonustat")){
							bonusstat = ja.getInt("bonustat");
						}
						Map<String,Object> map =new HashMap<String,Object>();
						map.put("order_number", ordid);
						map.put("pay_amount", money);
						map.put("pay_points", point);
						map.put("order_time", creatime);
						map.put("order_success_time", rectime);
						map.put("transanction_ip", ip);
						// Only crop codes 18, 19 and 31 get a payment label; any other code gets
						// "".
						if(crop.equals("18"))
							map.put("pay_way", activity.getText(R.string.alipay_pay));
						else if(crop.equals("19")){
							map.put("pay_way", activity.getText(R.string.card_pay));
						}else if(crop.equals("31")){
							map.put("pay_way", activity.getText(R.string.umpay_pay));
						}else
							map.put("pay_way", "");

						// Only type "consume" gets the consume label; any other type, null
						// included, gets R.string.top, and order_type is stored as is.
						if(type != null&&type.equals("consume")){
							map.put("order_type", type);
							map.put("order_type_name", activity.getText(R.string.consume));
							map.put("consume_corp_name", cropName);
						}else{
							map.put("order_type", type);
							map.put("order_type_name", activity.getText(R.string.top));
							map.put("consume_corp_name", cropName);
						}
						// stat "0" shows as started; any other value shows as successful.
						if(stat.equals("0")){
							map.put("order_status", activity.getText(R.string.strat_pay));
						}else{
							map.put("order_status", activity.getText(R.string.success_pay));  
						}
						map.put("integration", bonus);
						// With bonus 1, bonustat values 1, 2 and 0 map to done, failed and
						// to-be-done; any other value leaves integration_status unset.
						if(bonus == 1){
							if(bonusstat == 1){
								map.put("integration_status", activity.getText(R.string.done));
							}else if(bonusstat == 2){
								map.put("integration_status", activity.getText(R.string.failed));
							}else if(bonusstat == 0){
								map.put("integration_status", activity.getText(R.string.to_be_done));
							}
						}else{
							map.put("integration_status", activity.getText(R.string.to_be_done));
						}
						result.add(map);

					} 
					listener.onResult(result);
				} catch (Exception e) {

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
		Toast.makeText(activity,""+message, Toast.LENGTH_SHORT).show();

		if (progressDialog != null && progressDialog.isShowing())
			AssistantApi.dismissDialog(progressDialog);
	}
}
