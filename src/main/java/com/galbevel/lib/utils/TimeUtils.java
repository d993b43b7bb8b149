/*
 * Keeps a client clock offset against a server. getServerTime fetches server time asynchronously
 * and stores in AppData a seconds offset and a separate millisecond offset taken from a formatted
 * time string. getCurrentServerTimeStamp adds the stored seconds offset to local seconds, so it is
 * server-aligned only after that callback has stored a value.
 */
package com.galbevel.lib.utils;

import com.galbevel.lib.data.AppData;
import com.galbevel.lib.net.AsyncHttpRunner;
import com.galbevel.lib.net.RequestListener;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeUtils {
	private static final String TAG = "TimeUtils";

	public static long getCurrentTimeStamp() {
		long current_time = System.currentTimeMillis();
		// keep the first 10 digits, i.e. seconds
		long timeStamp = Long.parseLong((current_time+"").substring(0, 10));
		// This relies on the millisecond count having 13 digits: 1700000000123 becomes 1700000000,
		// the same as dividing by 1000.
		return timeStamp;
	}

	public static long getCurrentServerTimeStamp(){
		long currentTime = getCurrentTimeStamp();
		// E.g. local 1000 with a stored offset of 30 gives 1030.
		return currentTime + AppData.getInstance().getDiffTimeStamp();
	}

	public static void getServerTime(){
		String get_time_url = "http://service.example/common/init/time";
		// The request returns at once; every result is handled in the listener below.
		AsyncHttpRunner.request(get_time_url, new RequestListener() {

			@Override
			public void onComplete(String response) {
				GiantLog.d(TAG, "response time result:" + response);

				try {
					JSONObject jsonObject = new JSONObject(response);
					// dataObject is held as a JSON string, so it is parsed a second time.
					String dataObject = jsonObject.getString("dataObject");
					JSONObject dataJsonObject  = new JSONObject(dataObject);
					long serverTimeStamp = dataJsonObject.getInt("time");
					// A missing key throws before any setter runs, so nothing is stored then.
					String passpod_server_time = dataJsonObject.getString("passpod_server_time");
					AppData.getInstance().setPassPodServerTime(passpod_server_time);
					AppData.getInstance().setServerTimeStamp(serverTimeStamp);
					GiantLog.d(TAG, "server timeStamp between cilent: "+(serverTimeStamp - TimeUtils.getCurrentTimeStamp()) );
					// The offset is in seconds: server 1030 against local 1000 stores 30.
					AppData.getInstance().setDiffTimeStamp( serverTimeStamp - TimeUtils.getCurrentTimeStamp() );

					// The string is read in the device's default time zone.
					SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date date;
					try {
						date = simpleDateFormat.parse(passpod_server_time);
						long passPodTimeStamp = getTimeStamp(date);
						GiantLog.d(TAG, "passpod current time:"+date);
						GiantLog.d(TAG, "passpod timeStamp:"+passPodTimeStamp);
						GiantLog.d(TAG, "passpod server timeStamp between cilent: "+(passPodTimeStamp - new Date().getTime()));
						// Unlike the seconds offset, this one is in milliseconds.
						AppData.getInstance().setPasspodDiffTimeStamp(passPodTimeStamp - new Date().getTime());
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} catch (JSONException e) {
					GiantLog.e(TAG, "response time parse exception:" + e);
				}
			}
			@Override
			public void onIOException(IOException e) {
				GiantLog.e(TAG, "response time IoException:" + e);
			}

			@Override
			public void onError(Exception e) {
				GiantLog.e(TAG, "response time exception:" + e);
			}
		});
	}

	/**
	 * Returns milliseconds, not the seconds of getCurrentTimeStamp.
	 */
	public static long getTimeStamp(Date date) {
		long longDate = date.getTime();
		return longDate;
	}
}
