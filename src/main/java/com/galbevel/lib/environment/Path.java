/*
 * File-system locations. One is a per-app private directory for an RSA public key file, which is
 * resolved on each call from a Context. The others are fixed external-storage paths, computed once
 * when the class is first loaded, so later storage changes are not reflected.
 */
package com.galbevel.lib.environment;

import android.content.Context;
import android.os.Environment;

/**
 * <p>路径类</p>
 */

public final class Path {
	
	/**
	 * The private constructor keeps this a static-only holder that is never instantiated.
	 */
	private Path() {
		
	}
	
	/**
	 * rsa 公钥路径
	 * @param context Android Application的上下文
	 * @return rsa公钥完整路径
	 */
	public static String getRsaPath(Context context) {
		// getDir creates the private "rsa" directory if it is missing. The file name is then added
		// after a slash.
		return context.getDir("rsa", Context.MODE_PRIVATE)+"/public.pem";
	}

	/**
	 * V1的存放数据路径
	 */
	public static final String V1_FILE_PATH = "/data/data/giant.activity/files/zhushou.dat";
	
	/**
	 * 保存文件目录(SDCARD根目录下的gamm文件夹)
	 */
	public static final String FOLDER_MAIN = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gamm/";
	/**
	 * 缓存图片路径
	 */
	public static final String CACHE_PATH = Environment.getExternalStorageDirectory() + "/LazyList";
	
	/**
	 *分享图片路径
	 */
	public static final String PIC_SHARE_PATH = Environment.getExternalStorageDirectory() + "/tecentWeibo/";
}
