/*
 * Parses one page of order history for OrderActivity and reports it to activity.handler, with
 * message codes chosen by the LoadState given at construction. A nonzero code sends 38 with
 * strInfo. An empty dataObject sends 39, 41 or 42 for LOAD_MORE, INIT or REFERSH. A non-empty
 * array becomes a list of display maps sent as 36, 40 or 43. Network and parsing failures send 37,
 * and each parsed page also sets activity.lastOrderId.
 */
package giant.activity.usermanage;

import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.loading.LoadState;
import com.galbevel.lib.util.Logger;

class OrderListCallback implements Callback {
	final OrderActivity activity;
	final LoadState mode;

	OrderListCallback(OrderActivity activity, LoadState mode) {
		super();
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	public void onError(Exception ex) {
		Logger.logInfo("OrderActivity", "response after getOrderList"
				+ " exception:" + ex);
		activity.handler.sendEmptyMessage(37);
	}

	@Override
	public void onSuccess(String response) {
		Logger.logInfo("OrderActivity", "response after getOrderList:"
				+ response);

		// The list is filled only in the non-empty branch and reaches the handler as msg.obj.
		List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();

		try {
			JSONObject responseJson = new JSONObject(response);
			int resultCode = responseJson.getInt("code");

			Message msg = activity.handler.obtainMessage();

			if (resultCode != 0) {
				String message = responseJson.getString("strInfo");
				msg.what = 38;
				msg.obj = message;
				msg.sendToTarget();
			} else {
				try {
					String dataString = responseJson.getString("dataObject");
					// Only the exact text [] counts as empty. A value such as [ ] goes to the
					// parsing branch, gives an empty list and is sent with the success code, and
					// lastOrderId is left unchanged.
					if(dataString.equals("[]")){

						switch (mode) {
						case LOAD_MORE:
							activity.handler.sendEmptyMessage(39);
							break;
						case INIT:
							activity.handler.sendEmptyMessage(41);
							break;
						case REFERSH:
							activity.handler.sendEmptyMessage(42);
							break;
						}

					}else{
						JSONArray jsonArray = new JSONArray(dataString);
						Logger.logInfo("OrderActivity", "first jsonArrayLength:"
							+ jsonArray.length());


						for (int i = 0; i < jsonArray.length(); i++) {
							/*
							 * 
							 * orderNO, orderAmoumt, paidPoints, orderTime,
							 * transactionTime, transactionIP, PayWay,
							 * orderStatus, integration, integrationStatus
							 */
							String requestDataString = jsonArray.getString(i);
							// Each element is read as a string and parsed again, so elements must
							// be JSON objects; a number such as 5 throws, and the whole page fails
							// with 37.
							JSONObject dataJsonObject = new JSONObject(
									requestDataString);
							String orderNO = dataJsonObject.getString("ordid");
							String orderAmoumt = dataJsonObject.getString("money");
							String paidPoints = dataJsonObject.getString("point");
							String orderTime = dataJsonObject.getString("creatime");
							String transactionTime = dataJsonObject
									.getString("rectime");
							String payWay = dataJsonObject.getString("crop");
							// A missing or JSON-null ip becomes "". Every other field is required,
							// and a missing one aborts the page with a log line and message 37.
							String transactionIP="";
							if (!dataJsonObject.isNull("ip")) {
								transactionIP = dataJsonObject.getString("ip");
							} 

							String orderStatus = dataJsonObject.getString("stat");
							int integration = dataJsonObject.getInt("bonus");
							int integrationStatus = dataJsonObject
									.getInt("bonustat");

							// init lastOrderId
							if (i == jsonArray.length() - 1) {
								// Only the final element of the page sets this. If an earlier row
								// has a missing field, the loop aborts and the previous value
								// stays.
								activity.lastOrderId = orderNO;
							}

							Map<String, Object> orderMap = new HashMap<String, Object>();
							orderMap.put("order_number", orderNO);
							orderMap.put("pay_amount", orderAmoumt);
							orderMap.put("pay_points", paidPoints);
							orderMap.put("order_time", orderTime);
							orderMap.put("order_success_time", transactionTime);
							orderMap.put("transanction_ip", transactionIP);

							// Only crop value 18 maps to the Alipay label, and any other value is
							// shown as Tenpay.
							if(payWay.equals("18")){
								orderMap.put("pay_way", activity.getText(R.string.str_pay_alipay));
							}else{
								orderMap.put("pay_way", activity.getText(R.string.str_pay_tenpay));
							}

							// In the same way, stat 0 is unfinished and any other string is shown
							// as finished.
							if (orderStatus.equals("0")) {
								orderMap.put("order_status",
										activity.getText(R.string.str_order_unfinished));
							} else {
								orderMap.put("order_status",
										activity.getText(R.string.str_order_finished));
							}

							orderMap.put("integration", integration);

							// 积分状态，0或积分数为０没有积分，１未处理成功处理，２未处理错误
							if (integrationStatus == 0 || integration == 0) {
								orderMap.put("integration_status",
										activity.getText(R.string.str_order_integration_none));
							} else if (integrationStatus == 1) {
								orderMap.put("integration_status",
										activity.getText(R.string.str_order_integration_processed_success));
							} else if (integrationStatus == 2) {
								orderMap.put("integration_status",
										activity.getText(R.string.str_order_integration_processed_failed));
							}

							// When bonus is nonzero and bonustat is none of 0, 1 or 2, for example
							// bonus 5 with bonustat 3, the map is added without an
							// integration_status key.
							orders.add(orderMap);
						}
						// The message was obtained before parsing and keeps what 0 until the
						// switch below sets it from mode.
						msg.obj = orders;

						switch (mode) {
						case LOAD_MORE:
							msg.what = 36;
							Logger.logInfo("OrderActivity",
									"send load more success message");
							break;
						case INIT:
							msg.what = 40;
							break;
						case REFERSH:
							msg.what = 43;
							Logger.logInfo("OrderActivity", "send refresh message");
							break;
						}

						msg.sendToTarget();
					}


				} catch (Exception e) {
					// This catch takes any Exception, so a null mode, which makes either switch
					// throw, also ends in 37.
					Logger.logInfo("OrderActivity", "exception" + e);
					activity.handler.sendEmptyMessage(37);
				}

			}
		} catch (JSONException e) {
			// Reached when the outer parse, the code read or the strInfo read fails.
			e.printStackTrace();
			activity.handler.sendEmptyMessage(37);
		}
	}
}
