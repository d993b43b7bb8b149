/*
 * Holds fixed storage paths under the external storage directory, plus an app-private path for a
 * key file.
 */
package com.galbevel.lib.loading;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 不同类型数据的存储位置。SD卡位置为Environment.getExternalStorageDirectory()，常用位置如下：<br/>
 * appDir：应用目录<br/>
 * lazyListDir：LazyList目录<br/>
 * sharePicDir：分享图片目录<br/>
 */
public final class StoragePaths {
    public static final String appDir;

    public static final String lazyListDir;

    public static final String sharePicDir;

    static {
        // The paths are computed once, when the class first initializes, and the directories are
        // not created here.
        final File sdcard = Environment.getExternalStorageDirectory();
        appDir = sdcard.getAbsolutePath() + "/gamm/";
        lazyListDir = sdcard + "/LazyList";
        sharePicDir = appDir + "/sharePic/";
    }

    /**
     * 公钥的存储位置
     */
    public static String getPublicKeyPath(Context context) {
        // getDir creates the private directory if it is missing, but the public.pem file itself is
        // not created.
        return context.getDir("rsa", Context.MODE_PRIVATE) + "/public.pem";
    }

}
