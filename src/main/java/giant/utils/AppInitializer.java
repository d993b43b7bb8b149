package giant.utils;

import android.content.Context;

import com.galbevel.lib.loading.StoragePaths;

import java.io.File;

/**
 * 启动时的初始化：建立应用的存储目录；状态栏高度。
 */
public final class AppInitializer {

	private AppInitializer() {
	}

	public static void initialize(Context context) {
		new File(StoragePaths.appDir).mkdirs();
		new File(StoragePaths.lazyListDir).mkdirs();
		new File(StoragePaths.sharePicDir).mkdirs();
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
