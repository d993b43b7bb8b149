package giant.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import giant.AppTestBase;
import giant.activity.MainTabActivity;
import giant.activity.Screens;
import giant.model.UserItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/** The result screen in its modes, and where its buttons lead. */
public class BindAccountSuccessTest extends AppTestBase {

	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	private Activity result(String mode) throws Exception {
		Intent i = new Intent(app, BindAccountSuccessActivity.class).putExtra("account", "player01")
				.putExtra("new_bind_phone_number", "13800000001");
		return Screens.open(mode == null ? i : i.putExtra(mode, true));
	}

	private static String message(Activity a) {
		return ((TextView) a.findViewById(R.id.bind_result_hint)).getText().toString();
	}

	/** Where the ok button leads. */
	private static Intent ok(Activity a) throws Exception {
		a.findViewById(R.id.ok_btn).performClick();
		assertTrue(a.isFinishing());
		return Screens.nextStarted(1000);
	}

	@Test
	public void eachModeShowsItsMessageAndLeadsOn() throws Exception {
		String udid = AccountFixture.install("5a1e0c7f00000804").get("udid");

		Activity a = result("add_phone_bind");
		assertEquals("帐号player01已绑定手机13800000001现在更安全啦！", message(a));
		assertEquals(a.getText(R.string.bind_success).toString(), ((TextView) a.findViewById(R.id.title_text)).getText().toString());
		Intent next = ok(a);
		assertEquals(MainTabActivity.class.getName(), Screens.screen(next));
		assertEquals(0, next.getIntExtra("current_tab_index", -1));

		a = result("change_phone_bind");
		assertEquals("帐号player01的绑定手机更换成功，当前绑定手机为：13800000001", message(a));
		a.findViewById(R.id.gotocenter).performClick();
		next = Screens.nextStarted(1000);
		assertEquals(MainTabActivity.class.getName(), Screens.screen(next));
		assertEquals(1, next.getIntExtra("current_tab_index", -1));

		UserItem.getInstance().setLoggedIn(true); // a new phone account
		a = result("phone_account_register");
		assertEquals("帐号player01已经注册成功，并绑定手机：13800000001和当前手机密保。", message(a));
		assertFalse(UserItem.getInstance().isLoggedIn());
		assertEquals(MainTabActivity.class.getName(), Screens.screen(ok(a)));

		UserItem.getInstance().setAccount("player01"); // bound by account and password, no phone yet
		a = result(null);
		assertTrue(message(a).contains("player01，已经成功登录并绑定当前密保！"));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		next = Screens.nextStarted(1000);
		assertEquals(GammRegisterActivity.class.getName(), Screens.screen(next));
		assertEquals("player01", next.getStringExtra("account"));
		assertTrue(next.getBooleanExtra("add_bind_mobile", false));
		UserItem.getInstance().setAccount(null);

		// unbound, with two accounts left: the account list, which sets the default again
		AccountFixture.account(udid, "player03", "10003", "tk10003", "", "", true);
		AccountFixture.account(udid, "player02", "10002", "tk10002", "", "", true);
		prefs.edit().putInt("bind_account_current_size", 2).putString("default_account_uid", "10003")
				.putString("default_account_name", "player03").putString("default_account_token", "tk10003").commit();
		a = result("phone_account_unbind");
		assertTrue(message(a).startsWith("帐号player01解绑后，"));
		next = ok(a);
		assertEquals(AccountManageActivity.class.getName(), Screens.screen(next));
		assertEquals("800", next.getStringExtra("from_unbind_account"));
		Activity list = Screens.open(next);
		assertTrue(idleUntil(() -> "默认帐号设置成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(list.isFinishing());

		prefs.edit().putInt("bind_account_current_size", 1).commit(); // the last one: the home tab
		assertEquals(MainTabActivity.class.getName(), Screens.screen(ok(result("phone_account_unbind"))));
	}
}
