/*
 * Parses the server time reply and records clock offsets in the AppData singleton. A non-zero code
 * sends the server's strInfo to AdjustTimeHelper.handler. Code 0 stores the server time text and
 * timestamp and derives clientOffset. It then parses the yyyy-MM-dd HH:mm:ss text, posts message
 * 10 with formatted date and hour strings, and stores timeOffset for AppData.generatePassword.
 * Transport errors are only logged.
 */
package giant.account;

import android.os.Bundle;
import android.os.Message;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

import giant.utils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

final class TimeResponseCallback implements Callback {
	@Override
	public void onError(Exception exception) {
		Logger.logWarning("AdjustTimeHelper", "response time exception:" + exception);
	}

	@Override
	public void onSuccess(String v) {
		Logger.logInfo("AdjustTimeHelper", "response time result:" + v);
		try {
			Message msg = AdjustTimeHelper.handler.obtainMessage();
			JSONObject jobject = new JSONObject(v);
			int code = jobject.getInt("code");
			if (code != 0) {
				String info = jobject.getString("strInfo");
				msg.obj = info;
				msg.sendToTarget();

			} else {
				msg.what = 10;
				String dataObject = jobject.getString("dataObject");
				JSONObject timeObj = new JSONObject(dataObject);
				long timeStamp = timeObj.getInt("time");
				String passpodServerTime = timeObj
						.getString("passpod_server_time");
				AppData.getInstance().setServerTimeText(passpodServerTime);
				AppData.getInstance().setServerTimestamp(timeStamp);
				Logger.logInfo("AdjustTimeHelper", "server timeStamp between cilent: "
						+ (timeStamp - TimeUtils.currentTime()));
				// clientOffset is the integer "time" field minus TimeUtils.currentTime(). This
				// value, the timestamp and the time text are already stored even if the parse
				// below fails, in which case message 10 is never sent.
				AppData.getInstance().setClientOffset(
						timeStamp - TimeUtils.currentTime());
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				try {
					Date d = sdf.parse(passpodServerTime);
					
					AdjustTimeHelper.yearFormat = new SimpleDateFormat(
							"yyyy年MM月dd日");
					AdjustTimeHelper.hourFormat = new SimpleDateFormat(
							"HH:mm");
					String yearTime = AdjustTimeHelper.yearFormat.format(d);
					String hourTime = AdjustTimeHelper.hourFormat.format(d);
					Bundle bundle = new Bundle();
					bundle.putString("yearTime", yearTime);
					bundle.putString("hourTime", hourTime);
					msg.setData(bundle);
					msg.sendToTarget();
					Logger.logInfo("AdjustTimeHelper",  "year:" + yearTime
							 + "hourTime:" + hourTime);
					// The offset is measured against new Date().getTime(), so generatePassword
					// adds it to System.currentTimeMillis(); an offset of 90000 moves the minute
					// stamp forward by 90 seconds. Message 10 is posted before this is stored.
					long timeStampPasspod = TimeUtils.toTimestamp(d);
					Logger.logInfo("AdjustTimeHelper","passpod timeStamp:"	+ timeStampPasspod);
					Logger.logInfo("AdjustTimeHelper","passpod server timeStamp between cilent: "
							+ (timeStampPasspod - new Date().getTime()));
					AppData.getInstance().setTimeOffset(
							timeStampPasspod - new Date().getTime());
				} catch (ParseException e) {
					Logger.logWarning("AdjustTimeHelper", "parse server time exception:" + e);
				}
			}
		} catch (JSONException e) {
			Logger.logWarning("AdjustTimeHelper", "response time json exception:" + e);
		}
	}
}
