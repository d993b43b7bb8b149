/*
 * Shows a list of recommended apps fetched from a remote endpoint. onCreate wires the views and
 * calls loadRecommendList. With no network, that method shows a dialog offering wireless settings.
 * Otherwise it resets recommendList, shows a progress dialog and issues an async GET whose
 * listener passes the JSON on to parseRecommendations. That method adds one map per entry to
 * recommendList and then posts message 6 to handler, which turns the filled list into the screen's
 * content. Any activity result reloads the list.
 */
package giant.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevel.lib.http.AsyncHttp;
import com.galbevel.lib.http.NetworkUtil;
import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.util.Logger;
import com.umeng.analytics.MobclickAgent;

import giant.jerryc.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppRecommendActivity extends BaseActivity {

	private TextView titleText;

	private TextView backButton;

	private RelativeLayout topLayout;

	ListView listView;

	/**
	 * Replaced by a new empty list on every connected load, so parseRecommendations only appends
	 * to the current load's list; it stays null until the first connected load.
	 */
	List<Map> recommendList;

	ProgressDialog progressDialog;

	private View.OnClickListener backClickListener = new AppRecommendBackListener(
			this);

	Handler handler = new AppRecommendHandler(this);

	/**
	 * Expects "dataObject" to hold a JSON array as a string. An exact "[]" skips parsing and sends
	 * no message, so the handler is never told about an empty result. A missing key in any entry
	 * throws JSONException and stops the loop, with earlier entries already added.
	 */
	void parseRecommendations(JSONObject result) throws UnsupportedEncodingException,
			JSONException {
		String dataString = result.getString("dataObject");
		if (!dataString.equals("[]")) {
			JSONArray dataListArray = new JSONArray(dataString);
			for (int i = 0; i < dataListArray.length(); i++) {
				JSONObject jsonObject = new JSONObject(dataListArray.get(i)
						.toString());
				int sequence = jsonObject.getInt("sequence");
				String appTitle = jsonObject.getString("appname");
				String appInfo = jsonObject.getString("slogan");
				String appIconUrlString = jsonObject.getString("icon");
				String baseUrlString = jsonObject.getString("address_android");
				// address_android arrives URL-encoded; decoding as UTF-8 turns sequences such as
				// "%2F" back into "/".
				String baseUrl = URLDecoder.decode(baseUrlString, "utf-8");
				// The joined address feeds only the log line; the map keeps the base URL and icon
				// path separately under app_url and app_icon_url.
				String address = baseUrl + "/" + appIconUrlString;
				Logger.logInfo("AppRecommendActivity", "app url:" + address
						+ "appName:" + appTitle + "appInfo:" + appInfo);
				Map map = new HashMap();
				map.put("app_title", appTitle);
				map.put("app_info", appInfo);
				map.put("app_url", baseUrl);
				map.put("sequence", Integer.valueOf(sequence));
				map.put("app_icon_url", appIconUrlString);
				recommendList.add(map);
			}
			// tell the handler that the list has been filled
			Message msg = handler.obtainMessage();
			// Code 6 is the value the handler dispatches on; it is sent only after the loop, so
			// the list is complete when the handler reads it.
			msg.what = 6;
			msg.sendToTarget();
		}
	}

	private void initViews() {
		titleText = (TextView) findViewById(R.id.assit_sub_topTitle);
		topLayout = (RelativeLayout) findViewById(R.id.top);
		backButton = (TextView) findViewById(R.id.iv_back_button);
		backButton.setOnClickListener(backClickListener);
		topLayout.setOnClickListener(backClickListener);
		// listView must already be assigned here; onCreate looks it up before calling initViews.
		listView.setOnItemClickListener(new AppRecommendItemClickListener(this));
	}

	private void loadRecommendList() {
		if (!NetworkUtil.isNetworkConnecting(this)) {
			showNetworkErrorDialog();
		} else {
			titleText.setText(getText(R.string.app_recommend));
			recommendList = new ArrayList();
			showProgress(this, R.string.wait, R.string.tip);
			AsyncHttp.get("http://api.samplehost.example/common/help/recommend", new AppListResponseListener(this));
		}
	}

	private void showNetworkErrorDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(this.getText(R.string.tip))
				.setMessage(this.getText(R.string.network_error_message))
				.setNegativeButton(this.getText(R.string.alert_cancel),
						new DialogDismissListener(this))
				.setPositiveButton(this.getText(R.string.alert_setting),
						new WirelessSettingsClickListener(this));
		Dialog noticeDialog = builder.create();
		if (!noticeDialog.isShowing()) {
			noticeDialog.show();
		}
	}

	/**
	 * Keeps one ProgressDialog per activity, created on the first call with the given context.
	 * Every call updates the message, dismisses the dialog and shows it again, so repeated calls
	 * still leave a single dialog on screen.
	 */
	public void showProgress(Context context, int msgId, int titleId) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getText(msgId));
		}
		progressDialog.setMessage(context.getText(msgId));
		progressDialog.dismiss();
		if (progressDialog.isShowing()) {
			return;
		} else {
			progressDialog.show();
			return;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads on every result regardless of request or result code, so returning from another
		// screen retries the fetch, or shows the network dialog again if still offline.
		loadRecommendList();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_reommend_list_layout);
		// Registers the activity with the shared activity manager before the views are built.
		ActivityManager.getInstance().addActivity(this);
		listView = (ListView) findViewById(R.id.app_recommend_listview);
		initViews();
		loadRecommendList();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
