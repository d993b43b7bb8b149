/*
 * Shows the user's payment orders in a pull-to-refresh list and lets the user claim the bonus
 * points attached to an order. onCreate binds the views. initialData then restores the last
 * refresh label, prepares the RSA public key and DES IV, reads the uid and token from the intent,
 * and requests the first page. getOrderList and integrationOperation encrypt timestamped
 * credentials, post them asynchronously, and turn each reply into a numbered Message for
 * mUIHandler. That handler runs on the main looper and is where the list data, adapter and
 * indicators change. Pages accumulate in mTempData, and the last order number of each page becomes
 * the cursor for the next load-more.
 */
package giant.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevel.lib.des.DES;
import com.galbevel.lib.des.DESManager;
import com.galbevel.lib.environment.Const;
import com.galbevel.lib.environment.Path;
import com.galbevel.lib.md5.Md5Util;
import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.net.AsyncHttpRunner;
import com.galbevel.lib.net.HttpURLConnectionHelper;
import com.galbevel.lib.net.RequestListener;
import com.galbevel.lib.rsa.RSAKey;
import com.galbevel.lib.rsa.RSATool;
import com.galbevel.lib.rsa.RSAToolFactory;
import com.galbevel.lib.utils.Base64;
import com.galbevel.lib.utils.GiantLog;
import giant.utils.ToastUtils;

import giant.data.AppData;
import giant.image.ImageLoader;
import giant.utils.TimeUtils;
import giant.view.pulllistview.XListView;
import giant.view.pulllistview.XListViewHeader;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is registered as the list's listener, so pull-down reaches onRefresh and pull-up
 * reaches onLoadMore. Each of these issues getOrderList with the matching operation.
 */
public class OrderActivity extends Activity implements XListView.IXListViewListener{

	private static final String TAG = "OrderActivity";
	/**
	 * Encrypts the timestamped token. It is taken from the AppData cache, or loaded once from the
	 * key file in initalRSAKey.
	 */
	private RSAKey mRSAPublicKey;

	private RSATool mRSATool;

	/**
	 * Order number of the last row of the most recently parsed page. It is sent as "ordid" on
	 * load-more so the next page follows it, and stays null until a page arrives.
	 */
	private String mOrderId;

	private View mLoadMoreView;
	private TextView mNoDataText;
	private Button mBackButton;

	private Button mEditButton;

	private TextView mTitleText;

	private RelativeLayout mTopLayout;
	/**
	 * Every row received since the last refresh, in arrival order. Load-more pages are appended
	 * here, and the adapter is then pointed at this list.
	 */
	private List<Map<String, Object>> mTempData;
	/**
	 * The list the adapter reads by position. After a first load or a refresh it is the page just
	 * received; after a load-more it is the same list as mTempData.
	 */
	private List<Map<String, Object>> mData;

	/**
	 * Filled from the starting intent's "uid" and "token" extras, and left null if the intent had
	 * no extras.
	 */
	private String mUid;

	private String mTokenRing;

	private SharedPreferences mSharedPreferences;
	private ProgressBar mProgress;
	private TextView mLoadMoreButton;
	private int visibleLastIndex = 0; //最后的可视项索引  
	private int visibleItemCount; // 当前窗口可见项总数  
	private OrderAdapter arrayAdapter;
	private ProgressDialog mProgressDialog;
	/**
	 * One more than the number of successful load-mores. It drives the scroll position after each
	 * appended page and is reset to 1 on refresh.
	 */
	private int mCurrentIndex = 1;
	private XListView mListView;
	private XListViewHeader mHeaderView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.order);
		ActivityManager.getInstance().addActivity(this);
		bindView();
		initialData();
	}

	/**
	 * Looks up the views and wires their listeners. Both pull directions are enabled, and this
	 * activity receives the list's refresh and load-more callbacks.
	 */
	private void bindView() {
		mNoDataText = (TextView) findViewById(R.id.noDataText);
		mListView = (XListView) findViewById(R.id.pull_list_view);
		mTitleText = (TextView) findViewById(R.id.topTitle);
		mTopLayout = (RelativeLayout) findViewById(R.id.topLayout);
		mBackButton = (Button) findViewById(R.id.backButton);
		mBackButton.setOnClickListener(onClickListener);
		mTopLayout.setOnClickListener(onClickListener);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setIsPullRefreshing(true);
		mListView.setXListViewListener(this);
		mListView.setOnScrollListener(onScrollListener);
	}
	
	/**
	 * Stops both list indicators and records the refresh time. The string is the label resource
	 * followed by the current time. It is saved under "last_refresh_time" so initialData can show
	 * it again on the next launch.
	 */
	private void onRefreshEnd(){
		mListView.stopRefresh();
		mListView.stopLoadMore();
		
		SimpleDateFormat sdf = new SimpleDateFormat(" yyyy-MM-dd HH:mm:ss ");
		String nowTime = getText(R.string.xlistview_header_last_time).toString() + sdf.format(new Date());
		mSharedPreferences.edit().putString("last_refresh_time", nowTime).commit();
		mListView.setRefreshTime(nowTime);
	}

	private void initialData() {
		mTitleText.setText(R.string.order_title);
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Shows the stored label, or an empty one before any refresh has completed.
		mListView.setRefreshTime(mSharedPreferences.getString("last_refresh_time", ""));
		mData = new ArrayList<Map<String, Object>>();
		mTempData = new ArrayList<Map<String, Object>>();
		// Key setup failures are only printed, and startup continues to the order request.
		try {
			initalRSAKey();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			mUid = bundle.getString("uid");
			mTokenRing = bundle.getString("token");
		}

		// If the request cannot be built, any dialog it opened is dismissed here, because no
		// handler message will arrive to close it.
		try {
			getOrderList(Const.OPERATION.INIT);
		} catch (Exception e) {
			e.printStackTrace();
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
		}
		
	}

	/**
	 * init publicKey and des iv
	 * 
	 * @throws Exception
	 */
	private void initalRSAKey() throws Exception {
		// The key file is read only when AppData holds no cached key. The loaded key is then
		// cached so later calls skip the file read.
		mRSATool = RSAToolFactory.getRSATool();
		// init public key
		mRSAPublicKey = AppData.getInstance().getRSAPublicKey();
		if (mRSAPublicKey == null) {
			mRSAPublicKey = mRSATool.loadPublicKey(new File(Path
					.getRsaPath(this)));
			AppData.getInstance().setRSAPublicKey(mRSAPublicKey);
		}

		// init des iv
		String desKeyIV = AppData.getInstance().getDesIv();
		// The IV is derived only while AppData holds none. The first 8 characters of the MD5
		// string of the "rsaPwd" preference go to generateIv, and the result is stored.
		if (TextUtils.isEmpty(desKeyIV)) {
			String passWord = PreferenceManager.getDefaultSharedPreferences(
					OrderActivity.this).getString("rsaPwd", "");

			String desIv = DES.strMD5(passWord).substring(0, 8);

			GiantLog.d(TAG, "desIv generated");
			// init iv value
			AppData.getInstance().setDesIv(
					DESManager.getInstance().generateIv(desIv));
		}
	}

	
	/**
	 * Builds and sends one order-list request. The reply arrives through mUIHandler as a message
	 * whose code depends on both the outcome and the operation.
	 */
	private void getOrderList(final Const.OPERATION Action) throws Exception {
		// Without a network only a toast is shown. No request, dialog or handler message follows.
		if (!HttpURLConnectionHelper.isNetWorkAvailable(this)) {
			ToastUtils.showTextToast(this, R.string.network_not_avaiable);
			return;
		} 
		// Only the first load shows a blocking dialog; refresh and load-more rely on the list's
		// own indicators.
		switch (Action) {
		case INIT:
			showProgressDialog(this,R.string.data_loding);
			break;
		case REFERSH:
			break;
		case LOAD_MORE:
			break;
		default:
			break;
		}

		// The server timestamp is appended to both uid and token. For example, uid "1001" with
		// timestamp 1400000000 becomes "10011400000000", so the encrypted values change from
		// request to request.
		long timeStamp = TimeUtils.getCurrentServerTimeStamp();

		String uid = mUid + timeStamp;
		String token = mTokenRing + timeStamp;

		// The token is encrypted with the RSA public key, then Base64-encoded for the "tokenring"
		// parameter.
		byte[] encryToken= mRSATool.encryptWithKey(token.getBytes(), mRSAPublicKey);

		String base64EncryptToken = Base64.encode(encryToken);

		GiantLog.d(TAG, "base64Token:" + base64EncryptToken);
		// init des uid
		String desKey = Md5Util.strMD5(mTokenRing).substring(0, 24);

		GiantLog.d(TAG, "des key generated");
		// The DES key comes from the first 24 characters of the MD5 string of the raw token, and
		// the IV from AppData. Both are set on the DESManager instance before encrypt, and
		// integrationOperation repeats this setup for its own request.
		DESManager desManager = DESManager.getInstance();
		desManager.setDesKey(desManager.generateKey(desKey));
		desManager.setDesIv(AppData.getInstance().getDesIv());
		String desUid = desManager.encrypt(uid);

		GiantLog.d(TAG, "desUid" + desUid);

		// Every request carries the device udid, the DES-encrypted uid and the RSA-encrypted
		// token.
		List<NameValuePair> parames = new ArrayList<NameValuePair>();
		parames.add(new BasicNameValuePair("udid", AppData.getInstance()
				.getUdid()));
		parames.add(new BasicNameValuePair("uid", desUid));
		parames.add(new BasicNameValuePair("tokenring", base64EncryptToken));

		String url = "http://pay-service.example/pay/my/order";

		// Load-more adds the last seen order number as a cursor, plus "pc" set to "1". The first
		// load and refresh send no cursor, so they fetch the first page.
		switch (Action) {
		case INIT:
			break;
		case REFERSH:
			break;
		case LOAD_MORE:
			parames.add(new BasicNameValuePair("ordid", mOrderId));
			parames.add(new BasicNameValuePair("pc", "1"));
			break;
		}
		
		

		// The listener reports every outcome as a message to mUIHandler instead of touching views
		// itself.
		AsyncHttpRunner
				.request(
						url,
						parames,
						new RequestListener() {

							@Override
							public void onIOException(IOException e) {
								// Transport failures and other errors both map to message 37. That
								// message rebuilds the list, re-enables load-more, stops both
								// indicators and shows a connection toast.
								mUIHandler
										.sendEmptyMessage(37);
							}

							@Override
							public void onError(Exception e) {
								GiantLog.d(TAG,
										"response after getOrderList exception:"
												+ e);
								mUIHandler
										.sendEmptyMessage(37);
							}

							@Override
							public void onComplete(String response) {
								GiantLog.d(TAG,
										"response after getOrderList:" + response);
								List<Map<String, Object>> tempData = new ArrayList<Map<String, Object>>();
								
								try {
									JSONObject json = new JSONObject(response);
									int code = json.getInt("code");
									Message msg = mUIHandler.obtainMessage();
									// A non-zero code carries the server's strInfo text, which is
									// shown as a toast through message 38.
									if (code != 0) {
										String strInfo = json
												.getString("strInfo");

										msg.what = 38;
										msg.obj = strInfo;
										msg.sendToTarget();
									} else {
										try {
											String dataObject = json
													.getString("dataObject");

											// An empty array ends each operation differently: the
											// first load reveals the no-data text, refresh only
											// ends the refresh indicator, and load-more switches
											// off further loading.
											if (dataObject.equals("[]")) { // 暂时没有该订单号
												switch (Action) {
												case INIT:
													mUIHandler
															.sendEmptyMessage(41);
													break;
												case REFERSH:
													mUIHandler
															.sendEmptyMessage(42);
													break;
												case LOAD_MORE:
													mUIHandler
															.sendEmptyMessage(39);
													break;
												}

											} else {

												JSONArray jsonArray = new JSONArray(
														dataObject);

												GiantLog.d(
														TAG,
														"first jsonArrayLength:"
																+ jsonArray
																		.length());
												// Each element becomes one row map whose string keys
												// the adapter reads. A missing required field
												// throws, and the whole page is then reported as
												// message 37.
												for (int i = 0; i < jsonArray
														.length(); i++) {

													JSONObject orderJson = new JSONObject(
															jsonArray
																	.getString(i));

													String orderNumber = orderJson
															.getString("ordid");
													String payAmount = orderJson
															.getString("money");
													String payPoints = orderJson
															.getString("point");
													String orderTime = orderJson
															.getString("creatime");
													String orderSuccessTime = orderJson
															.getString("rectime");
													String payWay = orderJson
															.getString("crop");
													// A null "ip" leaves an empty string, so the adapter
													// never calls toString on a missing value.
													String transactionIp = "";

													if (!orderJson
															.isNull("ip")) {
														transactionIp = orderJson
																.getString("ip");
													}
													String orderStatus = orderJson
															.getString("stat");
													int integration = orderJson
															.getInt("bonus");

													int integrationStatus = orderJson
															.getInt("bonustat");

													// The last element's order number becomes the
													// load-more cursor.
													if (i == (jsonArray.length() - 1))
														mOrderId = orderNumber;

													Map<String, Object> map = new HashMap<String, Object>();

													map.put("order_number",
															orderNumber);
													map.put("pay_amount",
															payAmount);
													map.put("pay_points",
															payPoints);
													map.put("order_time",
															orderTime);
													map.put("order_success_time",
															orderSuccessTime);
													map.put("transanction_ip",
															transactionIp);

													// A "crop" of "18" selects one pay-way label; any
													// other value selects the other.
													if (payWay.equals("18")) {
														map.put(
																"pay_way",
																getText(R.string.aliPay_way));

													} else {
														map.put(
																"pay_way",
																getText(R.string.aliPay_wap_way));
													}

													// Status "0" shows the waiting label; any other
													// value shows the finished label.
													if (orderStatus
															.equals("0")) {
														map.put(
																"order_status",
																getText(R.string.pay_status_waiting));
													} else {
														map.put(
																"order_status",
																getText(R.string.pay_status_finish));
													}

													map.put("integration",
															(Integer) integration);

													// A zero bonus status or a zero bonus reads as not
													// available, status 1 as available, and status 2 as
													// ended. Any other status stores no label, and the
													// adapter then falls back to the available label.
													if (integrationStatus == 0
															|| integration == 0) {
														map.put(
																"integration_status",
																getText(R.string.integration_status_not_avaliable));
													} else {
														if (integrationStatus == 1) {
															map.put(
																	"integration_status",
																	getText(R.string.integration_status_avaliabling));
														} else {
															if (integrationStatus == 2) {
																map.put(
																		"integration_status",
																		getText(R.string.integration_status_end));
															}
														}
													}
													tempData.add(map);
												}
												
												// The parsed page rides in msg.obj. The message code
												// tells the handler whether to set, reset or append
												// the rows.
												msg.obj = tempData;
												switch (Action) {
												case INIT:
													msg.what = 40;
													break;
												case REFERSH:
													msg.what = 43;
													GiantLog.d(TAG,"send refresh message");
													break;
												case LOAD_MORE:
													msg.what = 36;
													GiantLog.d(TAG,"send load more success message");
													break;
												}

												msg.sendToTarget();

											}
										} catch (Exception e) {
											GiantLog.d(TAG,"exception" + e);
											mUIHandler.sendEmptyMessage(37);
										}

									}

								} catch (JSONException e) {
									e.printStackTrace();
									mUIHandler.sendEmptyMessage(37);
								}
							}
						});

	}

	/**
	 * Asks the list to load more only when scrolling has stopped with the final row visible;
	 * positions seen mid-scroll are ignored. Message 39 removes this listener, and messages 37 and
	 * 43 reinstall it.
	 */
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == view.getCount() - 1) {
				mListView.startLoadMore();
				
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			// There is no break here, so tapping the title bar falls through and acts like the
			// back button.
			case R.id.topLayout:
				
			case R.id.backButton:
				onBackPressed();
				break;

			}

		}
	};

	/**
	 * The handler is bound to the main looper. List and view changes requested from network
	 * callbacks therefore run on the UI thread, whatever thread the callback used.
	 */
	Looper looper = Looper.getMainLooper();
	private Handler mUIHandler = new Handler(looper) {

		@Override
		public void handleMessage(Message msg) {

			// Any open dialog is closed first for every message. This covers both the first-load
			// dialog and the bonus-claim dialog.
			if (!isFinishing() && mProgressDialog != null) {
				mProgressDialog.dismiss();
			}

			switch (msg.what) {
			// Message 29 comes from bonus-claim failures and only shows a toast.
			case 29:
				ToastUtils.showTextToast(OrderActivity.this, R.string.net_connect_out);
				break;
			case 37:
				refreshData();
				mListView.setOnScrollListener(onScrollListener);
				mListView.setPullLoadEnable(true);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				ToastUtils.showTextToast(OrderActivity.this, R.string.net_connect_out);
				break;
			case 36:
				// The load-more page is appended to mTempData, the adapter switches to that full
				// list, and the list jumps near the new rows. With mCurrentIndex at 1 it selects
				// position 21, and 41 after the next page.
				mData = (List<Map<String, Object>>) msg.obj;
				
				dataHandleOnUiThread(mData);
				
				mData = mTempData;
				
				refreshData();
				
				GiantLog.d(TAG,"mCurrent index" + mCurrentIndex);
				mListView.setSelection(mCurrentIndex * 20 + 1);
				mListView.stopLoadMore();
				mCurrentIndex++;
				GiantLog.d(TAG,"adapter notifyed load more 3");
				break;
			case 39:
				// With nothing more to load, the scroll trigger and pull-up are disabled until a
				// refresh or an error message re-enables them.
				mListView.setOnScrollListener(null);
				mListView.setPullLoadEnable(false);
				
				ToastUtils.showTextToast(OrderActivity.this, R.string.no_new_order_data);
				break;
			case 40:
				// On the first load the page becomes the adapter list and also seeds mTempData.
				mData = (List<Map<String, Object>>) msg.obj;
				
				dataHandleOnUiThread(mData);
				onRefreshEnd();
				refreshData();
				break;
			case 38:
			case 50:
				ToastUtils.showTextToast(OrderActivity.this, (String) msg.obj);
				break;
			case 41:
				mNoDataText.setVisibility(View.VISIBLE);
				break;
			case 42:
				onRefreshEnd();
				break;
			case 43:
				GiantLog.d(TAG,"adapter notifyed refresh");
				
				// On refresh the accumulated rows are dropped and restarted from this page, and
				// the page counter resets. Load-more is re-enabled in case an earlier empty page
				// had switched it off.
				mData = (List<Map<String, Object>>) msg.obj;
				mTempData.clear();
				dataHandleOnUiThread(mData);
				mCurrentIndex = 1;
				
				refreshData();
				mListView.setOnScrollListener(onScrollListener);
				mListView.setPullLoadEnable(true);
				
				onRefreshEnd();
				GiantLog.d(TAG,"adapter notifyed");
				break;
			case 44:
				// After a successful claim, that row's bonus status is set to the ended label,
				// which hides its claim button on redraw. msg.arg1 is the row position captured
				// when the request was sent.
				ToastUtils.showTextToast(OrderActivity.this, R.string.get_integration_success);
				mData.get(msg.arg1).put("integration_status",
						getText(R.string.integration_status_end).toString());
				refreshData();
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Binds each entry of mData to a recycled order_list_item view. getView reads mData by
	 * position, so getItem and getItemId are not used for lookups.
	 */
	public class OrderAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		public ImageLoader imageLoader;
		private ViewHolder holder = null;

		public OrderAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			imageLoader = new ImageLoader(OrderActivity.this);
			
			
		}

		@Override
		public int getCount() {
			// A null list shows as empty.
			return mData == null ? 0 : mData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view has its children looked up once and stored as its tag; a recycled
			// view reuses them.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.order_list_item, null);
				holder.orderNumber = (TextView) convertView
						.findViewById(R.id.orderNumberValue);
				holder.orderAmount = (TextView) convertView
						.findViewById(R.id.orderAmountValue);
				holder.payPoints = (TextView) convertView
						.findViewById(R.id.payPointsValue);
				holder.orderTime = (TextView) convertView
						.findViewById(R.id.orderTimeValue);
				holder.payWay = (TextView) convertView
						.findViewById(R.id.payWayValue);
				holder.ip = (TextView) convertView
						.findViewById(R.id.ipValue);
				holder.orderSuccessTime = (TextView) convertView
						.findViewById(R.id.orderSuccessValue);
				holder.orderStatus = (TextView) convertView
						.findViewById(R.id.orderStatusValue);
				holder.integration = (TextView) convertView
						.findViewById(R.id.integrationValue);
				holder.integrationStatus = (TextView) convertView
						.findViewById(R.id.integrationStatusValue);
				
				holder.consumeIntegrationButton = (RelativeLayout) convertView
						.findViewById(R.id.consumeIntegrationLayout);
				holder.bottomSeprator = (View) convertView.findViewById(R.id.bottomSeprator);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// rebound on every call so a recycled row acts on its current position
			holder.consumeIntegrationButton
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								integrationOperation(position);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

				String integration = mData.get(position).get("integration")
						.toString();

				// The status defaults to the available label when the row has none, for example
				// when the bonus status was unrecognised.
				String integrationStatus = getText(
						R.string.integration_status_avaliabling).toString();
				if (mData.get(position) != null
						&& mData.get(position).get("integration_status") != null) {
					integrationStatus = mData.get(position)
							.get("integration_status").toString();
				}

				// The claim button and its separator show only when the bonus is non-zero and the
				// status equals the available label. The bonus was stored as an Integer, so zero
				// prints as "0".
				if (integration.equals("0")
						|| !integrationStatus
								.equals(getText(R.string.integration_status_avaliabling))) {
					holder.consumeIntegrationButton.setVisibility(View.GONE);
					holder.bottomSeprator.setVisibility(View.GONE);
					
				} else {
					holder.consumeIntegrationButton.setVisibility(View.VISIBLE);
					holder.bottomSeprator.setVisibility(View.VISIBLE);
				}

				String orderNumber = mData.get(position).get("order_number")
						.toString();
				String payAmount = mData.get(position).get("pay_amount")
						.toString();
				String payPoints = mData.get(position).get("pay_points")
						.toString();
				String orderTime = mData.get(position).get("order_time")
						.toString();
				String orderSuccessTime = mData.get(position)
						.get("order_success_time").toString();
				String payWay = mData.get(position).get("pay_way").toString();
				String ip = mData.get(position).get("transanction_ip").toString();
				String orderStatus = mData.get(position).get("order_status")
						.toString();

				holder.orderNumber.setText(orderNumber);
				// Amounts are reformatted to two decimals, so "12.5" becomes "12.50", then
				// prefixed with a currency sign. Points and bonus get a fixed unit suffix.
				Double amount = Double.parseDouble(payAmount);
				payAmount = String.format("%.2f", amount);
				holder.orderAmount.setText("￥" + payAmount);
				holder.payPoints.setText(payPoints + "巨人点");
				holder.orderTime.setText(orderTime);
				holder.orderSuccessTime.setText(orderSuccessTime);
				holder.payWay.setText(payWay);
				holder.ip.setText(ip);
				holder.orderStatus.setText(orderStatus);
				holder.integration.setText(integration + "巨人积分");
				holder.integrationStatus.setText(integrationStatus);
			

			return convertView;
		}

	}

	/**
	 * Caches one row's child views so that getView skips the view lookups on recycled rows.
	 */
	final public class ViewHolder {
		public TextView orderNumber;
		private TextView orderAmount;
		private TextView payPoints;
		private TextView orderTime;
		private TextView orderSuccessTime;
		private TextView orderStatus;
		private TextView payWay;
		private TextView ip;
		private TextView integration;
		private TextView integrationStatus;
		private RelativeLayout consumeIntegrationButton;
		private View bottomSeprator;
	}

	/**
	 * Builds a fresh adapter over the current mData and attaches it, hiding the list during the
	 * swap. Every data change in the handler goes through here rather than through an existing
	 * adapter.
	 */
	private void refreshData() {

		arrayAdapter = new OrderAdapter(this);
		mListView.setAdapter(arrayAdapter);
		mListView.setVisibility(View.GONE);
		arrayAdapter.notifyDataSetChanged();
		mListView.setVisibility(View.VISIBLE);

	}

	/**
	 * Appends each row of the given page to mTempData. It is only called from mUIHandler, so
	 * mTempData changes happen on the main thread.
	 */
	private void dataHandleOnUiThread(List<Map<String, Object>> data) {

		for (Map<String, Object> map : data) {
			mTempData.add(map);
		}
	}

	/**
	 * Called by the list on pull-down. Errors while building the request are only printed.
	 */
	@Override
	public void onRefresh() {
		try {
			getOrderList(Const.OPERATION.REFERSH);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Called by the list on pull-up, or through startLoadMore from the scroll listener. It
	 * requests the page after mOrderId.
	 */
	@Override
	public void onLoadMore() {
		try {
			getOrderList(Const.OPERATION.LOAD_MORE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Creates the dialog on first use and reuses it afterwards. The message is updated, and the
	 * dismiss-then-show sequence redisplays the dialog with the new text. Nothing is shown once
	 * the activity is finishing.
	 */
	public void showProgressDialog(Context context, int textResId) {

		if (!isFinishing()) {
			if (mProgressDialog == null) {

				mProgressDialog = new ProgressDialog(context);
				mProgressDialog.setMessage(getText(textResId));
			}
			mProgressDialog.setMessage(getText(textResId));
			mProgressDialog.dismiss();
			if (!mProgressDialog.isShowing())
				mProgressDialog.show();
		}
	}

	/**
	 * 积分操作
	 * 
	 * @param position
	 * @throws Exception
	 */
	private void integrationOperation(final int position) throws Exception {

		// Claims the bonus of the order at position. The order number, uid and token each get the
		// server timestamp appended. Uid and order id are DES-encrypted with the token-derived
		// key. The token is RSA-encrypted, Base64-encoded and then URL-encoded as UTF-8.
		String requestUrl = "https://pay-service.example/pay/my/getbonus";

		if (!HttpURLConnectionHelper.isNetWorkAvailable(this)) {
			ToastUtils.showTextToast(this, R.string.network_not_avaiable);
			return;
		}
		
		// The dialog is dismissed by whichever message mUIHandler receives next.
		showProgressDialog(this, R.string.progress_dialog_message);

		String udid = AppData.getInstance().getUdid();

		String uid = mUid;

		String token = mTokenRing;

		// The order number is read from mData when the button is clicked, so position must index
		// the list the adapter currently shows.
		String orderId = mData.get(position).get("order_number").toString();

		String desKey = Md5Util.strMD5(token).substring(0, 24);

		String desIv = AppData.getInstance().getDesIv();

		long timesamp = TimeUtils.getCurrentServerTimeStamp();

		String tokenRingTime = token + timesamp;
		String uidTime = uid + timesamp;

		String orderIdTime = orderId + timesamp;

		DESManager desManager = DESManager.getInstance();
		desManager.setDesKey(DESManager.getInstance().generateKey(desKey));
		desManager.setDesIv(desIv);

		String desUid = desManager.encrypt(uidTime);
		String desOrderId = desManager.encrypt(orderIdTime);

		byte[] encryToken=mRSATool.encryptWithKey(tokenRingTime.getBytes(), mRSAPublicKey);

		String base64token = Base64.encode(encryToken);

		String urlEncodeToken = URLEncoder.encode(base64token, "utf-8");
		GiantLog.d(TAG, "counsume integrationuid:" + uidTime + "token:" + base64token);
		List<NameValuePair> parames = new ArrayList<NameValuePair>();
		parames.add(new BasicNameValuePair("udid", udid));
		parames.add(new BasicNameValuePair("uid", desUid));
		parames.add(new BasicNameValuePair("tokenring", urlEncodeToken));
		parames.add(new BasicNameValuePair("ordid", desOrderId));

		AsyncHttpRunner.request(requestUrl, parames, new RequestListener() {

			@Override
			public void onIOException(IOException e) {
				GiantLog.e(TAG, "set default account  IOexception:" + e);
				mUIHandler
						.sendEmptyMessage(29);
			}

			@Override
			public void onError(Exception e) {
				GiantLog.e(TAG, "set default account  exception:" + e);
				mUIHandler
						.sendEmptyMessage(29);
			}

			@Override
			public void onComplete(String response) {
				GiantLog.d(TAG, "consume integration" + response);

				try {
					Message msg = mUIHandler.obtainMessage();
					JSONObject jsonObject = new JSONObject(response);
					int code = jsonObject.getInt("code");
					if (code != 0) {
						String strInfo = jsonObject.getString("strInfo");

						msg.what = 50;
						msg.obj = strInfo;
						msg.sendToTarget();
					} else {
						// The position travels in arg1 so that the handler updates the same row.
						msg.arg1 = position;
						msg.what = 44;
						msg.sendToTarget();
					}

				} catch (JSONException e) {
					// Unparseable replies report the same generic failure as network errors.
					e.printStackTrace();
					mUIHandler.sendEmptyMessage(29);
				}

			}

		});

	}
}
