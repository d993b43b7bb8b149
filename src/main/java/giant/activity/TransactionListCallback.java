/*
 * Parses the transaction-list response for TransactionDetailActivity and reports to its handler
 * with a message code chosen by the load mode given at construction. A nonzero server code sends
 * 38 with strInfo. An empty dataObject sends 39, 41 or 42 for load-more, init or refresh. A
 * non-empty array becomes a list of field maps sent as 36, 40 or 43. Transport errors and parse
 * failures send 37.
 */
package giant.activity;

import android.os.Message;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.loading.LoadState;
import com.galbevel.lib.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TransactionListCallback implements Callback {
	final TransactionDetailActivity activity;
	/**
	 * Selects which message codes are sent, so each request needs its own instance built with the
	 * mode it was issued for.
	 */
	final LoadState loadMode;

	TransactionListCallback(TransactionDetailActivity activity, LoadState loadMode) {
		this.activity = activity;
		this.loadMode = loadMode;
	}

	@Override
	public void onError(Exception e) {
		Logger.i("TransactionDetailActivity", "response after transanction list exception:" + e);
		activity.handler.sendEmptyMessage(37);
	}

	@Override
	public void onSuccess(String response) {
		Logger.i("TransactionDetailActivity", "response after getOrderList:" + response);
		List transactionList = new ArrayList();
		try {
			JSONObject jsonObject = new JSONObject(response);
			int code = jsonObject.getInt("code");
			Message message = activity.handler
					.obtainMessage();
			if (code != 0) {
				String info = jsonObject.getString("strInfo");
				message.what = 38;
				message.obj = info;
				message.sendToTarget();
			} else {
				try {
					String data = jsonObject.getString("dataObject");
					// Only the exact text [] counts as empty; an array with whitespace inside is
					// parsed and sent as an empty list under the data codes.
					if (data.equals("[]")) {
						switch (loadMode) {
						case LOAD_MORE:
							activity.handler.sendEmptyMessage(39);
							break;
						case INIT:
							activity.handler.sendEmptyMessage(41);
							break;
						case REFERSH:
							activity.handler.sendEmptyMessage(42);
							break;
						default:
							break;
						}
					} else {
						JSONArray jsonArray = new JSONArray(data);
						Logger.i("TransactionDetailActivity", "first jsonArrayLength:" + jsonArray.length());
						// Each element is read as a string and reparsed as an object; any missing
						// field throws, the catch below sends 37, and no partial list is
						// delivered.
						for (int i = 0; i < jsonArray.length(); i++) {
							String item = jsonArray.getString(i);
							JSONObject jsonDataObject = new JSONObject(item);
							String orderNumber = jsonDataObject.getString("TID");
							String payPoints = jsonDataObject.getString("FILLPOINT");
							String consumePoints = jsonDataObject.getString("CONSUMEPOINT");
							String leftPoints = jsonDataObject.getString("THISPOINT");
							String transanctionTime = jsonDataObject.getString("OPERTIME");
							String transanctionIp = jsonDataObject.getString("IPADR");
							String transanctionType = jsonDataObject.getString("TYPE");
							Map map = new HashMap();
							map.put("order_number", orderNumber);
							map.put("pay_points", payPoints);
							map.put("consume_points", consumePoints);
							map.put("left_points", leftPoints);
							map.put("transanction_time", transanctionTime);
							map.put("transanction_ip", transanctionIp);
							map.put("transanction_type", transanctionType);
							transactionList.add(map);
						}
						message.obj = transactionList;
						// A mode outside these three leaves what at 0, which TransactionHandler
						// matches to no case.
						switch (loadMode) {
						case LOAD_MORE:
							message.what = 36;
							break;
						case INIT:
							message.what = 40;
							break;
						case REFERSH:
							message.what = 43;
							Logger.i("TransactionDetailActivity", "send refresh message");
							break;
						default:
							break;
						}
						message.sendToTarget();
						Logger.i("TransactionDetailActivity", "message send to target");
					}
				} catch (Exception e) {
					Logger.i("TransactionDetailActivity", "exception" + e);
					activity.handler.sendEmptyMessage(37);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(37);
		}
	}
}
