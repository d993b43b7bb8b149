/*
 * Lets the user pick a game and then one of its zones, then asks the server to force that game
 * role offline. On create, game names are fetched into mData and shown in the list. Tapping a row
 * fetches that game's zones into mDistinctData and mDistinctList, and a single-choice dialog
 * records the chosen zone index in mCurrentPosition. Confirming builds an encrypted request from
 * uid, token, game id and zone id. Each network callback ends by posting a message to mUiHandler,
 * whose what code decides whether to refresh the list, open the zone dialog or show a result
 * toast.
 */
package giant.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevel.lib.des.DESManager;
import com.galbevel.lib.environment.Path;
import com.galbevel.lib.md5.Md5Util;
import com.galbevel.lib.net.AsyncHttpRunner;
import com.galbevel.lib.net.RequestListener;
import com.galbevel.lib.rsa.RSAKey;
import com.galbevel.lib.rsa.RSATool;
import com.galbevel.lib.rsa.RSAToolFactory;
import com.galbevel.lib.utils.Base64;
import com.galbevel.lib.utils.GiantLog;
import giant.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import giant.data.AppData;
import giant.image.ImageLoader;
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

public class GameRoleActivity extends Activity {
	
	private ArrayAdapter<String> mArrayAdapter;
	
	/**
	 * One map per game with keys game_id, game_name and zoon_list, appended in server order; list
	 * row positions index straight into it.
	 */
	private List<Map<String, Object>> mData;
	
	/**
	 * Zones of the most recently tapped game, each map holding zoon_id and zoon_name; rebuilt on
	 * each successful zone fetch.
	 */
	private List<Map<String, Object>> mDistinctData;
	
	/**
	 * Zone names in the same order as mDistinctData, so an index checked in the dialog selects the
	 * matching zoon_id.
	 */
	private List<String> mDistinctList;
	
	private Button mEditButton;
	private Button mBackButton;
	private ListView mListView;
	private TextView mTitleText;
	private RelativeLayout mTopLayout;
	
	private ProgressDialog mProgressDialog;
	
	private Dialog mDialog;
	
	private static final String TAG = "GameRoleActivity";
	
	/**
	 * Read from the launching intent's extras; stays null when the intent carries no extras.
	 */
	private String mUid;
	
	private String mToken;
	
	/**
	 * Index into mDistinctData of the zone checked in the dialog; reset to 0 each time the dialog
	 * opens.
	 */
	private int mCurrentPosition;
	
	
	/**
	 * The back button and the whole top bar both act as the back key.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()){
			case R.id.backButton:
			case R.id.topLayout:
				onBackPressed();
				break;
			}
		}
	};
	
	/**
	 * Runs on the main thread and receives every result from the network callbacks. It first
	 * closes the progress dialog and toasts any text in msg.obj, so server errors sent with what 0
	 * need no case of their own. Then 52 binds the game list, 53 opens the zone dialog for the
	 * game at arg1, and 55 or 56 toast offline success or failure. Code 29, sent on parse or
	 * network failure, matches no case and so only closes the progress dialog.
	 */
	private Handler mUiHandler = new Handler(){
    	@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(!isFinishing() && mProgressDialog !=null){
            	mProgressDialog.cancel();
            }
            if(msg.obj!=null){
            	String strInfo = msg.obj.toString();
            	ToastUtils.showTextToast(GameRoleActivity.this, strInfo);
            }
            switch(msg.what){
            case 52:
            	setAdapter();
            	break;
            case 53:
            	GiantLog.d(TAG, "position:" + msg.arg1);
            	// The zone picker is opened only while the activity is not finishing.
            	if (!isFinishing()) {
            		popDistinctDialog(msg.arg1);
            	}
            	break;
            case 55:
            	ToastUtils.showTextToast(GameRoleActivity.this, R.string.off_line_success);
            	break;
            case 56:
            	ToastUtils.showTextToast(GameRoleActivity.this, R.string.off_line_failure);
            	break;
            }
            
        };
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_role);
		// Views are bound before data loading starts, since the game list reply ends in
		// setAdapter, which uses mListView.
		bindView();
		initalData();
	}
	
	private void bindView(){
		mListView = (ListView)findViewById(R.id.gameListView);
		mTitleText = (TextView)findViewById(R.id.topTitle);
		mTitleText.setText(getText(R.string.game_role));
		mTopLayout = (RelativeLayout)findViewById(R.id.topLayout);
		mBackButton = (Button)findViewById(R.id.backButton);
		mTopLayout.setOnClickListener(onClickListener);
		mBackButton.setOnClickListener(onClickListener);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes mData directly, because the adapter shows mData entries in
				// order.
				getDistinctList(position);
			}
		});
	}
	
	private void initalData(){
		mData = new ArrayList<Map<String,Object>>();
		mDistinctData = new ArrayList<Map<String,Object>>();
		mDistinctList = new ArrayList<String>();
		// getExtras returns null when the intent has no extras, which leaves mUid and mToken
		// unset.
		Bundle data = getIntent().getExtras();
		if(data!=null){
			mUid = data.getString("uid");
			mToken = data.getString("token");
		}
		getGameList();
	}
	
	/**
	 * A fresh adapter is built on each call; it reads mData live through getCount and getView, so
	 * it holds no copy of its own.
	 */
	private void setAdapter(){
		GameListAdapter arrayAdapter = new GameListAdapter(this);
		mListView.setAdapter(arrayAdapter);
		arrayAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Holds a row's child views in the row's tag so recycled rows skip the findViewById lookups.
	 */
	public final class ViewHolder {
        private TextView gameName;
        private ImageView arrow;
	}
	
	/**
	 * One row per mData entry showing its game_name. getItem and getItemId return placeholders;
	 * the click listener works from the row position instead.
	 */
	public class GameListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ViewHolder viewHolder = null;
        public ImageLoader imageLoader;

        public GameListAdapter(Context context) {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = LayoutInflater.from(context);
            imageLoader = new ImageLoader(GameRoleActivity.this);
        }

        @Override
        public int getCount() {
        	return mData==null ? 0 : mData.size();
        }

        @Override
        public Object getItem(int arg0) {
        	return null;
        }

        @Override
        public long getItemId(int arg0) {
        	return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A row is inflated only when no recycled view is offered; otherwise its holder comes
            // back from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                
                convertView = mInflater.inflate(R.layout.game_list_item, null);
                viewHolder.gameName = (TextView) convertView.findViewById(R.id.gameName);
                viewHolder.arrow = (ImageView)convertView.findViewById(R.id.arrowImage);
                
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            
            if(mData.get(position)!=null){
            	viewHolder.gameName.setText(mData.get(position).get("game_name").toString());
            }

            return convertView;
        }
	}
	
	/**
	 * Fetches all game names. On code 0 each dataObject element's id and name become a new mData
	 * map with an empty zoon_list, then message 52 binds the list. For example, a reply with code
	 * 0 and two elements adds two rows.
	 */
	private void getGameList() {
		showProgressDialog(this, R.string.progress_dialog_message);
		String url = "http://service.example/common/game/name";
		AsyncHttpRunner.request(
				url, 
				new RequestListener() {

					@Override
					public void onComplete(String response) {
						GiantLog.d(TAG, "response  data after get game list "+response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							Message message = mUiHandler.obtainMessage();

							int code = jsonObject.getInt("code");
							if (code == 0) {
								JSONArray jsonArray = jsonObject.getJSONArray("dataObject");
								for(int i=0; i<jsonArray.length(); i++){
									JSONObject dataJsonObject = jsonArray.getJSONObject(i);
									String keyId = dataJsonObject.getString("id");
									String keyValue = dataJsonObject.getString("name");
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("game_id", keyId);
									map.put("game_name", keyValue);
									map.put("zoon_list", "");
									GameRoleActivity.this.mData.add(map);
								}
								mUiHandler.sendEmptyMessage(52);
							} else {
								// Any non-zero code sends the server's strInfo in a what-0
								// message, which the handler only toasts.
								String strInfo = jsonObject.getString("strInfo");
								message.obj = strInfo;
								message.sendToTarget();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A reply missing code, dataObject or an element field lands here.
							mUiHandler.sendEmptyMessage(29);
						}

					}

					@Override
					public void onIOException(IOException e) {
						mUiHandler.sendEmptyMessage(29);
					}

					@Override
					public void onError(Exception e) {
						GiantLog.d(TAG, "response  data after get game list "+ e);
						mUiHandler.sendEmptyMessage(29);				
					}

				});
	}
	
	/**
	 * Fetches the zones of the game at position, sending its game_id as the id parameter. On code
	 * 0 both zone lists are cleared and refilled together from zid and zone. Message 53 then
	 * carries position in arg1, so the dialog and the later offline request know which game was
	 * chosen.
	 */
	private void getDistinctList(final int position){
		showProgressDialog(this, R.string.progress_dialog_message);
		String url = "http://service.example/common/game/zone";
		String gameId = mData.get(position).get("game_id").toString();
		List<NameValuePair> parames = new ArrayList<NameValuePair>();
		parames.add(new BasicNameValuePair("id", gameId));
		AsyncHttpRunner.request(
				url, 
				parames,
				new RequestListener() {

					@Override
					public void onComplete(String response) {
						GiantLog.d(TAG, "response data after get distinctList" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							Message message = mUiHandler.obtainMessage();

							int code = jsonObject.getInt("code");
							if (code == 0) {
								// Drop the zones of a previously selected game
								GameRoleActivity.this.mDistinctData.clear();
								GameRoleActivity.this.mDistinctList.clear();
								JSONArray jsonArray = jsonObject.getJSONArray("dataObject");
								for(int i=0; i<jsonArray.length(); i++){
									JSONObject dataJsonObject = jsonArray.getJSONObject(i);
									String keyId = dataJsonObject.getString("zid");
									String keyValue = dataJsonObject.getString("zone");
									GiantLog.d(TAG, "key Id" + keyId
											+ "keyName:" + keyValue);
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("zoon_id", keyId);
									map.put("zoon_name", keyValue);
									GameRoleActivity.this.mDistinctData.add(map);
									GameRoleActivity.this.mDistinctList.add(keyValue);
								}
								message.arg1 = position;
								message.what = 53;
								message.sendToTarget();
							} else {
								String strInfo = jsonObject.getString("strInfo");
								message.obj = strInfo;
								message.sendToTarget();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mUiHandler.sendEmptyMessage(29);
						}

					}

					@Override
					public void onIOException(IOException e) {
						mUiHandler.sendEmptyMessage(29);
					}

					@Override
					public void onError(Exception e) {
						GiantLog.d(TAG, "response data after get distinctList exception" + e);
						mUiHandler.sendEmptyMessage(29);				
					}

				});
	}
	
	/**
	 * Lists mDistinctList as single choices; checking an item only updates mCurrentPosition.
	 * Confirming calls offLineRole with the game position, and any exception thrown while that
	 * request is built becomes message 56, the failure toast. With zero zones the list is empty,
	 * and confirming makes mDistinctData.get(0) throw, which also ends in message 56.
	 */
	private void popDistinctDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		int size = mDistinctList.size();
		String[] distinctItem = mDistinctList.toArray(new String[size]);
		// The dialog starts with the first zone checked
		mCurrentPosition = 0;
		builder.setTitle("请选择您所在的游戏区：")
				.setCancelable(true)
				.setSingleChoiceItems(distinctItem, 0,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mCurrentPosition = which;
							}
						});
		builder.setPositiveButton(getText(R.string.confirm_button_text),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							offLineRole(position);
						} catch (Exception e) {
							e.printStackTrace();
							mUiHandler.sendEmptyMessage(56);
						}
					}
				});
		builder.setNegativeButton(getText(R.string.cance_button_text),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDialog.cancel();
					}
				});

		// Kept in a field so the negative button's listener can cancel it.
		mDialog = builder.create();
		mDialog.setCanceledOnTouchOutside(true);
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}
	
	/**
	 * Builds the forced-offline request. The DES key is the first 24 characters of the token's MD5
	 * string, and the IV is the shared one from AppData. Each protected value gets the same server
	 * timestamp appended before encryption. Uid, game id and zone id are DES-encrypted; token plus
	 * timestamp is RSA-encrypted, then Base64- and URL-encoded. For example, uid 42 with timestamp
	 * 1000 encrypts the text 421000.
	 */
	private void offLineRole(int position) throws Exception {
		MobclickAgent.onEvent(this, "force_offline");
		showProgressDialog(this, R.string.progress_dialog_message);
		String url = "http://service.example/common/game/punish";
		String udid = AppData.getInstance().getUdid();
		// When AppData has no udid, the saved preference is used (empty string if absent) and
		// written back to AppData for later calls.
		if(udid==null){
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this); 		
		    udid = sharedPreferences.getString("udid", "");
		    AppData.getInstance().setUdid(udid);
		}
	
		String md5Token = Md5Util.strMD5(mToken);
		String desKey = md5Token.substring(0, 24);
		DESManager desManager = DESManager.getInstance();
		desManager.setDesKey(desManager.generateKey(desKey));
		desManager.setDesIv(AppData.getInstance().getDesIv());
		// One timestamp is shared by all four encrypted fields.
		long timeStamp = TimeUtils.getCurrentServerTimeStamp();
		String uidTime = mUid+timeStamp;
		String desUid = desManager.encrypt(uidTime);
		String tokenRingTime = mToken + timeStamp;
		RSATool mRSATool = RSAToolFactory.getRSATool();
		RSAKey mRSAPublicKey = AppData.getInstance().getRSAPublicKey();
		// The public key file is read only when AppData holds no key; the loaded key is then
		// cached there.
		if (mRSAPublicKey == null) {
			mRSAPublicKey = mRSATool.loadPublicKey(new File(Path.getRsaPath(this)));//加载公钥
			AppData.getInstance().setRSAPublicKey(mRSAPublicKey);
		}
		byte[] encryToken = mRSATool.encryptWithKey(tokenRingTime.getBytes(), mRSAPublicKey);
		String base64EncrypToken = Base64.encode(encryToken);
		// Base64 output can contain '+', '/' and '=', so it is URL-encoded before being sent.
		String urlEncodeToken = URLEncoder.encode(base64EncrypToken, "utf-8");		
		GiantLog.d(TAG,"udid:" + udid +"uid:"+ mUid);
		
		List<NameValuePair> parames = new ArrayList<NameValuePair>();
		parames.add(new BasicNameValuePair("udid", udid));
		parames.add(new BasicNameValuePair("uid", desUid));
		parames.add(new BasicNameValuePair("tokenring", urlEncodeToken));
		String gameId = mData.get(position).get("game_id").toString();
		String gameIdTime = gameId + timeStamp;
		String desGameId = desManager.encrypt(gameIdTime);
		parames.add(new BasicNameValuePair("game", desGameId));
		// This index is valid for mDistinctData because both zone lists are filled in the same
		// loop that feeds the dialog.
		String zoonId = mDistinctData.get(mCurrentPosition).get("zoon_id").toString();
		String zoonIdTime = zoonId + timeStamp;
		String desZoon = desManager.encrypt(zoonIdTime);
		parames.add(new BasicNameValuePair("zone", desZoon));
	
		GiantLog.d(TAG, "game:" + gameId + "zonId:" + zoonId);
		AsyncHttpRunner.request(
				url, 
				parames,
				new RequestListener() {

					@Override
					public void onComplete(String response) {
						GiantLog.d(TAG, "response after offline" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							int code = jsonObject.getInt("code");
						    Message message = mUiHandler.obtainMessage();
							// A non-zero code toasts the server's strInfo; zero sends 55 for the
							// success toast.
							if(code!=0){
								String strInfo = jsonObject.getString("strInfo");
								message.obj = strInfo;
								message.sendToTarget();
							}else{
								mUiHandler.sendEmptyMessage(55);	
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							// An unparseable reply counts as a failed offline attempt.
							mUiHandler.sendEmptyMessage(56);
						}
	
					}
	
					@Override
					public void onIOException(IOException e) {
						mUiHandler.sendEmptyMessage(56);
					}
	
					@Override
					public void onError(Exception e) {
						GiantLog.d(TAG, "response after offline exception" + e);
						mUiHandler.sendEmptyMessage(56);	
					}
	
				});
	}
	
	/**
	 * Reuses one ProgressDialog, created with the given context on first use. Each call sets the
	 * message, then dismisses and re-shows the dialog. A dialog still up from an earlier request
	 * is reopened rather than stacked.
	 */
	private void showProgressDialog(Context context,int message) {
		if(mProgressDialog==null){
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setMessage(context.getText(message));
		}
		mProgressDialog.setMessage(context.getText(message));
		mProgressDialog.dismiss();
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}
	
}
