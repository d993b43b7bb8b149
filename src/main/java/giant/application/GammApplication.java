package giant.application;

import android.app.Application;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

public class GammApplication extends Application {
	private static final String TAG = "GammApplication";
	@Override
	public void onCreate() {
		Log.d(TAG, "onCreate");
		super.onCreate();
		JPushInterface.setDebugMode(true); 	//推送日志打印开关
		JPushInterface.init(this);     		// 初始化推送
	}
}
