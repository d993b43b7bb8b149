/*
 * Sends the authorization outcome to the calling app as a broadcast and builds byte payloads with
 * DataOutputStream. The broadcast targets the package stored in ThirdAppInfo. Receivers must read
 * payload fields back in the same order and with the same types as written.
 */
package giant.thirdapp;

import android.content.Context;
import android.content.Intent;

import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ThirdAppSender {

	public static void sendAuthResult(Context context , boolean result,byte[] data,String appThird){
		Logger.logInfo("send data:", "sendDataToThirdApp");
		Intent mIntent = new Intent("com.galbevel.sso.AUTH");
		mIntent.setPackage(ThirdAppInfo.getInstance().getPackageName());
		mIntent.putExtra("com.galbevel.sso.PACKAGE_NAME", ThirdAppInfo.getInstance().getPackageName());
		mIntent.putExtra("com.galbevel.sso.APP_THIRD", appThird);
		mIntent.putExtra("com.galbevel.sso.AUTH_RESULT", result);
		// A true result puts the bytes under the access token key and false puts them under the
		// error key. The boolean AUTH_RESULT extra tells the receiver which key to read.
		if(result){
			mIntent.putExtra("com.galbevel.sso.ACCESS_TOKEN", data);
		}else{
			mIntent.putExtra("com.galbevel.sso.err.RESULT", data);
		}
		context.sendBroadcast(mIntent);
		ActivityManager.getInstance().finishAll();
	}

	/**
	 * The layout is a 4-byte big-endian int, then writeUTF's 2-byte length and the modified UTF-8
	 * bytes. For example, (1, "ok") gives 8 bytes: 00 00 00 01 00 02 'o' 'k'.
	 */
	public static byte[] packIntAndString(int intData,String stringData) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try{
			dos.writeInt(intData);
			dos.writeUTF(stringData);
			dos.close();
		}catch(IOException e) {
			e.printStackTrace();
		}

		return baos.toByteArray();
	}
	
	/**
	 * Writes pid, signature and token as length-prefixed UTF strings, then the timestamp as an
	 * 8-byte long.
	 */
	public static byte[] packAuthData(String pid, String signature,String token,long passmap_tmstamp) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();		
		DataOutputStream dos = new DataOutputStream(baos);	
		try{
			dos.writeUTF(pid);
			dos.writeUTF(signature);
			dos.writeUTF(token);
			dos.writeLong(passmap_tmstamp);
			dos.close();
		}catch(IOException e) {
			e.printStackTrace();
		}
		
		return baos.toByteArray();
	}



}
