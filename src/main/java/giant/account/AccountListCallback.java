/*
 * Handles the reply to the account-list request that AppData.requestAccountList posts. Transport
 * errors, unparseable JSON and any exception from AppData.handleAccountList become an empty
 * message 16 on the handler. A non-zero server code sends the server's strInfo text as the message
 * object and also reports a collected log. Code 0 passes the parsed response to
 * AppData.handleAccountList, which notifies the handler itself.
 */
package giant.account;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

import giant.assistant.common.AssistantApi;

import org.json.JSONException;
import org.json.JSONObject;

class AccountListCallback implements Callback {
	final AppData appData;
	final Handler handler;
	final Context context;

	AccountListCallback(AppData appData, Handler handler, Context context) {
		this.appData = appData;
		this.handler = handler;
		this.context = context;
	}

	@Override
	public void onError(Exception exception) {
		Logger.logWarning("AppData", "get account list error exception:" + exception);
		this.handler.sendEmptyMessage(16);
	}

	@Override
	public void onSuccess(String v) {
		Logger.logInfo("AppData", "response data after getAccount list:" + v);
		try {
			JSONObject responseObj = new JSONObject(v);
			int code = responseObj.getInt("code");
			Message msg = this.handler.obtainMessage();

			if (code != 0) {
				String info = responseObj.getString("strInfo");
				msg.obj = info;
				msg.sendToTarget();
				// The context given to AppData.requestAccountList must be an Activity. A
				// ClassCastException from this cast is not caught by the JSONException handler
				// below.
				String content = AssistantApi.buildCollectLog((Activity) context,"帐号列表为空",
						"AppData.class"+info,"帐号列表");
				AssistantApi.sendLog((Activity) context,"crash/normal/warn", content);
				
			} else {
				try {
					this.appData.handleAccountList(responseObj, this.context,handler);
				} catch (Exception e) {
					Logger.logInfo("AppData", "handleOnGetListSuccess exception" + e);
					this.handler.sendEmptyMessage(16);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			this.handler.sendEmptyMessage(16);
		}
	}
}
