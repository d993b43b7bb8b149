/*
 * Shows the date and time, then on request fetches the server time and stores offsets between the
 * server and device clocks in AppData. The first display uses the device clock. The adjust button
 * checks the network, then requests the time, and the callback posts one message to mUIHandler.
 * The handler shows error text, or on success updates both labels and saves them to the default
 * shared preferences. what 16 marks a failed request.
 */
package giant.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.net.AsyncHttpRunner;
import com.galbevel.lib.net.HttpURLConnectionHelper;
import com.galbevel.lib.net.RequestListener;
import com.galbevel.lib.utils.GiantLog;
import giant.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import giant.data.AppData;
import giant.utils.TimeUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AdjustTimeActivity extends Activity
{
	private static final String TAG = "AdjustTimeActivity";
	private Button mBackButton;
	private Button mAdjustButton;
	private RelativeLayout mTopLayout;
	private TextView mTitleText;
	private TextView mYearText;
	private TextView mHourText;
	/**
	 * Shared by onCreate and the response callback, so the server time is shown in the same two
	 * formats as the initial local time.
	 */
	private SimpleDateFormat mTimeForMat,mHourForMat;
	private SharedPreferences mSharedPreferences;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.adjust_time);
		ActivityManager.getInstance().addActivity(AdjustTimeActivity.this);
		mTitleText = (TextView)findViewById(R.id.topTitle);
		mTitleText.setText(getText(R.string.adjust_time));
		mYearText = (TextView)findViewById(R.id.yearText);
		mHourText = (TextView) findViewById(R.id.hourText);
		
		
		// Initial values come from the device clock (for example 09:05 for HH:mm) and are replaced
		// only after a successful adjust.
		mTimeForMat = new SimpleDateFormat("yyyy年MM月dd日");
		mHourForMat = new SimpleDateFormat("HH:mm");
		mYearText.setText(mTimeForMat.format(new Date()));
		mHourText.setText(mHourForMat.format(new Date()));
		
		mAdjustButton = (Button)findViewById(R.id.adjustTime);
		mTopLayout = (RelativeLayout)findViewById(R.id.topLayout);
		mBackButton = (Button)findViewById(R.id.backButton);
		mBackButton.setOnClickListener(onClickListener);
		mTopLayout.setOnClickListener(onClickListener);
		
		mAdjustButton.setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						// The event is logged on every tap before the network check, so taps made
						// while offline are counted too.
						MobclickAgent.onEvent(AdjustTimeActivity.this, "adjust_time");
						adjustTime();
					}
					
				}
				);
	}
	
	private void adjustTime()
	{
	
		// With no network, only a toast is shown and no request is made.
		if(!HttpURLConnectionHelper.isNetWorkAvailable(this))
		{
			ToastUtils.showTextToast(AdjustTimeActivity.this, R.string.network_not_avaiable);
		}
		else
		{
			String get_time_url = "http://api.example/common/init/time";
			AsyncHttpRunner.request(get_time_url, new RequestListener() {

				@Override
				public void onComplete(String response) {
					GiantLog.d(TAG, "response time result:" + response);
					try 
					{
						
						// One message is obtained up front and sent either with the error text or
						// with the formatted time. If the time string fails to parse, the message
						// is never sent and the labels stay unchanged.
						Message msg = mUIHandler.obtainMessage();

						JSONObject jsObject = new JSONObject(response);
						int code = jsObject.getInt("code");
						if (code != 0) {
							String strInfo = jsObject.getString("strInfo");
							msg.obj = strInfo;
							msg.sendToTarget();
						} else {
							String dataObject = jsObject
									.getString("dataObject");
							JSONObject dataJsonObject = new JSONObject(dataObject);
							
							// time is read as an int and widened to long. Its offset from
							// TimeUtils.getCurrentTimeStamp() is stored; for example, server 1010
							// and device 1000 gives 10.
							long serverTimeStamp = dataJsonObject.getInt("time");
							String passpod_server_time = dataJsonObject.getString("passpod_server_time");

							AppData.getInstance().setPassPodServerTime(passpod_server_time);
							AppData.getInstance().setServerTimeStamp(serverTimeStamp);
							
							GiantLog.d(TAG, "server timeStamp between cilent: "+(serverTimeStamp-TimeUtils.getCurrentTimeStamp()));
							AppData.getInstance().setDiffTimeStamp(
									serverTimeStamp - TimeUtils
									.getCurrentTimeStamp());
							
							// passpod_server_time is parsed as yyyy-MM-dd HH:mm:ss and reformatted
							// into the two display formats for the message bundle.
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							
							try{
								Date date = simpleDateFormat.parse(passpod_server_time);
								String yearTime = mTimeForMat.format(date);
								String hourTime = mHourForMat.format(date);
								Bundle bundle = new Bundle();
								bundle.putString("yearTime", yearTime);
								bundle.putString("hourTime", hourTime);
								
								msg.setData(bundle);
								msg.sendToTarget();
								
								GiantLog.d(TAG, "year:"+yearTime+"hourTime:"+hourTime);
								
								// This second offset is measured against new Date().getTime(), the
								// device's millisecond clock, and is stored separately from the
								// first.
								long passPodTime = TimeUtils.getTimeStamp(date);
								GiantLog.d(TAG, "passpod timeStamp:"+passPodTime);
								GiantLog.d(TAG, "passpod server timeStamp between cilent: "+(passPodTime-new Date().getTime()));
								AppData.getInstance().setPasspodDiffTimeStamp(passPodTime-new Date().getTime());
							}catch(ParseException e){
								e.printStackTrace();
							}
							
						}
					}catch (JSONException e) 
					{
						GiantLog.e(TAG, "response time JSONException:" + e);
						// JSON errors, I/O errors and other failures all send what 16 with no obj,
						// so only the connection-error toast appears.
						mUIHandler.sendEmptyMessage(16);
					}

				}// end onComplete

				@Override
				public void onIOException(IOException e) {
					GiantLog.e(TAG, "response time IoException:" + e);
					mUIHandler.sendEmptyMessage(16);
				}

				public void onError(Exception e) {
					GiantLog.e(TAG, "response time exception:" + e);
					mUIHandler.sendEmptyMessage(16);
				}

			});
		}
	}
	
	/**
	 * Handles three cases in order. An obj is shown as a toast, attached data means success, and
	 * what 16 shows the connection error. peekData returns null when no bundle was set, so error
	 * messages never reach the success branch.
	 */
	private Handler mUIHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if(msg.obj != null)
			{
				ToastUtils.showTextToast(AdjustTimeActivity.this, msg.obj.toString());
			}
			
			Bundle bundle = msg.peekData();
			if(bundle!=null)
			{
				ToastUtils.showTextToast(AdjustTimeActivity.this, R.string.adjust_time_success);
				String yearTime = bundle.getString("yearTime");
				String hourTime = bundle.getString("hourTime");
				mYearText.setText(yearTime);
				mHourText.setText(hourTime);
				
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AdjustTimeActivity.this);
				
				// commit writes synchronously on the main thread, storing the already formatted
				// strings under yearTime and hourTime.
				sharedPreferences.edit().putString("yearTime", yearTime)
				.putString("hourTime", hourTime).commit();
			}
			
			
			// 16: network exception
			if(msg.what == 16)
			{
				ToastUtils.showTextToast(AdjustTimeActivity.this, R.string.net_connect_out);
			}
			
		}
		
	};
	
	/**
	 * The back button and the top bar both act like the system back key.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v) 
		{
			switch (v.getId())
			{
				case R.id.backButton:
				case R.id.topLayout:
				{
					AdjustTimeActivity.this.onBackPressed();
					break;
				}
			}
			
		}
		
	};
	
	/**
	 * Pause and resume are reported to the analytics agent as a pair.
	 */
	@Override
	protected void onPause() 
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
