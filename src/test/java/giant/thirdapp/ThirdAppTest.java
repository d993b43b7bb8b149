package giant.thirdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.model.ActivityManager;

import giant.AppTestBase;
import giant.activity.Screens;
import giant.activity.WelComeActivity;
import giant.activity.login.BindAccountSuccessActivity;
import giant.activity.login.GammRegisterActivity;
import giant.activity.login.NonAddictedIdentificationActivity;
import giant.activity.usermanage.EntrustTest;
import giant.jerryc.CaptureActivity;
import giant.jerryc.CaptureActivityTest;
import giant.model.UserItem;
import giant.plugindb.UserDao;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowToast;

import standin.EntrustQrRoutes;
import standin.StandIn;
import standin.ThirdAppRoutes;

/** Another app calls in through the launcher screen and gets its answer as the AUTH broadcast to its package. */
@Config(shadows = {ThirdAppTest.RealTabHost.class, ThirdAppTest.RealTabSpec.class})
public class ThirdAppTest extends AppTestBase {

	/** Android's own TabHost and TabSpec (Robolectric's shadows keep tabs out of the TabWidget, whose children the chooser sizes). */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** Thrown where the app's ActivityManager.finishAll would end the process (System.exit). */
	static final class ExitBlocked extends Error {
	}

	/** Put first in the app's list of screens: finishAll stops at it, before System.exit, and the app is unchanged. */
	static final class ExitBlocker extends Activity {
		@Override
		public void finish() {
			throw new ExitBlocked();
		}
	}

	@SuppressWarnings("unchecked")
	static void blockExit() throws Exception {
		Field f = ActivityManager.class.getDeclaredField("activities");
		f.setAccessible(true);
		((List<Object>) f.get(ActivityManager.getInstance())).add(0, new ExitBlocker());
	}

	/** Runs the app until done, the app's exit counting as a step that ends the job. */
	static boolean runUntil(Callable<Boolean> done) throws Exception {
		try {
			return idleUntil(done, 10000);
		} catch (ExitBlocked e) {
			return done.call();
		}
	}

	/** The AUTH broadcasts sent to the calling app's package. */
	static Intent lastAuth(String pkg) {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		for (int i = sent.size() - 1; i >= 0; i--) {
			if ("com.galbevel.sso.AUTH".equals(sent.get(i).getAction()) && pkg.equals(sent.get(i).getPackage())) return sent.get(i);
		}
		return null;
	}

	/** The screen the app opens when another app starts it with these extras (after the launcher screen). */
	static Activity callIn(String appThird, long appKey, String sign) throws Exception {
		Intent call = new Intent(Intent.ACTION_MAIN).putExtra("com.galbevel.sso.APP_THIRD", appThird)
				.putExtra("com.galbevel.sso.PACKAGE_NAME", "com.example.game").putExtra("com.galbevel.sso.SIGNATURE", sign)
				.putExtra("com.galbevel.sso.APP_ID", appKey).putExtra("com.galbevel.sso.uid", "");
		Robolectric.buildActivity(WelComeActivity.class, call).setup();
		Intent loading = Screens.nextStarted(10000);
		assertEquals(LoadingActivity.class.getName(), Screens.screen(loading));
		assertEquals(appThird, loading.getStringExtra("com.galbevel.sso.APP_THIRD"));
		return Screens.open(loading);
	}

	@Test
	public void signInForAnotherAppSendsOpenToken() throws Exception {
		EntrustTest.boundDefault("5a1e0c7f00001501", "owner01", "pwOwner", "20001", "tkOwner0001");
		ThirdAppRoutes.registerApp("1001", "sigGame");
		callIn("com.galbevel.sso.login", 1001L, "sigGame");
		Intent main = Screens.nextStarted(10000);
		assertEquals(OpenMainActivity.class.getName(), Screens.screen(main));
		Activity chooser = Screens.open(main);
		ListView accounts = (ListView) chooser.findViewById(R.id.account_list);
		assertEquals(2, accounts.getCount()); // the bound account and "add account"
		blockExit();
		accounts.performItemClick(null, 0, 0);
		assertTrue(runUntil(() -> lastAuth("com.example.game") != null));

		Intent auth = lastAuth("com.example.game");
		assertTrue(auth.getBooleanExtra("com.galbevel.sso.AUTH_RESULT", false));
		assertEquals("com.galbevel.sso.login", auth.getStringExtra("com.galbevel.sso.APP_THIRD"));
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(auth.getByteArrayExtra("com.galbevel.sso.ACCESS_TOKEN")));
		in.readUTF(); // udid
		assertEquals(ThirdAppRoutes.openUid("1001", "20001"), in.readUTF());
		assertEquals("20001", ThirdAppRoutes.openTokenUid(in.readUTF()));
		assertEquals(7200L, in.readLong());
		assertNotPlainHttp("/open/login/get_open_token");
	}

	@Test
	public void refusedAppKeyGetsFailure() throws Exception {
		EntrustTest.boundDefault("5a1e0c7f00001502", "owner01", "pwOwner", "20001", "tkOwner0001");
		ThirdAppRoutes.registerApp("1001", "sigGame");
		blockExit();
		try {
			callIn("com.galbevel.sso.login", 1001L, "forged");
		} catch (ExitBlocked e) {
			// the refusal came while the screen opened
		}
		assertTrue(runUntil(() -> lastAuth("com.example.game") != null));
		Intent auth = lastAuth("com.example.game");
		assertFalse(auth.getBooleanExtra("com.galbevel.sso.AUTH_RESULT", true));
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(auth.getByteArrayExtra("com.galbevel.sso.err.RESULT")));
		assertEquals(0, in.readInt());
		assertEquals("应用未授权", in.readUTF());
		assertEquals("应用未授权", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void switchAccountChoosesAgainAndQrLoginAnswersTheApp() throws Exception {
		EntrustTest.boundDefault("5a1e0c7f00001503", "owner01", "pwOwner", "20001", "tkOwner0001");
		ThirdAppRoutes.registerApp("1001", "sigGame");
		callIn("com.galbevel.sso.switch_account", 1001L, "sigGame");
		assertEquals(OpenMainActivity.class.getName(), Screens.screen(Screens.nextStarted(10000)));

		// the app's user (its open uid) confirms a login QR shown on a web page
		String openUid = ThirdAppRoutes.openUid("1001", "20001");
		Intent call = new Intent(Intent.ACTION_MAIN).putExtra("com.galbevel.sso.APP_THIRD", "com.galbevel.sso.qrcode_login")
				.putExtra("com.galbevel.sso.PACKAGE_NAME", "com.example.game").putExtra("com.galbevel.sso.SIGNATURE", "sigGame")
				.putExtra("com.galbevel.sso.APP_ID", 1001L).putExtra("com.galbevel.sso.uid", openUid);
		Robolectric.buildActivity(WelComeActivity.class, call).setup();
		Screens.open(Screens.nextStarted(10000));
		Intent scan = Screens.nextStarted(10000);
		assertEquals(CaptureActivity.class.getName(), Screens.screen(scan));
		assertEquals("owner01", scan.getStringExtra("account"));
		assertEquals("tkOwner0001", scan.getStringExtra("unify_token"));
		assertEquals("com.example.game", scan.getStringExtra("com.galbevel.sso.PACKAGE_NAME"));

		((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		CaptureActivity capture = (CaptureActivity) Screens.open(scan);
		String sid = EntrustQrRoutes.newQrSession(false);
		blockExit();
		capture.handleDecode(CaptureActivityTest.scanned("{\"Type\":\"1\",\"Aurl\":\"http://service.passport.example\",\"Uuid\":\"u1\",\"Sid\":\"" + sid + "\"}"), null);
		assertTrue(runUntil(() -> lastAuth("com.example.game") != null));
		Intent auth = lastAuth("com.example.game");
		assertEquals(1, auth.getIntExtra("com.galbevel.sso.ACCESS_TOKEN", 0));
		assertEquals("com.galbevel.sso.qrcode_login", auth.getStringExtra("com.galbevel.sso.APP_THIRD"));
		assertEquals("owner01", EntrustQrRoutes.qrSessionUser(sid));
	}

	/** The point payment screen for the app's user 20002 (an account bound beside the default one). */
	private OpenPointPayActivity payScreen(String order, String amount) throws Exception {
		Intent call = new Intent(Intent.ACTION_MAIN).putExtra("com.galbevel.sso.APP_THIRD", "com.galbevel.point_account")
				.putExtra("com.galbevel.sso.PACKAGE_NAME", "com.example.game").putExtra("com.galbevel.sso.SIGNATURE", "sigGame")
				.putExtra("com.galbevel.sso.APP_ID", 1001L).putExtra("com.galbevel.sso.uid", ThirdAppRoutes.openUid("1001", "20002"))
				.putExtra("com.galbevel.point.order", order).putExtra("com.galbevel.point.amount", amount)
				.putExtra("com.galbevel.sso.APP_NAME", "示例游戏")
				.putExtra("com.galbevel.pay.SIGNATURE", HashUtil.md5Hex(order + amount + "sigGame"));
		Robolectric.buildActivity(WelComeActivity.class, call).setup();
		Screens.open(Screens.nextStarted(10000));
		Intent pay = Screens.nextStarted(10000);
		assertEquals(OpenPointPayActivity.class.getName(), Screens.screen(pay));
		return (OpenPointPayActivity) Screens.open(pay);
	}

	@Test
	public void pointPaymentPaysOrderOrReportsShortfall() throws Exception {
		Map<String, String> device = EntrustTest.boundDefault("5a1e0c7f00001504", "owner01", "pwOwner", "20001", "tkOwner0001");
		StandIn.setAccountField("20001", "point", "500");
		StandIn.addAccount("player02", "pw2", "20002", "tk20002");
		StandIn.bind(device.get("udid"), "20002");
		StandIn.setAccountField("20002", "point", "150");
		ThirdAppRoutes.registerApp("1001", "sigGame");

		OpenPointPayActivity screen = payScreen("ORD-7001", "100");
		List<String> shown = Screens.texts(screen);
		assertTrue(shown.toString(), shown.contains("应用示例游戏正在请求使用100星云点支付") && shown.contains("订单:ORD-7001")
				&& shown.contains("这将消耗帐号owner01   100星云点"));
		blockExit();
		screen.findViewById(R.id.pay).performClick();
		assertTrue(runUntil(() -> lastAuth("com.example.game") != null));
		Intent paid = lastAuth("com.example.game");
		assertEquals(0, paid.getIntExtra("com.galbevel.point.RESULT", -1));
		assertEquals("ORD-7001", paid.getStringExtra("com.galbevel.point.order"));
		assertEquals("100", paid.getStringExtra("com.galbevel.point.amount"));
		assertEquals(HashUtil.md5Hex("ORD-7001" + "100" + 0 + "sigGame"), paid.getStringExtra("com.galbevel.pay.SIGNATURE"));
		assertEquals("50", StandIn.account("20002").get("point")); // the open uid's account pays, not the default one
		assertEquals("500", StandIn.account("20001").get("point"));

		// 100 more points than the account holds: the failure popup, its button answers the app
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		OpenPointPayActivity again = payScreen("ORD-7002", "100");
		again.findViewById(R.id.pay).performClick();
		assertTrue(idleUntil(() -> "星云点不足".equals(ShadowToast.getTextOfLatestToast()), 10000));
		Field popup = giant.activity.plugin.BaseActivity.class.getDeclaredField("popupWindow");
		popup.setAccessible(true);
		blockExit();
		try {
			((PopupWindow) popup.get(again)).getContentView().findViewById(R.id.pop_left_button).performClick();
		} catch (ExitBlocked e) {
			// the app ends after its answer
		}
		Intent refused = lastAuth("com.example.game");
		assertEquals(3, refused.getIntExtra("com.galbevel.point.RESULT", -1));
		assertEquals("ORD-7002", refused.getStringExtra("com.galbevel.point.order"));
		assertEquals("50", StandIn.account("20002").get("point"));
		assertEquals("500", StandIn.account("20001").get("point"));
	}

	@Test
	public void addAccountDuringSignInOpensLoginWhoseButtonsRespond() throws Exception {
		Map<String, String> device = EntrustTest.boundDefault("5a1e0c7f00001505", "owner01", "pwOwner", "20001", "tkOwner0001");
		ThirdAppRoutes.registerApp("1001", "sigGame");
		callIn("com.galbevel.sso.login", 1001L, "sigGame");
		Activity chooser = Screens.open(Screens.nextStarted(10000));
		chooser.findViewById(R.id.add_user).performClick();
		Intent next = Screens.nextStarted(2000);
		assertEquals(ThirdAppLoginActivity.class.getName(), Screens.screen(next));
		Activity login = Screens.open(next);

		((EditText) login.findViewById(R.id.third_party_login_account)).setText("owner01");
		((EditText) login.findViewById(R.id.third_party_login_password)).setText("pwOwner");
		login.findViewById(R.id.button_login).performClick(); // already on this device
		assertEquals(login.getString(R.string.account_already_bound), ShadowToast.getTextOfLatestToast());

		// a new account (no captcha on this screen) goes through the login steps and is bound
		StandIn.addAccount("player02", "pw2", "20002", "tk20002");
		StandIn.setAccountField("20002", "type", "16");
		StandIn.setAccountField("20002", "idcard", "110101199001011234");
		((EditText) login.findViewById(R.id.third_party_login_account)).setText("player02");
		((EditText) login.findViewById(R.id.third_party_login_password)).setText("pw2");
		login.findViewById(R.id.button_login).performClick();
		Intent step = Screens.nextStarted(10000);
		assertEquals(NonAddictedIdentificationActivity.class.getName(), Screens.screen(step));
		Activity id = Screens.open(step);
		((EditText) id.findViewById(R.id.zi_id_number_edittext)).setText("110101199001011234");
		id.findViewById(R.id.zi_buttonRed).performClick();
		assertEquals(BindAccountSuccessActivity.class.getName(), Screens.screen(Screens.nextStarted(10000)));
		assertTrue(StandIn.boundUids(device.get("udid")).contains("20002"));
		assertNotPlainHttp("/common/login/account");

		login.findViewById(R.id.third_party_login_register).performClick();
		Intent register = Screens.nextStarted(2000);
		assertEquals(GammRegisterActivity.class.getName(), Screens.screen(register));
		assertTrue(register.getBooleanExtra("phone_register", false));

		login.findViewById(R.id.back).performClick();
		assertTrue(login.isFinishing());
	}

	@Test
	public void chooserRowScrolledIntoViewShowsOnlyItsOwnAvatar() throws Exception {
		EntrustTest.boundDefault("5a1e0c7f00001506", "owner01", "pwOwner", "20001", "tkOwner0001");
		UserItem u = UserItem.getInstance();
		UserDao dao = new UserDao(RuntimeEnvironment.getApplication());
		for (String[] a : new String[][] {{"20002", "alpha02", "p20002.png"}, {"20003", "owner03", ""}, {"20004", "owner04", ""}}) {
			u.setAvatarPath(a[0]);
			u.setAccount(a[1]);
			u.setUserToken("tk" + a[0]);
			u.setSignature(a[2]);
			dao.open().insertUser(u); // the rows a bind stores (each insert closes the store)
		}
		u.setAccount(null);
		u.setSignature(null);
		ThirdAppRoutes.registerApp("1001", "sigGame");
		callIn("com.galbevel.sso.login", 1001L, "sigGame");
		ListView accounts = (ListView) Screens.open(Screens.nextStarted(10000)).findViewById(R.id.account_list);
		assertTrue(idleUntil(() -> accounts.getChildCount() > 0, 10000));
		for (int step = 0; step < 20; step++) { // the user drags the list up to its end
			for (int i = 0; i < accounts.getChildCount(); i++) {
				View row = accounts.getChildAt(i);
				if (row.findViewById(R.id.third_party_my_account_list_item_avatar) == null) continue; // the footer
				String account = ((TextView) row.findViewById(R.id.third_party_my_account_list_item_content_id)).getText().toString();
				assertEquals(account, "alpha02".equals(account) ? "http://api.example/upload/p20002.png" : null,
						row.findViewById(R.id.third_party_my_account_list_item_avatar).getTag());
			}
			accounts.scrollListBy(100);
			idleFor(50);
		}
		assertEquals(accounts.getCount() - 1, accounts.getLastVisiblePosition());
	}
}
