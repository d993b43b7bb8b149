/*
 * Receives push-library broadcasts and branches on the intent action. Registration ids,
 * unregistration ids and custom messages are only logged. A received notification marks AppData as
 * pending, and an opened notification stores a has_notification preference and starts
 * WelComeActivity in a new task. Every broadcast is first logged with its extras flattened by
 * buildExtrasString.
 */
package giant.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.renritec.nocard.Logger;

import giant.account.AppData;
import giant.activity.WelComeActivity;

public class JpushReceiver extends BroadcastReceiver {
	
	/**
	 * Flattens a bundle into "\nkey:..., value:..." lines for logging; a null bundle gives an
	 * empty string.
	 */
	private static String buildExtrasString(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		if (bundle == null) {
			return sb.toString();
		}
		for (String key : bundle.keySet()) {
			// The notification id is stored as an int, so it is read with getInt; every other key
			// is read with getString.
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		Log.d("MyReceiver", "onReceive - " + intent.getAction() + ", extras: " + buildExtrasString(bundle));
		//注册推送
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Logger.getInstance().log("接收Registration Id : " + regId);
			
		} //取消注册推送
		else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Logger.getInstance().log("接收UnRegistration Id : " + regId);
			
		} 
		//接收到推送消息——自定义消息
		else if(JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Logger.getInstance().log("接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			
		} 
		//接收到推送消息——通知消息
		else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			
			Logger.getInstance().log("接收到推送下来的通知");
			// Records in AppData that a notification has arrived.
			AppData.getInstance().setPending(true);
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Logger.getInstance().log("接收到推送下来的通知的ID: " + notifactionId);
		} 
		//点击点开通知
		else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Logger.getInstance().log("用户点击打开了通知");
			
			//打开欢迎界面
			Intent i = new Intent(context, WelComeActivity.class);
			// commit writes synchronously, so the flag is saved before the welcome screen starts
			// and can read it.
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("has_notification", true).commit();
			// A receiver's context is not an Activity, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
			
		} 
		else {
			Log.d("MyReceiver", "Unhandled intent - " + intent.getAction());
		}
	}

}
