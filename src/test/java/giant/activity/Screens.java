package giant.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbevel.lib.loading.StoragePaths;
import giant.account.AppData;
import giant.model.UserItem;
import giant.plugindb.UserDao;

import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.hash.HashUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/** Test helper: drives screens as Android would (main looper with its clock, the app's worker threads) and follows the activities the app starts. */
public final class Screens {

	private Screens() {
	}

	/** The device's ANDROID_ID (the id the app registers with). */
	public static void deviceId(String id) {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
	}

	/** An install that registered earlier: the stand-in knows the device and the app holds what the registration stored. Returns the device. */
	public static Map<String, String> registeredInstall(String deviceId) throws IOException {
		Application app = RuntimeEnvironment.getApplication();
		deviceId(deviceId);
		Map<String, String> d = StandIn.registerDevice(deviceId, true);
		AppData.getInstance().setCryptKey(null); // a new app process: nothing kept in memory from an earlier test's device
		AppData.getInstance().setUdid(null);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("udid", d.get("udid"))
				.putString("sn", d.get("sn")).putString("mibaoToken", d.get("token")).putString("initialPwd", d.get("initpwd"))
				.putString("rsaPwd", d.get("rsaPwd")).putBoolean("hasLogined", true).putBoolean("has_sn", true).commit();
		FileWriter w = new FileWriter(new File(StoragePaths.getPublicKeyPath(app)));
		w.write(d.get("rsakey"));
		w.close();
		return d;
	}

	/** A registered install with one account bound on the device and made the default, as the login stores it (the
	 *  UserDao row from UserItem, prefs default_account_*), udid and DES IV loaded as WelComeActivity.loadPreferences
	 *  does. Returns the device. */
	public static Map<String, String> boundAccount(String deviceId, String uid, String account, String token) throws IOException {
		Application app = RuntimeEnvironment.getApplication();
		Map<String, String> device = registeredInstall(deviceId);
		StandIn.addAccount(account, "secret88", uid, token);
		StandIn.bind(device.get("udid"), uid);
		UserItem user = UserItem.getInstance();
		user.setAvatarPath(uid);
		user.setAccount(account);
		user.setUserToken(token);
		UserDao dao = new UserDao(app).open();
		dao.insertUser(user);
		dao.close();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("bind_account_current_size", 1)
				.putString("default_account_uid", uid).putString("default_account_token", token)
				.putString("default_account_name", account).commit();
		AppData.getInstance().setUdid(device.get("udid"));
		AppData.getInstance().setCryptKey(DesCipher2.getInstance().buildIv(HashUtil.md5Hex(device.get("rsaPwd")).substring(0, 8)));
		return device;
	}

	/**
	 * Waits until the stand-in's clock is 3 s past a minute's turn and 5 s before the next, so that a
	 * dynamic password the app makes from its own clock (which may lag the server's by its reply) falls in
	 * the stand-in's minute.
	 */
	public static void clearOfMinuteTurn() throws InterruptedException {
		long s;
		while ((s = StandIn.serverTimeMillis() % 60000) < 3000 || s > 55000) Thread.sleep(200);
	}

	/** Runs the main looper (its clock in 50 ms steps) and lets worker threads run until the app starts a screen; that intent, or null after timeoutMillis. */
	public static Intent nextStarted(long timeoutMillis) throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		long deadline = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null || System.currentTimeMillis() > deadline) {
				return next;
			}
			Thread.sleep(20);
		}
	}

	/** Builds the screen an intent names, as Android would (create, start, resume, visible). */
	public static Activity open(Intent intent) throws ClassNotFoundException {
		ComponentName c = intent.getComponent() != null ? intent.getComponent()
				: intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
		Class<? extends Activity> cls = Class.forName(c.getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The class name of the screen an intent names ("" for none). */
	public static String screen(Intent intent) {
		return intent == null || intent.getComponent() == null ? "" : intent.getComponent().getClassName();
	}

	/** The texts of the shown TextViews in the activity's window, in layout order. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
