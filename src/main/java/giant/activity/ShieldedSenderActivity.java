/*
 * Shows a list of message senders for the current account and lets the user block or allow each
 * one, with both the list and each toggle handled by a server. onCreate binds the title bar and
 * calls initalDataList, which builds DES- and RSA-protected parameters from the stored account's
 * token ring and posts them asynchronously. The request callback fills mData and signals
 * mUiHandler, which cancels the progress dialog and rebinds the adapter. Tapping a row's switch
 * calls shieldedSender, which reuses mTokenRing, mUid, mRSATool and mRSAPublicKey as set by
 * initalDataList. The toggle's reply updates that row's status through the same handler.
 */
package giant.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevel.lib.des.DESManager;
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
import giant.db.UserDBT;
import giant.model.UserItem;
import giant.utils.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 屏蔽发号器消息的类。
 *
 */
public class ShieldedSenderActivity extends Activity 
{
	private static final String TAG = "ShieldedSenderActivity";
	
    private boolean mShieldedSwitch = false;
    
	/**
	 * A single dialog reused by showProgressDialog for every request and cancelled by mUiHandler
	 * whenever any message arrives.
	 */
	private ProgressDialog mProgressDialog;
	
	/**
	 * Set in initalDataList; shieldedSender encrypts with this tool and mRSAPublicKey without
	 * reloading them, so it depends on the list load having run first.
	 */
	private RSATool mRSATool;

	private RSAKey mRSAPublicKey;
    
	/**
	 * Token ring of the default account, read from the local user table; it is the source of both
	 * the DES key and the RSA-encrypted tokenring parameter.
	 */
	private String mTokenRing;
	
	/**
	 * Uid of the default account taken from shared preferences, or an empty string if none is
	 * stored.
	 */
	private String mUid;
	
	private SharedPreferences mSharedPreferences;

	//顶部控件
	private TextView mTitleText;
	private RelativeLayout mTopLayout;
	private Button mBackButton;
	
	private ListView mListView;
	/**
	 * List rows, each a map with keys sender_id, game_name and status, where status holds the
	 * server's stat number as a string; the adapter, the handler and shieldedSender all index into
	 * it by list position.
	 */
	private List<Map<String, Object>> mData;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shileded_message_sender);
		ActivityManager.getInstance().addActivity(this);
		mListView = (ListView) findViewById(R.id.gameList);
        
        //顶部控件实例化
        bindView();
        
        // Any exception thrown while building the request lands here; the dialog may already be
        // showing by then, so it is cancelled.
        try
        {
        	//初始化接口数据
            initalDataList();
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        	if(mProgressDialog != null)
        	{
        		mProgressDialog.cancel();
        	}
        }
	}
	
	/*
	 * 实例化顶部控件
	 */
	private void bindView()
	{
		mTitleText = (TextView) findViewById(R.id.topTitle);
		//设置标题
		mTitleText.setText(getText(R.string.shielded_sender));
		
		mTopLayout = (RelativeLayout) findViewById(R.id.topLayout);
		
		mBackButton = (Button) findViewById(R.id.backButton);
		mBackButton.setOnClickListener(onClickListener);
		
		mTopLayout.setOnClickListener(onClickListener);
	}
	
	/*
	 * 初始化接口数据
	 */
	private void initalDataList() throws Exception
	{
		// Without a network the method does nothing: no dialog, no request, and mData is not
		// created.
		if(HttpURLConnectionHelper.isNetWorkAvailable(this))
		{
			mData = new ArrayList<Map<String, Object>>();
			mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			
			//显示进度条
			showProgressDialog(this, R.string.progress_dialog_message);
			
			//get、post请求参数
	        String url = "http://api.example/notify/sender";
	        
	        //获取设备的udid
	        String udid = AppData.getInstance().getUdid();
	        // The udid is cached in AppData; when it is absent, the preference value (empty if
	        // missing) is used and written back, so shieldedSender later reads it from AppData.
	        if(udid == null)
	        {
	        	udid = mSharedPreferences.getString("udid", "");
	        	AppData.getInstance().setUdid(udid);
	        }
	        
	        //用户uid，参数是要被DES加密的
	        mUid = mSharedPreferences.getString("default_account_uid", "");
	        
	        UserDBT userDBT = new UserDBT(this);
			userDBT.open();
			// The database is opened only around this single lookup and closed before any crypto
			// or network work starts.
			UserItem userItem = userDBT.queryUserByUUID(mUid);
			userDBT.close();
	        
	        //根据uid查询出该用户的token环
	        mTokenRing = userItem.getTokenring();
	        
	        //将token环取指纹，然后取前24位作为DESKey、
	        String md5Token = Md5Util.strMD5(mTokenRing);
			// The first 24 characters of the digest string become the DES key material;
			// shieldedSender repeats the same derivation, so both requests use the same key for a
			// given token ring.
			String desKey = md5Token.substring(0, 24);
			
			// DESManager is a shared instance, so the key and IV set here apply to every later
			// encrypt call until they are set again.
			DESManager desManager = DESManager.getInstance();
			desManager.setDesKey(desManager.generateKey(desKey));
			desManager.setDesIv(AppData.getInstance().getDesIv());
			
			//用DES加密uid + time 字符串。uid  + 服务器时间戳
	        long timeStamp = TimeUtils.getCurrentServerTimeStamp();
	        // The server timestamp is appended as text before DES encryption, e.g. uid "42" with
	        // timestamp 1000 gives "421000".
	        String uidTime = mUid + timeStamp;//uid_time
	        String desUid = desManager.encrypt(uidTime);
	        
	        //用RSA加密  "tokenring" + time
	        String tokenRingTime = mTokenRing + timeStamp;
	        mRSATool = RSAToolFactory.getRSATool();
	        
			// The public key is read from the file at Path.getRsaPath only when AppData has none,
			// then cached there for later use.
			mRSAPublicKey = AppData.getInstance().getRSAPublicKey();
			if(mRSAPublicKey == null)
			{
				mRSAPublicKey = mRSATool.loadPublicKey(new File(Path.getRsaPath(this)));
				AppData.getInstance().setRSAPublicKey(mRSAPublicKey);
			}
			
			byte[] encryToken = mRSATool.encryptWithKey(tokenRingTime.getBytes(), mRSAPublicKey);
			String base64EncrypToken = Base64.encode(encryToken);
			// The RSA bytes are Base64-encoded and then URL-encoded before going into the
			// parameter list.
			String urlEncodeToken = URLEncoder.encode(base64EncrypToken, "utf-8");
			
			GiantLog.d(TAG, "udid:" + udid + "uid:" + mUid);
	        
	        List<NameValuePair> parames = new ArrayList<NameValuePair>();
	        parames.add(new BasicNameValuePair("udid", udid));
	        parames.add(new BasicNameValuePair("uid", desUid));
	        parames.add(new BasicNameValuePair("tokenring", urlEncodeToken));
	        
	        // Results are passed to mUiHandler instead of touching views in the callbacks, so view
	        // work happens on the thread that created the handler.
	        AsyncHttpRunner.request(url, parames, new RequestListener() 
	        {
				@Override
				public void onComplete(String response) 
				{
					GiantLog.d(TAG, "response sender list:" + response);
					
					try 
					{
						JSONObject jsonObject = new JSONObject(response);
						int code = jsonObject.getInt("code");
						
						// A nonzero code carries a server message in strInfo; the obtained message
						// keeps what 0, so the handler only cancels the dialog and toasts the
						// text.
						if(code != 0)
						{
							String strInfo = jsonObject.getString("strInfo");
							Message message = mUiHandler.obtainMessage();
							message.obj = strInfo;
							message.sendToTarget();
							
						}
						else
						{
							try 
							{
								String dataJsonObject = jsonObject.getString("dataObject");
								JSONArray jsonArray = new JSONArray(dataJsonObject);
								GiantLog.d(TAG, "jsonArray size" + jsonArray.length());
								
								// Each array element becomes one row map; stat is stored as a
								// string, so readers parse it back with Integer.valueOf.
								for (int index = 0; index < jsonArray.length(); index++)
								{
									JSONObject dataObject = jsonArray.getJSONObject(index);
									String id = dataObject.getString("id");
									String name = dataObject.getString("name");
									int status = dataObject.getInt("stat");
									
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("sender_id", id);
									map.put("game_name", name);
									map.put("status", String.valueOf(status));
									mData.add(map);
								}
								
								//通知主线程更新UI界面
								mUiHandler.sendEmptyMessage(52);
								
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
					 
						}
					}
					catch (JSONException e) 
					{
						e.printStackTrace();
						// 16 makes the handler cancel the dialog and show the network error toast.
						mUiHandler.sendEmptyMessage(16);
					}
				}

				@Override
				public void onIOException(IOException e) 
				{
					GiantLog.e(TAG, "response sender list IOException:" + e);
					mUiHandler.sendEmptyMessage(16);
				}

				@Override
				public void onError(Exception e) 
				{
					GiantLog.e(TAG, "response sender list error:" + e);
					mUiHandler.sendEmptyMessage(16);
				}
	        });
		}
	}
	
	
    /**
     * The back button and the whole title bar both act as back.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			switch (view.getId())
			{
				case R.id.backButton:
				case R.id.topLayout:
					onBackPressed();
			}
		}
	};
    
    /**
     * ui界面更新类
     */
    private Handler mUiHandler = new Handler(){
    	
    	@Override
    	public void handleMessage(Message msg) 
    	{
    		super.handleMessage(msg);
    		// Every message ends the current request's dialog; isFinishing keeps the dialog from
    		// being touched while the activity is closing.
    		if(mProgressDialog != null && !isFinishing())
    		{
    			mProgressDialog.cancel();
    		}
    		
    		// Any message with text in obj shows it as a toast, whatever its what value.
    		if(msg.obj != null)
    		{
    			String strInfo = msg.obj.toString(); 
    			ToastUtils.showTextToast(ShieldedSenderActivity.this, strInfo);
    		}
    		
    		switch(msg.what)
    		{
    			//获取发号器列表成功
    			case 52:
    				// The header is added only when none exists, so a repeated list load does not
    				// stack headers.
    				if(mListView.getHeaderViewsCount() == 0)
    				{
    					View headView = LayoutInflater.from(ShieldedSenderActivity.this).inflate(R.layout.shielded_sender_header_view, null);
        				mListView.addHeaderView(headView);
    				}
    				
    				//刷新数据
    				refreshData();
    				break;
    				
    			//屏蔽成功
    			case 57:
    				// arg1 is the row position sent by shieldedSender; the map is changed in place
    				// before rebinding, so that row's switch redraws as on.
    				Map<String, Object> mapStatus = mData.get(msg.arg1);
    				mapStatus.put("status", "1");
    				
    				refreshData();
    				
    				Bundle bundle1 = msg.getData();
    				String name = bundle1.getString("extra_name");
    				
    				ToastUtils.showTextToast(ShieldedSenderActivity.this, String.format(getString(R.string.shiled_message_success), name));
    				mListView.setSelection(msg.arg1);
    				break;
    				
    			//开启消息成功
    			case 58:
    				// Setting status back to "0" makes the next tap on this row send ON again.
    				Map<String, Object> mapSwitch = mData.get(msg.arg1);
    				mapSwitch.put("status", "0");
    				
    				Bundle bundle2 = msg.getData();
    				String name2 = bundle2.getString("extra_name");
    				
    				ToastUtils.showTextToast(ShieldedSenderActivity.this, String.format(getString(R.string.shield_message_off),name2));
    				
    				refreshData();
    				mListView.setSelection(msg.arg1);
    				break;
    			
    			//提示网络异常
    			case 16:
    				ToastUtils.showTextToast(ShieldedSenderActivity.this, R.string.net_connect_out);
    				break;
    		}
    		
    	}
    };
    
    /**
     * 刷新数据
     */
    private void refreshData()
    {
    	// A new adapter is built and set on each refresh; it reads mData directly, so it draws
    	// whatever the list holds at this moment.
    	MyAdapter adapter = new MyAdapter(this);
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
    }
    
    
    /**
     * 屏蔽发号器接口实现方法
     * @param position 列表位置
     * @param stat 状态
     * @throws Exception
     */
    private void shieldedSender(final int position, final String stat) throws Exception
    {
    	// position indexes mData directly and matches the position given by getView.
    	final String name = mData.get(position).get("game_name").toString();
    	final String senderId = mData.get(position).get("sender_id").toString();
    	
    	GiantLog.d(TAG, "position:" + position + "name:" + name + "senderId:" + senderId);
    	
    	showProgressDialog(this, R.string.progress_dialog_message);
    	
    	String sendId = mData.get(position).get("sender_id").toString();

        String url = "http://api.example/notify/ban";
        String udid = AppData.getInstance().getUdid();
        
        //将token环取指纹，然后取前24位作为DESKey、
        String md5Token = Md5Util.strMD5(mTokenRing);
		String desKey = md5Token.substring(0, 24);
		
		DESManager desManager = DESManager.getInstance();
		desManager.setDesKey(desManager.generateKey(desKey));
		desManager.setDesIv(AppData.getInstance().getDesIv());
        
		//用DES加密uid + time 字符串。uid  + 服务器时间戳
		long timeStamp = TimeUtils.getCurrentServerTimeStamp();
        // Sender, stat and uid each get the same timestamp appended before DES encryption, e.g.
        // stat "ON" with 1000 becomes "ON1000".
        String sendertime = sendId + timeStamp;//sender_time
        String statTime = stat + timeStamp;//stat_time
		
        String uidTime = mUid + timeStamp;//uid_time
        String desUid = desManager.encrypt(uidTime);
        String desSender = desManager.encrypt(sendertime);
        String desStat = desManager.encrypt(statTime);
        
        //用RSA加密  "tokenring" + time
        String tokenRingTime = mTokenRing + timeStamp;
        // Reuses the RSA tool and public key prepared by initalDataList.
        byte[] encryToken = mRSATool.encryptWithKey(tokenRingTime.getBytes(), mRSAPublicKey);
		String base64EncrypToken = Base64.encode(encryToken);
		String urlEncodeToken = URLEncoder.encode(base64EncrypToken, "utf-8");
		
		GiantLog.d(TAG, "udid:" + udid + "uid:" + mUid);
        
        List<NameValuePair> parames = new ArrayList<NameValuePair>();
        parames.add(new BasicNameValuePair("udid", udid));
        parames.add(new BasicNameValuePair("uid", desUid));
        parames.add(new BasicNameValuePair("tokenring", urlEncodeToken));
        parames.add(new BasicNameValuePair("sender", desSender));
        parames.add(new BasicNameValuePair("stat", desStat));
        

        AsyncHttpRunner.request(url, parames, new RequestListener() 
        {
			
			@Override
			public void onComplete(String response) 
			{
				GiantLog.d(TAG, "response after shielded sender" + response);
				try 
				{
					Message message = mUiHandler.obtainMessage();
					JSONObject jsonObject = new JSONObject(response);

					int code = jsonObject.getInt("code");
					if(code != 0)
					{
						String strInfo = jsonObject.getString("strInfo");
						message.obj = strInfo;
						message.sendToTarget();
					}
					else
					{
						// The row position and game name travel in the message so the handler can
						// update the right map and word the toast.
						message.arg1 = position;
						Bundle bundle = new Bundle();
						bundle.putString("extra_name", name);
						message.setData(bundle);
						
						// "ON" means the row is being blocked and maps to 57; any other value,
						// including "OFF", maps to 58.
						if(stat.equals("ON"))//屏蔽
							message.what = 57;
						else
							message.what = 58;
							
						message.sendToTarget();
					}
				}
				catch(JSONException e)
				{
					e.printStackTrace();
					mUiHandler.sendEmptyMessage(16);
				}
			}

			@Override
			public void onIOException(IOException e) 
			{
				// Transport failures produce the generic network toast, which also clears the
				// dialog.
				mUiHandler.sendEmptyMessage(16);
				
			}

			@Override
			public void onError(Exception e) 
			{
				mUiHandler.sendEmptyMessage(16);
			}
        });
    }
    
    /**
     * 进度条
     *
     * @param context
     * @param message 进度条内容
     */
	private void showProgressDialog(Context context, int message)
	{
		// The dialog is created once with the given context and then reused for later requests.
		if (mProgressDialog == null)
		{
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setMessage(context.getText(message));
		}
		mProgressDialog.setMessage(context.getText(message));
		// After dismiss, isShowing is false, so show always runs and the dialog reappears with the
		// new message.
		mProgressDialog.dismiss();

		if (!mProgressDialog.isShowing())
		{
			mProgressDialog.show();
		}
	}
	
    /**
     * ListView适配器
     */
    public class MyAdapter extends BaseAdapter
    {
    	private LayoutInflater mInflater;
    	/**
    	 * A single holder field is shared across calls and reassigned at the start of each
    	 * getView.
    	 */
    	private ViewHolder holder = null;
    	public MyAdapter(Context context)
    	{
    		mInflater = LayoutInflater.from(context);
    	}
    	
    	@Override
    	public int getCount()
    	{
    		// A null mData counts as an empty list.
    		return mData == null ? 0 : mData.size();
    	}
    	
    	@Override
    	public Object getItem(int arg0) 
    	{
    		// Rows are read from mData by position inside getView, not through getItem or
    		// getItemId.
    		return null;
    	}
    	
    	@Override
    	public long getItemId(int arg0) 
    	{
    		return 0;
    	}
    	
    	@Override
    	public View getView(final int position, View convertView, ViewGroup parent) 
    	{
    		// Rows are recycled: a view is inflated only when convertView is null, and its
    		// ViewHolder is kept in the tag for reuse.
    		if (convertView == null) 
    		{
    			holder = new ViewHolder();
    			convertView = mInflater.inflate(R.layout.shielded_message_sender_list_item, null);
    			holder.gameName = (TextView) convertView.findViewById(R.id.gameName);
    			holder.switchButton = (CheckBox) convertView.findViewById(R.id.productMessageSwitch);
    			
    			convertView.setTag(holder);
    		} else {
    			holder = (ViewHolder) convertView.getTag();
    		}
    		
    		// The click listener is replaced on every bind, so a recycled view acts on its current
    		// position. Example: status "0" sends ON; on success the handler sets "1" and the row
    		// shows switch_on, so the next tap sends OFF.
    		holder.switchButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
	    			String status = mData.get(position).get("status").toString();
					int statusValue = Integer.valueOf(status);
					if (statusValue == 0) {
						//网络请求
						try {
							shieldedSender(position, "ON");
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						//网络请求
						try {
							shieldedSender(position, "OFF");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});

    		// The name and switch background are filled only when the row map is present.
    		if (mData.get(position) != null)
    		{
    			holder.gameName.setText(mData.get(position).get("game_name").toString());
    			
    			final String status = mData.get(position).get("status").toString();
				final int statusValue = Integer.valueOf(status);
				
				// Only the values 0 and 1 choose a background; any other stat leaves the
				// background the recycled view already had.
				if (statusValue == 0) {
	    			holder.switchButton.setBackgroundResource(R.drawable.switch_off);
				} else if (statusValue == 1){
	    			holder.switchButton.setBackgroundResource(R.drawable.switch_on);
				}
    		}
    		return convertView;
    	}
    }
    
    /**
     * Caches a row's name text and switch so getView can skip findViewById on recycled views.
     */
    public final class ViewHolder {
    	private TextView gameName;
    	private CheckBox switchButton;
    }
 }
