package giant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galbevel.lib.loading.StoragePaths;

import giant.AppTestBase;
import giant.account.AppData;
import giant.help.HelpActivity;
import giant.lockpattern.lock.SetPasswordActivity;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/** Launch routing — first run registers the device, later runs go straight on, a gesture password comes first. */
public class LaunchTest extends AppTestBase {

	private final Context app = RuntimeEnvironment.getApplication();

	private Intent launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Robolectric.buildActivity(WelComeActivity.class, main).setup();
		return Screens.nextStarted(10000);
	}

	@Test
	public void freshInstallRegistersThenLaterLaunchGoesToMainTabs() throws Exception {
		Screens.deviceId("5a1e0c7f00000001");
		Intent help = launch();
		assertEquals(HelpActivity.class.getName(), Screens.screen(help));
		assertTrue(help.getBooleanExtra("logo", false));
		Activity helpScreen = Screens.open(help);
		assertEquals(MainTabActivity.class.getName(), Screens.screen(Screens.nextStarted(15000)));
		assertTrue(helpScreen.isFinishing());

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		Map<String, String> device = StandIn.device(prefs.getString("udid", ""));
		assertEquals("5a1e0c7f00000001", device.get("deviceid"));
		assertEquals(device.get("sn"), prefs.getString("sn", ""));
		assertEquals(device.get("token"), prefs.getString("mibaoToken", ""));
		assertEquals(device.get("initpwd"), prefs.getString("initialPwd", ""));
		assertEquals(device.get("rsaPwd"), prefs.getString("rsaPwd", ""));
		assertTrue(prefs.getBoolean("hasLogined", false) && prefs.getBoolean("has_sn", false));
		assertTrue(new File(StoragePaths.getPublicKeyPath(app)).length() > 0);
		Screens.clearOfMinuteTurn();
		assertEquals(StandIn.dynamicPassword(device.get("udid")), AppData.getInstance().generatePassword());

		assertEquals(MainTabActivity.class.getName(), Screens.screen(launch()));
	}

	@Test
	public void reinstallOnRegisteredDeviceGetsItsPassPodBack() throws Exception {
		Map<String, String> device = StandIn.registerDevice("5a1e0c7f00000002", true);
		Screens.deviceId("5a1e0c7f00000002");
		Screens.open(launch());
		assertEquals(MainTabActivity.class.getName(), Screens.screen(Screens.nextStarted(15000)));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		assertEquals(device.get("udid"), prefs.getString("udid", ""));
		assertEquals(device.get("sn"), prefs.getString("sn", ""));
		assertEquals(device.get("token"), prefs.getString("mibaoToken", ""));
	}

	@Test
	public void launcherExtrasWithoutThirdPartyActionStillGoOn() throws Exception {
		Screens.registeredInstall("5a1e0c7f00000004");
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).putExtra("profile", 0);
		Robolectric.buildActivity(WelComeActivity.class, main).setup();
		assertEquals(MainTabActivity.class.getName(), Screens.screen(Screens.nextStarted(10000)));
	}

	@Test
	public void savedGesturePasswordIsAskedFirst() throws Exception {
		Screens.registeredInstall("5a1e0c7f00000003");
		app.getSharedPreferences("pwd_preference", Context.MODE_PRIVATE).edit().putString("password", "0258").commit();
		Intent next = launch();
		assertEquals(SetPasswordActivity.class.getName(), Screens.screen(next));
		assertEquals("entry_start", next.getStringExtra("lock_pwd_action"));
	}
}
