/*
 * Process-wide application object that doubles as a shared store: one screen puts a value here and
 * another reads it back through the static instance. onCreate must run before getInstance or
 * getPluginDbHelper is used, because both rely on the instance it sets; onCreate also starts the
 * push library. Screens register and unregister themselves in a list, so that one class of screen,
 * or all of them, can be finished from anywhere.
 */
package giant.application;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import giant.assistant.model.LotteryItem;
import giant.plugindb.PluginDbHelper;
import giant.utils.WeakValueMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GammApplication extends Application {
	private static final String TAG = "GammApplication";
	/**
	 * Set in onCreate and null until then.
	 */
	private static GammApplication instance;
	private static PluginDbHelper pluginDbHelper;
	/**
	 * Holds strong references to registered screens, so a screen that never unregisters stays
	 * referenced. Duplicates are allowed, and each unregister call removes only one entry.
	 */
	private List<Activity> activities = new ArrayList<Activity>();
	private WeakValueMap imageCache = new WeakValueMap();
	/**
	 * Starts as an empty map, so both getters return an empty map rather than null until
	 * setAdItems replaces it.
	 */
	private Map<String, LotteryItem> adItems = new HashMap<String, LotteryItem>();
	private LinkedList privilegeEvents;
	private String currentCategory;
	private LinkedList payChannels;
	private String payWay;
	private String channelId;
	private String versionName;
	private int screenHeight;
	/**
	 * Starts as FALSE and the setter takes a primitive, so isLoggedIn never returns null.
	 */
	private Boolean loggedIn = Boolean.FALSE;

	public static GammApplication getInstance() {
		return instance;
	}

	/**
	 * Created lazily, and synchronized so that concurrent first calls build only one helper. It
	 * passes the instance field, so onCreate must have run first.
	 */
	public static synchronized PluginDbHelper getPluginDbHelper() {
		if (pluginDbHelper == null) {
			pluginDbHelper = new PluginDbHelper(instance);
		}
		return pluginDbHelper;
	}

	@Override
	public void onCreate() {
		Log.d(TAG, "onCreate");
		super.onCreate();
		instance = this;
		JPushInterface.setDebugMode(true); 	//推送日志打印开关
		JPushInterface.init(this);     		// 初始化推送
	}

	public void registerActivity(Activity activity) {
		activities.add(activity);
	}

	public void unregisterActivity(Activity activity) {
		activities.remove(activity);
	}

	/** Finishes the open screens of this class. */
	public void finishActivity(Class cls) {
		// Loops over a copy so that screens leaving the list during the loop cannot disturb the
		// iteration. The class must match exactly, so subclasses are not finished.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity.getClass().equals(cls)) {
				activity.finish();
			}
		}
	}

	/** Finishes every open screen, the calling one among them. */
	public void exit(Activity current) {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		// The caller is finished even if it was never registered.
		current.finish();
	}

	// The app version, set by the splash screen, under the three names its readers use.
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getVersion() {
		return versionName;
	}

	public String getAppVersion() {
		return versionName;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	/**
	 * Read from the display metrics on each call, unlike the height, which is only what
	 * setScreenHeight stored.
	 */
	public int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public WeakValueMap getImageCache() {
		return imageCache;
	}

	// The skin and daily items come in one map (skin_header_img, skin_bg_img, daily_lottery,
	// daily_recommend, index_notice).
	public void setAdItems(Map<String, LotteryItem> adItems) {
		this.adItems = adItems;
	}

	public Map<String, LotteryItem> getSkinMap() {
		return adItems;
	}

	public Map<String, LotteryItem> getDailyItems() {
		return adItems;
	}

	public LinkedList getPrivilegeEvents() {
		return privilegeEvents;
	}

	public void setPrivilegeEvents(LinkedList privilegeEvents) {
		this.privilegeEvents = privilegeEvents;
	}

	public String getCurrentCategory() {
		return currentCategory;
	}

	public void setCurrentCategory(String currentCategory) {
		this.currentCategory = currentCategory;
	}

	// The pay channel list is stored by the pay list screen and read by the pay screen.
	public void setItemList(LinkedList payChannels) {
		this.payChannels = payChannels;
	}

	public LinkedList getPayChannels() {
		return payChannels;
	}

	public String getPayWay() {
		return payWay;
	}

	public void setPayWay(String payWay) {
		this.payWay = payWay;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public Boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}
}
