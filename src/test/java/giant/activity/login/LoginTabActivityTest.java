package giant.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import giant.AppTestBase;
import giant.account.AppData;
import giant.account.NumericCodeGenerator;
import giant.activity.MainTabActivity;
import giant.activity.Screens;
import giant.jerryc.CaptureActivity;
import giant.jerryc.CaptureActivityTest;
import giant.model.UserItem;
import giant.plugindb.UserDao;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.EntrustQrRoutes;
import standin.StandIn;

/** Jobs 2 and 3: the home tab's dynamic password, the default account, and the calibrate button. */
public class LoginTabActivityTest extends AppTestBase {

	private Map<String, String> device;
	private SharedPreferences prefs;
	private ActivityController<LoginTabActivity> homeTab;

	/** A registered install, loaded as WelComeActivity.loadPreferences does; then the main tabs with the home tab. */
	private LoginTabActivity openHome() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		device = Screens.registeredInstall("5a1e0c7f00000042");
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		AppData.getInstance().setUdid(prefs.getString("udid", ""));
		AppData.getInstance().setSerialNumber(prefs.getString("sn", ""));
		AppData.getInstance().setToken(prefs.getString("mibaoToken", ""));
		AppData.getInstance().setTimeOffset(0);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Robolectric's TabHost keeps a tab's intent without starting it: start the current tab's screen as the tab host would
		Intent tab = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		homeTab = Robolectric.buildActivity(LoginTabActivity.class, tab).setup();
		homeTab.get().setAccountChangeListener(main); // as MainTabActivity.restoreState does for its current tab
		return homeTab.get();
	}

	private String codeAt(long millis) {
		String minute = new SimpleDateFormat("yyyyMMddHHmm").format(new Date(millis));
		return String.format("%08d", Long.parseLong(new NumericCodeGenerator().generateCode(device.get("sn"), device.get("token"), minute)));
	}

	@Test
	public void homeShowsPasswordCopiesItAndShowsTheDefaultAccount() throws Exception {
		LoginTabActivity home = openHome();
		String shown = home.passwordView.getText().toString();
		assertTrue(shown.matches("\\d{8}"));
		assertTrue(shown.equals(codeAt(System.currentTimeMillis())) || shown.equals(codeAt(System.currentTimeMillis() - 60000)));

		// the clock moves a minute on: the countdown shows the next minute's password
		AppData.getInstance().setTimeOffset(60000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		String next = home.passwordView.getText().toString();
		assertTrue(next.equals(codeAt(System.currentTimeMillis() + 60000)) || next.equals(codeAt(System.currentTimeMillis())));
		assertNotEquals(shown, next);

		home.findViewById(R.id.copySnButton).performClick();
		ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(next, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("密保成功复制到剪贴板上！", ShadowToast.getTextOfLatestToast());

		// no account: the no-account name, and scanning asks to log in first
		assertEquals(home.getText(2131362081).toString(), home.accountNameView.getText().toString());
		home.findViewById(R.id.btn_scan).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), Screens.screen(Screens.nextStarted(2000)));

		// a bound default account: its name, and scanning opens the scanner for it, which logs a web page in for it
		StandIn.addAccount("player01", "secret88", "1001", "tok1001");
		UserDao users = new UserDao(home).open();
		UserItem user = UserItem.getInstance();
		user.setAvatarPath("1001");
		user.setAccount("player01");
		user.setUserToken("tok1001");
		users.insertUser(user);
		users.close();
		prefs.edit().putInt("bind_account_current_size", 1).putString("default_account_uid", "1001")
				.putString("default_account_name", "player01").putString("default_account_token", "tok1001").commit();
		homeTab.pause().resume(); // back on the home tab
		assertEquals("player01", home.accountNameView.getText().toString());
		home.findViewById(R.id.btn_scan).performClick();
		Intent scan = Screens.nextStarted(2000);
		assertEquals("giant.jerryc.CaptureActivity", Screens.screen(scan));
		assertEquals("player01", scan.getStringExtra("account"));
		((AudioManager) home.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT); // no beep player
		CaptureActivity scanner = (CaptureActivity) Screens.open(scan);
		String sid = EntrustQrRoutes.newQrSession(false);
		scanner.handleDecode(CaptureActivityTest.scanned("{\"Type\":\"1\",\"Aurl\":\"http://service.passport.example\",\"Uuid\":\"u1\",\"Sid\":\"" + sid + "\"}"), null);
		assertTrue(idleUntil(scanner::isFinishing, 10000));
		assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
		assertEquals("player01", EntrustQrRoutes.qrSessionUser(sid));
	}

	@Test
	public void calibrateTakesTheServerClock() throws Exception {
		LoginTabActivity home = openHome();
		String before = home.passwordView.getText().toString();
		long offset = 5 * 3600 * 1000L + 17 * 60 * 1000L + 23000L;
		StandIn.setClockOffsetMillis(offset);
		home.findViewById(R.id.btn_cal).performClick();
		assertTrue(idleUntil(() -> prefs.getString("hourTime", null) != null, 10000));
		// the reply's worker sets the offset after its message
		assertTrue(idleUntil(() -> Math.abs(AppData.getInstance().getTimeOffset() - offset) < 3000, 10000));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		String shown = home.passwordView.getText().toString();
		String server = codeAt(StandIn.serverTimeMillis());
		if (!server.equals(shown)) { // the minute turned in between
			server = codeAt(StandIn.serverTimeMillis() - 60000);
		}
		assertEquals(server, shown);
		assertNotEquals(before, shown);
	}
}
