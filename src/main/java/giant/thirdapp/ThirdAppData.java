/*
 * Builds single sign-on results for a client app and delivers them to it by broadcast. Success
 * results are serialized as three strings and a long, failures as an int and a string, and either
 * byte array is handed to sendDataToThirdApp. That method targets the package held by ThirdAppInfo
 * and then calls ActivityManager exit. The private login method encrypts the uid with a key
 * derived from the token and posts it with device and app fields, handling the JSON reply
 * asynchronously.
 */
package giant.thirdapp;

import android.content.Context;
import android.content.Intent;

import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.net.AsyncHttpRunner;
import com.galbevel.lib.net.RequestListener;
import com.galbevel.lib.utils.GiantLog;

import giant.data.AppData;
import giant.utils.TimeUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdAppData {

	private static final String TAG = "ThirdAppData";

	/**
	 * setPackage limits delivery to the stored package. authResult chooses which extra carries
	 * data, so a receiver must read the key that matches the flag.
	 */
	public static void sendDataToThirdApp(Context context, boolean authResult,
			byte[] data, String action) {
		GiantLog.d("send data:","sendDataToThirdApp");
		Intent intent = new Intent("com.galbevel.sso.AUTH");
		String packageName = ThirdAppInfo.getInstance().getPackageName();
		intent.setPackage(packageName);
		intent.putExtra("com.galbevel.sso.PACKAGE_NAME", packageName);
		intent.putExtra("com.galbevel.sso.APP_THIRD", action);		
		intent.putExtra("com.galbevel.sso.AUTH_RESULT", authResult);
		if(authResult){
			intent.putExtra("com.galbevel.sso.ACCESS_TOKEN",data);
		}else{
			intent.putExtra("com.galbevel.sso.err.RESULT", data);
		}	
		context.sendBroadcast(intent);
		ActivityManager.getInstance().exit();
	}
	
	/**
	 * A reader must mirror this layout: a 4-byte big-endian int, then a 2-byte length followed by
	 * modified UTF-8 bytes. A message whose encoding exceeds 65535 bytes throws
	 * UTFDataFormatException, which is caught, leaving only the int in the array.
	 */
	public static byte[] writeFailureData(int result,String msg){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeInt(result);
			dos.writeUTF(msg);
			dos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return baos.toByteArray();
	}
	
	/**
	 * The fields are written in a fixed order: udid, uid and openToken as length-prefixed strings,
	 * then expireIn as 8 bytes.
	 */
	public static byte[] writeSuccessData(String udid,String uid,String openToken,long expireIn ){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeUTF(udid);
			dos.writeUTF(uid);
			dos.writeUTF(openToken);
			dos.writeLong(expireIn);
			dos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return baos.toByteArray();
	}
	
	private void thirdAppLogin(Context context,String uid,String token,String openUid) throws Exception{
		String url = "https://api.example/open/login/get_open_token";
		List<NameValuePair> parames = new ArrayList<NameValuePair>();
		String appKey = ThirdAppInfo.getInstance().getCallbackUrl();
		String siganture = ThirdAppInfo.getInstance().getScheme();
		String udid = AppData.getInstance().getUdid();
		String md5TokenRing = HashUtil.md5Hex(token);
		// The key is the first 24 characters of the token's hex digest, so the same token always
		// yields the same key.
		String desKey = md5TokenRing.substring(0, 24);
		String desIv = AppData.getInstance().getDesIv();
		GiantLog.d(TAG,"set account desIV:"+desIv);
		long timeStamp = TimeUtils.getCurrentServerTimeStamp();
		String accountTimeStamp = token+timeStamp;
		
		// Appending the timestamp makes the plaintext differ per request. For example, uid "42"
		// with timestamp 1234 encrypts "421234".
		String uidTimeStamp = uid+timeStamp;
		// DesCipher2 is a shared instance, so the key and iv are set right before encrypt to
		// replace any earlier settings.
		DesCipher2 desManager = DesCipher2.getInstance();
		desManager.setKey(DesCipher2.getInstance().generateKey(desKey));
		desManager.setIv(desIv);
		String desUid = desManager.encrypt(uidTimeStamp);
		parames.add(new BasicNameValuePair("udid",udid));
		parames.add(new BasicNameValuePair("uid", desUid));
		parames.add(new BasicNameValuePair("open_uid",openUid));
		parames.add(new BasicNameValuePair("app_key", appKey));
		parames.add(new BasicNameValuePair("sign", siganture));
		AsyncHttpRunner.request(url, parames, new RequestListener() {
			
			@Override
			public void onError(Exception e) {
				
			}
			
			
			@Override
			public void onIOException(IOException e) {
				
			}
			
			@Override
			public void onComplete(String result) {
				 GiantLog.d(TAG, "response data after get openToken:"+result);
		   		 try {
					// A nonzero code marks failure. Zero leads to reading dataObject, where a
					// missing field makes getString or getLong throw JSONException, caught below.
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					if(code != 0){
						String errorStr = jsonObject.getString("strInfo");
					}else{
						JSONObject dataJsonObject = jsonObject.getJSONObject("dataObject");
						String udid = dataJsonObject.getString("udid");
						String openUid = dataJsonObject.getString("open_uid");
						String openToken = dataJsonObject.getString("open_token");
						long expireIn = dataJsonObject.getLong("expires_in");
						GiantLog.d(TAG," open udid"+udid+"openUid"+openUid+"expireIn:"+expireIn);
						writeSuccessData(udid, openUid, openToken, expireIn);
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
