/*
 * Fetches the server time and records how far the local clock differs from it. adjustTime stores
 * the context in a static field, then requests the time asynchronously. The callback saves the
 * server timestamp and the offsets in AppData and posts a message to a static handler, which shows
 * toasts and saves the formatted date and time in the default preferences. Because the context and
 * the handler are static, every later message uses the context from the latest call.
 */
package giant.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.galbevel.lib.net.AsyncHttpRunner;
import com.galbevel.lib.net.HttpURLConnectionHelper;
import com.galbevel.lib.net.RequestListener;
import com.galbevel.lib.utils.GiantLog;
import giant.utils.ToastUtils;

import giant.activity.R;
import giant.utils.TimeUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AdjustTimeHelper {
	private static final String TAG="AdjustTimeHelper";	
	private static SimpleDateFormat mTimeForMat;
	private static SimpleDateFormat mHourForMat;
	private static Context mContext;
	
	/**
	 * Created when the class initialises, so it is tied to the looper of the thread that first
	 * loads this class.
	 */
	private static Handler mUIHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);				
			// A non-null obj holds error text from the server and is shown as a toast.
			if (msg.obj!=null) {
				ToastUtils.showTextToast(mContext, msg.obj.toString());	
			}
			// Only what 10 carries the formatted date and hour, which are toasted as a success and
			// then persisted.
			if (msg.what == 10) {
				Bundle data = msg.getData();
				if (data!=null) {
					String yearTime = data.getString("yearTime");
					String hourTime = data.getString("hourTime");
					ToastUtils.showTextToast(mContext, mContext.getText(R.string.adjust_time_success).toString());	
					SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
				    sharedPreferences.edit().putString("yearTime", yearTime).putString("hourTime", hourTime).commit();								
				}				
			}
		}
		
	};
	
	public static void adjustTime(final Context context) {
		mContext = context;
		// Without a network, only a toast appears and nothing is requested.
		if (!HttpURLConnectionHelper.isNetWorkAvailable(context)) {
			ToastUtils.showTextToast(context,
					R.string.network_not_avaiable);
		} else {
			String get_time_url = "http://service.passport.example/common/init/time";
			AsyncHttpRunner.request(get_time_url, new RequestListener() {
				@Override
				public void onIOException(IOException e) {
					// Network and general failures are only logged, so the user sees nothing.
					GiantLog.e(TAG, "response time IoException:"+e);
				}
				
				@Override
				public void onError(Exception e) {
					GiantLog.e(TAG, "response time exception:"+e);
				}

				@Override
				public void onComplete(String response) {
					GiantLog.d(TAG, "response time result:"+response);
					String dataObject;
					try {
						Message msg = mUIHandler.obtainMessage();
						JSONObject jsonObject = new JSONObject(response);
						int code = jsonObject.getInt("code");
						// A non-zero code leaves what at 0 and sets obj, so the handler only
						// toasts strInfo.
						if (code!=0) {
							String strInfo = jsonObject.getString("strInfo");
							msg.obj = strInfo;
							msg.sendToTarget();
						} else {
							msg.what = 10;
							dataObject = jsonObject.getString("dataObject");
							JSONObject dataJsonObject = new JSONObject(dataObject);
							long serverTimeStamp = dataJsonObject.getInt("time");
							String passpod_server_time = dataJsonObject.getString("passpod_server_time");
							AppData.getInstance().setPassPodServerTime(passpod_server_time);
							AppData.getInstance().setServerTimeStamp(serverTimeStamp);
							GiantLog.d(TAG, "server timeStamp between cilent: "+(serverTimeStamp-TimeUtils.getCurrentTimeStamp()));
							// The offset is server time minus local time, in the units TimeUtils
							// returns. For example, server 1005 and local 1000 store 5, meaning
							// the server is ahead.
							AppData.getInstance().setDiffTimeStamp(serverTimeStamp-TimeUtils.getCurrentTimeStamp());
							/*******************passpod时间同步************************/
							SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							Date date;
							try {
								// If parsing fails, the timestamp and offset above are already
								// stored, but no message is sent, so there is no success toast and
								// nothing is written to preferences.
								date = format.parse(passpod_server_time);
								mTimeForMat = new SimpleDateFormat("yyyy年MM月dd日");
								mHourForMat = new SimpleDateFormat("HH:mm");
								String yearTime = mTimeForMat.format(date);
								String hourTime = mHourForMat.format(date);
								Bundle data = new Bundle();
								data.putString("yearTime", yearTime);
								data.putString("hourTime", hourTime);
								msg.setData(data);
								msg.sendToTarget();
								GiantLog.d(TAG, "year:"+yearTime+"hourTime:"+hourTime);
								long passPodTime = TimeUtils.getTimeStamp(date);
								GiantLog.d(TAG, "passpod timeStamp:"+passPodTime);
								GiantLog.d(TAG, "passpod server timeStamp between cilent: "+(passPodTime-new Date().getTime()));
								// This offset compares the parsed server time with the current
								// time in milliseconds from Date.
								AppData.getInstance().setPasspodDiffTimeStamp(passPodTime-new Date().getTime());
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
					} catch (JSONException e) {
						// Malformed JSON is only logged; no toast or message follows.
						GiantLog.e(TAG, "response time parse exception:"+e);
					}
				}
			});
		}
	}
}
