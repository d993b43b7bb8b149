/*
 * Supplies file locations: a path inside a private app directory for the RSA public key, and fixed
 * external-storage folders computed once when the class loads.
 */
package giant.environment;

import android.content.Context;
import android.os.Environment;

public final class Path {

	private Path() {
	}

	/**
	 * 获取rsa的公钥存放位置
     */
	public static String getRsaPath(Context context){
		// getDir creates the private rsa directory if it is absent, but the key file itself is not
		// created here.
		return context.getDir("rsa", Context.MODE_PRIVATE) + "/public.pem";
	}
	//SDCARD主目录
	final public static String FOLDER_MAIN = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gamm/";
	//图片缓存目录
	final public static String CACHE_PATH = Environment.getExternalStorageDirectory() + "/LazyList";
	//分享图片保存目录
	final public static String PIC_SHARE_PATH = Environment.getExternalStorageDirectory() + "/tecentWeibo/";
    //1.0版本本地数据缓存目录
    final public static String V1_FILE_PATH="/data/data/giant.activity/files/zhushou.dat";
}
