package giant.activity.usermanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import giant.activity.MainTabActivity;
import giant.activity.R;
import giant.activity.Screens;
import giant.activity.login.AccountManageActivity;
import giant.activity.login.BindAccountSuccessActivity;
import giant.activity.login.PhoneVerifyLoginActivity;
import giant.model.UserItem;
import giant.plugindb.UserDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** Account management — balance, lock and unlock (a restricted account verified first), the pass pod switch with the dynamic password, unbind, and its entries. */
public class AccountTabTest extends UserCenterTestBase {

	private void confirm() throws Exception {
		// the reply's dialog, not the progress dialog shown while it is awaited
		assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 10000));
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowAlertDialog.reset();
	}

	@Test
	public void balanceLockSwitchAndUnbind() throws Exception {
		boundAccount();
		StandIn.setAccountField(UID, "point", "120");
		AccountTabActivity tab = open(AccountTabActivity.class, new Intent());
		assertTrue(idleUntil(() -> tab.balanceText.getText().toString().equals("120"), 10000));

		tab.findViewById(R.id.account_pwd_switch_layout).performClick();
		// the row is saved before the reply's message; the database is read only after it (a read while the app writes makes its write fail)
		assertTrue(idleUntil(() -> "帐号已锁定，此后将全面禁止账号登录以及帐号交易".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals("4", StandIn.account(UID).get("state"));
		assertEquals(4, userRow().getPageNumber());
		tab.findViewById(R.id.account_pwd_switch_layout).performClick();
		assertTrue(idleUntil(() -> "帐号已解锁，恢复账号登录以及交易功能".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals("0", StandIn.account(UID).get("state"));
		assertEquals(0, userRow().getPageNumber());

		tab.findViewById(R.id.account_lock_items_layout).performClick();
		confirm();
		assertTrue(idleUntil(() -> tab.lockOn, 10000)); // the reply's message comes before the row is saved
		finishRequests();
		assertEquals("1", StandIn.account(UID).get("pwd_switch"));
		assertEquals(1, userRow().getSex());
		assertNotPlainHttp("/gamm/passpod/switch");

		// entries: profile, game password, security questions, game roles
		tab.findViewById(R.id.account_nickname_layout).performClick();
		assertEquals(DefaultUserDetailInfoActivity.class.getName(), Screens.screen(Screens.nextStarted(1000)));
		tab.findViewById(R.id.account_password_layout).performClick();
		Intent reset = Screens.nextStarted(1000);
		assertEquals(ResetPwdActivity.class.getName(), Screens.screen(reset));
		assertEquals(TOKEN, reset.getStringExtra("token"));
		tab.findViewById(R.id.account_nickname_layout1).performClick();
		assertEquals(PasswordProtectionxActivity.class.getName(), Screens.screen(Screens.nextStarted(1000)));
		tab.findViewById(R.id.account_game_role_row).performClick();
		assertEquals(UID, Screens.nextStarted(1000).getStringExtra("uid"));

		tab.findViewById(R.id.account_unbind_btn).performClick();
		confirm();
		Intent done = Screens.nextStarted(10000);
		assertEquals(BindAccountSuccessActivity.class.getName(), Screens.screen(done));
		assertEquals(ACCOUNT, done.getStringExtra("account"));
		assertTrue(done.getBooleanExtra("phone_account_unbind", false));
		assertTrue(StandIn.boundUids(device.get("udid")).isEmpty());
		assertEquals(null, userRow());
	}

	@Test
	public void restrictedAccountIsVerifiedOnThisDeviceBeforeItLocks() throws Exception {
		boundAccount();
		StandIn.setAccountField(UID, "restricted", "1");
		StandIn.setAccountField(UID, "idcard", "11010119900101123X");
		StandIn.setAccountField(UID, "state", "2"); // barred: the account list
		AccountTabActivity tab = open(AccountTabActivity.class, new Intent());
		tab.findViewById(R.id.account_pwd_switch_layout).performClick();
		confirm();
		assertEquals(AccountManageActivity.class.getName(), Screens.screen(Screens.nextStarted(10000)));

		StandIn.setAccountField(UID, "state", "0");
		StandIn.setAccountField(UID, "phone", "13800000009"); // a bound phone: the code sent to it
		UserItem row = userRow();
		row.setMobile("13800000009");
		UserDao dao = new UserDao(app).open();
		dao.updateUser(row);
		dao.close();
		tab.findViewById(R.id.account_pwd_switch_layout).performClick();
		Intent byPhone = Screens.nextStarted(10000);
		assertEquals(PhoneVerifyLoginActivity.class.getName(), Screens.screen(byPhone));
		assertEquals("13800000009", byPhone.getStringExtra("new_bind_phone_number"));

		StandIn.setAccountField(UID, "phone", ""); // none: the ID card, with the account's key
		tab.findViewById(R.id.account_pwd_switch_layout).performClick();
		Activity byIdCard = Screens.open(Screens.nextStarted(10000));
		((EditText) byIdCard.findViewById(R.id.zi_id_number_edittext)).setText("11010119900101123X");
		byIdCard.findViewById(R.id.zi_buttonRed).performClick();
		assertEquals(MainTabActivity.class.getName(), Screens.screen(Screens.nextStarted(10000)));

		tab.findViewById(R.id.account_pwd_switch_layout).performClick(); // verified here: taken (the switch flips per tap: unlock)
		assertTrue(idleUntil(() -> "帐号已解锁，恢复账号登录以及交易功能".equals(ShadowToast.getTextOfLatestToast()), 10000));
	}

	@Test
	public void switchRefusedOnWrongDynamicPassword() throws Exception {
		boundAccount();
		giant.account.AppData.getInstance().setTimeOffset(3600000); // the device clock an hour off: its password is stale
		AccountTabActivity tab = open(AccountTabActivity.class, new Intent());
		tab.findViewById(R.id.account_lock_items_layout).performClick();
		confirm();
		assertTrue(idleUntil(() -> "动态密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(null, StandIn.account(UID).get("pwd_switch"));
		assertEquals(0, userRow().getSex());
	}

	@Test
	public void lockRefusedShowsTheServersReason() throws Exception {
		boundAccount();
		AccountTabActivity tab = open(AccountTabActivity.class, new Intent());
		finishRequests();
		StandIn.setAccountField(UID, "token", "tk20001elsewhere"); // signed in again on another device: this login is out of date
		tab.findViewById(R.id.account_pwd_switch_layout).performClick();
		assertTrue(idleUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(tab.progressDialog.isShowing());
	}
}
