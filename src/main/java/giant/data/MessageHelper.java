/*
 * Fetches the latest notifications for one user and stores them locally. getLatestMessage builds
 * three request parameters: the udid, the uid plus a server timestamp DES-encrypted with a key
 * derived from the token ring, and the token ring plus the same timestamp RSA-encrypted,
 * Base64-encoded and URL-encoded. The request runs through AsyncHttpRunner, and its listener
 * inserts or updates each returned row in the message table. It then reports the row count to the
 * caller's Handler. After the request is sent, failures reach that Handler instead of being
 * thrown.
 */
package giant.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.galbevel.lib.des.DESManager;
import com.galbevel.lib.environment.Path;
import com.galbevel.lib.md5.Md5Util;
import com.galbevel.lib.net.AsyncHttpRunner;
import com.galbevel.lib.net.HttpURLConnectionHelper;
import com.galbevel.lib.net.RequestListener;
import com.galbevel.lib.rsa.RSAKey;
import com.galbevel.lib.rsa.RSATool;
import com.galbevel.lib.rsa.RSAToolFactory;
import com.galbevel.lib.utils.Base64;
import com.galbevel.lib.utils.GiantLog;
import giant.utils.ToastUtils;

import giant.activity.R;
import giant.db.MessageDBT;
import giant.model.MessageItem;
import giant.utils.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageHelper {
	private static final String TAG = "MessageHelper";
	/**
	 * Created lazily with the context of the first response that has rows and reused on later
	 * calls; it is opened and closed around each row.
	 */
	private static MessageDBT mMessageDBT;

	/**
	 * Throws only while preparing the request, for example while loading the RSA key or
	 * encrypting; results come back only through mUiHandler.
	 */
	public static void getLatestMessage(final Context context, final String mUid, final String mTokenRing, final Handler mUiHandler)
			throws Exception {
		if (!HttpURLConnectionHelper.isNetWorkAvailable(context)) {
			ToastUtils.showTextToast(context, R.string.network_not_avaiable);
		} else {
			String url = "http://service.account-portal.example/gamm/notify/query";
			String udid = AppData.getInstance().getUdid();
			// When AppData has no udid, the one saved in default preferences is used and cached
			// back; a missing preference gives an empty string rather than null.
			if (udid == null) {
				SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
				udid = mSharedPreferences.getString("udid", "");
				AppData.getInstance().setUdid(udid);
			}
			String md5Token = Md5Util.strMD5(mTokenRing);
			// The DES key is the first 24 characters of the token ring's MD5 string, so it changes
			// whenever the token ring changes.
			String desKey = md5Token.substring(0, 24);
			DESManager desManager = DESManager.getInstance();
			// DESManager is a shared singleton, so the key and IV are set just before encrypt;
			// MibaoHelper and ShareHelper also set their own keys on it.
			desManager.setDesKey(desManager.generateKey(desKey));
			desManager.setDesIv(AppData.getInstance().getDesIv());
			// Both encrypted values carry the same timestamp appended as text; uid 1001 with
			// timestamp 123456 becomes 1001123456.
			long timeStamp = TimeUtils.getCurrentServerTimeStamp();
			String uidTime = mUid + timeStamp;
			String desUid = desManager.encrypt(uidTime);
			String tokenRingTime = mTokenRing + timeStamp;
			RSATool mRSATool = RSAToolFactory.getRSATool();
			RSAKey mRSAPublicKey = AppData.getInstance().getRSAPublicKey();
			if (mRSAPublicKey == null) {
				mRSAPublicKey = mRSATool.loadPublicKey(new File(Path.getRsaPath(context)));
				AppData.getInstance().setRSAPublicKey(mRSAPublicKey);
			}
			byte[] encryToken = mRSATool.encryptWithKey(tokenRingTime.getBytes(), mRSAPublicKey);
			String base64EncrypToken = Base64.encode(encryToken);
			String urlEncodeToken = URLEncoder.encode(base64EncrypToken, "utf-8");
			GiantLog.d("MessageHelper", "udid:" + udid + "uid:" + mUid);
			List<NameValuePair> parames = new ArrayList<NameValuePair>();
			parames.add(new BasicNameValuePair("udid", udid));
			parames.add(new BasicNameValuePair("uid", desUid));
			parames.add(new BasicNameValuePair("tokenring", urlEncodeToken));
			AsyncHttpRunner.request(url, parames, new RequestListener() {

				@Override
				public void onComplete(String response) {
					GiantLog.d(TAG, "get message list result:" + response);
					Message message = mUiHandler.obtainMessage();
					try {
						JSONObject jsonObject = new JSONObject(response);
						int code = jsonObject.getInt("code");
						// Only code 0 carries rows; any other code passes the server's strInfo as
						// obj without setting what.
						if (code == 0) {
							JSONArray dataObjectArray = jsonObject.getJSONArray("dataObject");
							int size = dataObjectArray.length();
							for (int i = 0; i < size; i++) {
								// Each row is read twice: as a JSON array for positions 0 to 5
								// (id, sender, time, type, content, msgId), and as raw text for
								// the key-value part.
								String arrayStr = dataObjectArray.getString(i);
								JSONArray jsonArray = dataObjectArray.getJSONArray(i);
								GiantLog.d(TAG, "dataObject array" + i + dataObjectArray.getJSONArray(i));
								String id = jsonArray.get(0).toString();
								String sender = jsonArray.get(1).toString();
								GiantLog.d(TAG, "dataObject array id" + i + id);
								String time = jsonArray.get(2).toString();
								String type = jsonArray.get(3).toString();
								String content = jsonArray.get(4).toString();
								String msgId = jsonArray.get(5).toString();
								// keyValue runs from the first "{" to the first "}" of the raw
								// row; a row ending in {"a":1}] gives {"a":1}, and without either
								// brace it stays empty.
								int index = arrayStr.indexOf("{");
								int lastIndex = arrayStr.indexOf("}");

								String keyValue = "";
								if (index != -1 && lastIndex != -1) {
									keyValue = arrayStr.substring(index, lastIndex + 1);
								}
								GiantLog.d(TAG, "msg id:" + id + "sender:" + sender + "time" + time + "type:" + type + "msgId" + msgId);
								MessageItem messageItem = MessageItem.getInstance();
								messageItem.setUid(mUid);
								messageItem.setId(id);
								messageItem.setSender(sender);
								messageItem.setTime(time);
								messageItem.setType(type);
								messageItem.setContent(content);
								messageItem.setMsgId(Integer.parseInt(msgId));
								messageItem.setKeyValue(keyValue);
								messageItem.setRead(0);
								if (mMessageDBT == null) {
									mMessageDBT = new MessageDBT(context);
								}
								mMessageDBT.open();
								// A row whose id already exists is updated, otherwise inserted, so
								// fetching the same notifications twice does not duplicate them,
								// and each stored row is marked unread.
								if (mMessageDBT.queryMessageByMessageId(id) != null) {
									mMessageDBT.updateMessageItem(messageItem);
								} else {
									mMessageDBT.insertMessage(messageItem);
								}
								mMessageDBT.close();
								GiantLog.d(TAG, "id:" + id + "sender:" + sender
										+ "time:" + time + "type" + type + "msgId"
										+ msgId + "keyValue:" + keyValue);

							}
							// The row count goes out in arg1 with what 0x0015; this also happens
							// for an empty array, with arg1 0.
							message.arg1 = size;
							message.what = 0x0015;
							message.sendToTarget();
						} else {
							String strInfo = jsonObject.getString("strInfo");
							message.obj = strInfo;
							message.sendToTarget();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						mUiHandler.sendEmptyMessage(0x0010);
					}
				}

				@Override
				public void onIOException(IOException e) {
					GiantLog.e(TAG, "get message list result IOexception:" + e);
					mUiHandler.sendEmptyMessage(0x0010);
				}

				@Override
				public void onError(Exception e) {
					GiantLog.e(TAG, "get message list result  exception:" + e);
					mUiHandler.sendEmptyMessage(0x0010);
				}
			});
		}
	}

}
