package giant.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galbevel.lib.hash.HashUtil;

import giant.AppTestBase;
import giant.account.AppData;
import giant.account.DefaultAccountSetter;
import giant.activity.MainTabActivity;
import giant.activity.Screens;
import giant.model.UserItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.AccountRoutes;
import standin.StandIn;

/** Jobs 1–3: the bound-account list, setting the default account (a restricted one verified on this device first), and reconciling the list with the server's. */
public class AccountManageTest extends AppTestBase {

	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsBoundAccountsAndATapMakesTheDefault() throws Exception {
		String udid = AccountFixture.install("5a1e0c7f00000801").get("udid");
		AccountFixture.account(udid, "player01", "10001", "tk10001", "阿一", "", true);
		AccountFixture.account(udid, "player02", "10002", "tk10002", "", "", true);
		AccountFixture.account(udid, "player03", "10003", "tk10003", "", "", true);
		StandIn.setAccountField("10001", "photo", "p10001.png");
		StandIn.setAccountField("10003", "restricted", "1");
		prefs.edit().putInt("bind_account_current_size", 3).putString("default_account_uid", "10001")
				.putString("default_account_name", "player01").putString("default_account_token", "tk10001").commit();

		Activity list = Screens.open(new Intent(app, AccountManageActivity.class)); // as the home tab's add button starts it
		ListView rows = (ListView) list.findViewById(R.id.accountList);
		assertTrue(idleUntil(() -> rows.getAdapter().getCount() == 3, 10000));
		View first = rows.getAdapter().getView(0, null, rows), second = rows.getAdapter().getView(1, null, rows);
		assertEquals("player01", text(first, R.id.accountlist_account));
		assertEquals("阿一", text(first, R.id.accountlist_nickname));
		assertEquals("http://files.example/upload/p10001.png", first.findViewById(R.id.accountlist_avatar).getTag());
		assertTrue(((CheckBox) first.findViewById(R.id.accountlist_checkbox)).isChecked());
		assertEquals("player02", text(second, R.id.accountlist_account));
		assertEquals("昵称", text(second, R.id.accountlist_nickname));
		assertFalse(((CheckBox) second.findViewById(R.id.accountlist_checkbox)).isChecked());

		list.findViewById(R.id.add_account_btn).performClick();
		assertEquals(LoginActivity.class.getName(), Screens.screen(Screens.nextStarted(2000)));

		rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 0); // restricted, no phone: the ID-card check with its key
		Intent verify = Screens.nextStarted(10000);
		assertEquals(NonAddictedIdentificationActivity.class.getName(), Screens.screen(verify));
		assertTrue(verify.getBooleanExtra("identification_verify_only", false));
		assertEquals("10003", UserItem.getInstance().getAvatarPath());
		assertEquals(HashUtil.md5Hex("tk10003").substring(0, 24), UserItem.getInstance().getSerialNumber());
		assertFalse(list.isFinishing());

		rows.performItemClick(second, 1, 0);
		assertTrue(idleUntil(list::isFinishing, 10000));
		assertEquals(list.getString(2131362523), ShadowToast.getTextOfLatestToast());
		assertEquals("10002", prefs.getString("default_account_uid", ""));
		assertEquals("player02", prefs.getString("default_account_name", ""));
		assertEquals("tk10002", prefs.getString("default_account_token", ""));
		assertEquals("10002", AccountRoutes.defaultUid(udid));
		assertEquals("tk10002", UserItem.getInstance().getBirthday()); // the unify token ring, decrypted

		LoginTabActivity home = Robolectric.buildActivity(LoginTabActivity.class).setup().get();
		assertEquals("player02", home.accountNameView.getText().toString());
	}

	@Test
	public void restrictedAccountVerifiedOnThisDeviceStaysTheDefault() throws Exception {
		String udid = AccountFixture.install("5a1e0c7f00000810").get("udid");
		AccountFixture.account(udid, "player01", "10001", "tk10001", "", "", true);
		AccountFixture.account(udid, "player02", "10002", "tk10002", "", "13800000002", true);
		StandIn.setAccountField("10002", "restricted", "1");
		prefs.edit().putInt("bind_account_current_size", 2).putString("default_account_uid", "10001")
				.putString("default_account_name", "player01").putString("default_account_token", "tk10001").commit();
		ListView rows = (ListView) Screens.open(new Intent(app, AccountManageActivity.class)).findViewById(R.id.accountList);
		assertTrue(idleUntil(() -> rows.getAdapter().getCount() == 2, 10000));
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 0);
		Activity verify = Screens.open(Screens.nextStarted(10000)); // the code sent to its phone
		verify.findViewById(R.id.send_code).performClick();
		assertTrue(idleUntil(() -> StandIn.smsCode("13800000002") != null, 10000));
		((EditText) verify.findViewById(R.id.phone_verify_code)).setText(StandIn.smsCode("13800000002"));
		verify.findViewById(R.id.confirm_btn).performClick();
		assertEquals(MainTabActivity.class.getName(), Screens.screen(Screens.nextStarted(10000)));

		Activity list = Screens.open(new Intent(app, AccountManageActivity.class)); // reopened: a tap sets it, no second check
		ListView again = (ListView) list.findViewById(R.id.accountList);
		assertTrue(idleUntil(() -> again.getAdapter().getCount() == 2, 10000));
		again.performItemClick(again.getAdapter().getView(1, null, again), 1, 0);
		assertTrue(idleUntil(list::isFinishing, 10000));
		assertEquals("10002", prefs.getString("default_account_uid", ""));
		assertEquals("10002", AccountRoutes.defaultUid(udid));
	}

	@Test
	public void offlineListOffersTheNetworkSettingsAndLoadsOnReturn() throws Exception {
		String udid = AccountFixture.install("5a1e0c7f00000809").get("udid");
		AccountFixture.account(udid, "player01", "10001", "tk10001", "", "", true);
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setActiveNetworkInfo(null);
		AccountManageActivity list = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent settings = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.getAction());

		shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(list).receiveResult(settings, Activity.RESULT_OK, null);
		ListView rows = (ListView) list.findViewById(R.id.accountList);
		assertTrue(idleUntil(() -> rows.getAdapter().getCount() == 1, 10000));
	}

	private final List<Integer> what = new ArrayList<Integer>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			what.add(msg.what);
		}
	};

	@Test
	public void setterSavesTheDefaultAndSendsRestrictedAccountsToVerification() throws Exception {
		String udid = AccountFixture.install("5a1e0c7f00000802").get("udid");
		AccountFixture.account(udid, "player01", "10001", "tk10001", "", "", true);
		AccountFixture.account(udid, "player02", "10002", "tk10002", "", "13800000002", true);
		AccountFixture.account(udid, "player03", "10003", "tk10003", "", "", true);
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get(); // the screen that binds an account
		DefaultAccountSetter setter = new DefaultAccountSetter(screen, handler);

		setter.setDefaultAccount(screen, udid, "10001", "tk10001", "player01", true);
		assertTrue(idleUntil(() -> what.contains(47), 10000));
		assertEquals("10001", prefs.getString("default_account_uid", ""));
		assertEquals("player01", prefs.getString("default_account_name", ""));
		assertEquals("10001", AccountRoutes.defaultUid(udid));
		assertEquals("tk10001", UserItem.getInstance().getBirthday());

		StandIn.setAccountField("10002", "restricted", "1"); // a bound phone: the SMS check
		setter.setDefaultAccount(screen, udid, "10002", "tk10002", "player02", false);
		Intent verify = Screens.nextStarted(10000);
		assertEquals(PhoneVerifyLoginActivity.class.getName(), Screens.screen(verify));
		assertTrue(verify.getBooleanExtra("phone_verify_only", false));
		assertEquals("player02", verify.getStringExtra("account"));
		assertEquals("10002", verify.getStringExtra("uid"));
		assertEquals("tk10002", verify.getStringExtra("token"));
		assertEquals("13800000002", verify.getStringExtra("new_bind_phone_number"));

		StandIn.setAccountField("10003", "restricted", "1"); // no phone: the ID-card check
		setter.setDefaultAccount(screen, udid, "10003", "tk10003", "player03", false);
		verify = Screens.nextStarted(10000);
		assertEquals(NonAddictedIdentificationActivity.class.getName(), Screens.screen(verify));
		assertTrue(verify.getBooleanExtra("identification_verify_only", false));

		StandIn.setAccountField("10003", "state", "2"); // locked: the restricted-account message, no screen
		what.clear();
		setter.setDefaultAccount(screen, udid, "10003", "tk10003", "player03", false);
		assertTrue(idleUntil(() -> what.contains(3), 10000));
		assertNull(Screens.nextStarted(500));
		assertEquals("10001", prefs.getString("default_account_uid", ""));
		assertEquals("10001", AccountRoutes.defaultUid(udid));
	}

	@Test
	public void fetchedListReplacesLocalRowsAndARefusedFetchKeepsThem() throws Exception {
		String udid = AccountFixture.install("5a1e0c7f00000803").get("udid");
		AccountFixture.account(udid, "player01", "10001", "tk10001", "旧名", "", true);
		AccountFixture.account(udid, "player02", "10002", "tk10002", "阿二", "13800000002", false);
		AccountFixture.account(udid, "player09", "10009", "tk10009", "", "", true);
		StandIn.unbind(udid, "10009"); // unbound elsewhere: only the app still has it
		StandIn.setAccountField("10001", "nickname", "新名");
		prefs.edit().putInt("bind_account_current_size", 2).putString("default_account_uid", "10009")
				.putString("default_account_name", "player09").commit();
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

		AppData.getInstance().setTimeOffset(600000); // a wrong dynamic password: refused, nothing changes
		AppData.getInstance().requestAccountList(screen, handler);
		assertTrue(idleUntil(() -> !what.isEmpty(), 10000));
		assertEquals("旧名", AccountFixture.row(app, "10001").getLocation());
		assertTrue(AccountFixture.row(app, "10009") != null);

		AppData.getInstance().setTimeOffset(0);
		what.clear();
		AppData.getInstance().requestAccountList(screen, handler);
		assertTrue(idleUntil(() -> what.contains(9), 10000));
		assertEquals("新名", AccountFixture.row(app, "10001").getLocation());
		assertEquals("player02", AccountFixture.row(app, "10002").getAccount());
		assertEquals("13800000002", AccountFixture.row(app, "10002").getMobile());
		assertNull(AccountFixture.row(app, "10009"));
		assertEquals(2, prefs.getInt("bind_account_current_size", 0));
		assertEquals("10001", prefs.getString("default_account_uid", ""));
		assertEquals("player01", prefs.getString("default_account_name", ""));
	}
}
