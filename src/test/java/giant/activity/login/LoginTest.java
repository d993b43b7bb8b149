package giant.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.loading.StoragePaths;

import giant.AppTestBase;
import giant.account.AppData;
import giant.activity.MainTabActivity;
import giant.activity.Screens;
import giant.activity.usermanage.AddicatedUserVerifyActivity;
import giant.activity.usermanage.PasswordProtectionxAnswersActivity;
import giant.activity.usermanage.UserCenterTestBase;
import giant.model.UserItem;
import giant.plugindb.UserDao;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.LoginRoutes;
import standin.StandIn;

/** Account login and its verification steps (phone code, ID card, passpod, matrix card, passpod recovery, the security questions) up to binding this device's passpod. */
public class LoginTest extends AppTestBase {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private Map<String, String> device;

	/** A registered install with what WelComeActivity holds in memory (udid, passpod, RSA key, DES IV). */
	private void install() throws Exception {
		device = Screens.registeredInstall("5a1e0c7f00000070");
		AppData data = AppData.getInstance();
		data.setUdid(device.get("udid"));
		data.setSerialNumber(device.get("sn"));
		data.setToken(device.get("token"));
		data.setTimeOffset(0);
		data.setKey(CryptoProvider.getInstance().loadKey(new File(StoragePaths.getPublicKeyPath(app))));
		data.setCryptKey(HashUtil.md5Hex(device.get("rsaPwd")).substring(0, 8));
		StandIn.addAccount("player01", "secret88", "10001", "tk10001abcdef");
		StandIn.setAccountField("10001", "nickname", "Player One");
	}

	private LoginActivity openLogin() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
		assertTrue(idleUntil(() -> login.captchaCode != null && login.captchaImage.getDrawable() != null, 10000));
		return login;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void fill(LoginActivity login, String account, String password, String captcha) {
		type(login, R.id.loginInputAccount1, account);
		type(login, R.id.loginNewPassword, password);
		type(login, R.id.login_captcha_edit_text, captcha);
	}

	/** Logs in with the captcha the stand-in drew; the screen the reply leads to. */
	private Intent loginAs(String account, String password) throws Exception {
		LoginActivity login = openLogin();
		fill(login, account, password, LoginRoutes.captcha(login.captchaCode));
		login.findViewById(R.id.quickLoginButton).performClick();
		Intent next = Screens.nextStarted(10000);
		assertTrue(idleUntil(login::isFinishing, 10000)); // the reply's worker starts the next screen, then finishes
		return next;
	}

	private static String toastAfter(Runnable click) throws Exception {
		ShadowToast.reset();
		click.run();
		assertTrue(idleUntil(() -> ShadowToast.getLatestToast() != null, 10000));
		return ShadowToast.getTextOfLatestToast();
	}

	/** The bind result screen and what the bind left: the server's binding, the local row, the count and the default token. */
	private void assertBound(Intent result) {
		assertEquals(BindAccountSuccessActivity.class.getName(), Screens.screen(result));
		assertEquals("player01", result.getStringExtra("account"));
		assertFalse(result.getBooleanExtra("phone_account_register", true));
		assertTrue(StandIn.boundUids(device.get("udid")).contains("10001"));
		UserDao dao = new UserDao(app).open();
		assertEquals("player01", dao.queryUser("10001").getAccount());
		dao.close();
		assertEquals(1, prefs.getInt("bind_account_current_size", 0));
		assertEquals("tk10001abcdef", prefs.getString("default_account_token", ""));
	}

	/** An account bound earlier: on the stand-in's device list and in the local store. */
	private void boundEarlier(String uid, String account, String token) {
		StandIn.bind(device.get("udid"), uid);
		UserItem row = UserItem.getInstance();
		row.setAvatarPath(uid);
		row.setAccount(account);
		row.setUserToken(token);
		UserDao dao = new UserDao(app).open();
		dao.insertUser(row);
		dao.close();
	}

	private UserItem stored(String uid) {
		UserDao dao = new UserDao(app).open();
		UserItem row = dao.queryUser(uid);
		dao.close();
		return row;
	}

	/** Sends the SMS code from a phone verification screen; the code the stand-in sent. */
	private static String sendCode(Activity verify, String phone) throws Exception {
		verify.findViewById(R.id.send_code).performClick();
		assertTrue(idleUntil(() -> StandIn.smsCode(phone) != null, 10000));
		return StandIn.smsCode(phone);
	}

	private static String otherCode(String code) {
		return code.startsWith("1") ? "2" + code.substring(1) : "1" + code.substring(1);
	}

	@Test
	public void accountLoginChecksPasswordAndCaptchaThenLeadsWhereTheReplySays() throws Exception {
		install();
		StandIn.setAccountField("10001", "phone", "13800000001");
		LoginActivity login = openLogin();

		login.findViewById(R.id.quickLoginButton).performClick(); // empty fields: nothing is sent
		assertNull(Screens.nextStarted(500));
		assertNull(ShadowToast.getLatestToast());

		String first = login.captchaCode;
		fill(login, "player01", "secret99", LoginRoutes.captcha(first));
		assertEquals("帐号或密码错误", toastAfter(() -> login.findViewById(R.id.quickLoginButton).performClick()));
		assertTrue(idleUntil(() -> login.captchaCode.length() == 16 && !login.captchaCode.startsWith(first), 10000));

		fill(login, "player01", "secret88", "0000"); // the captcha is wrong
		assertEquals("验证码错误", toastAfter(() -> login.findViewById(R.id.quickLoginButton).performClick()));
		assertTrue(idleUntil(() -> login.captchaCode.length() == 16, 10000));

		fill(login, "player01", "secret88", LoginRoutes.captcha(login.captchaCode));
		login.findViewById(R.id.quickLoginButton).performClick();
		assertEquals(PhoneVerifyLoginActivity.class.getName(), Screens.screen(Screens.nextStarted(10000)));
		UserItem user = UserItem.getInstance();
		assertEquals("10001", user.getAvatarPath());
		assertEquals("player01", user.getAccount());
		assertEquals("13800000001", user.getMobile());
		assertEquals("tk10001abcdef", user.getUserToken());

		// without a phone: the anti-addiction bit of type picks the ID-card check, else the real-name screen
		StandIn.addAccount("player02", "pw2", "10002", "tk10002abcdef");
		StandIn.setAccountField("10002", "type", "17");
		assertEquals(NonAddictedIdentificationActivity.class.getName(), Screens.screen(loginAs("player02", "pw2")));
		StandIn.setAccountField("10002", "type", "1");
		assertEquals(AddicatedUserVerifyActivity.class.getName(), Screens.screen(loginAs("player02", "pw2")));
	}

	@Test
	public void loginIsRefusedAtTwentyAccountsForABoundAccountAndOffline() throws Exception {
		install();
		UserItem bound = UserItem.getInstance();
		bound.setAvatarPath("10009");
		bound.setAccount("player09");
		UserDao dao = new UserDao(app).open();
		dao.insertUser(bound);
		dao.close();
		LoginActivity login = openLogin();
		String captcha = LoginRoutes.captcha(login.captchaCode);

		prefs.edit().putInt("bind_account_current_size", 20).commit();
		fill(login, "player01", "secret88", captcha);
		assertEquals("绑定账号已达上限", toastAfter(() -> login.findViewById(R.id.quickLoginButton).performClick()));

		prefs.edit().putInt("bind_account_current_size", 19).commit();
		fill(login, "player09", "secret88", captcha);
		assertEquals("该账号已绑定", toastAfter(() -> login.findViewById(R.id.quickLoginButton).performClick()));

		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		fill(login, "player01", "secret88", captcha);
		assertEquals("网络未连接", toastAfter(() -> login.findViewById(R.id.quickLoginButton).performClick()));
		assertNotNull(LoginRoutes.captcha(login.captchaCode)); // nothing reached the server
		assertNull(Screens.nextStarted(300));
	}

	@Test
	public void phoneCodeLoginBindsThisDevicesPasspod() throws Exception {
		install();
		StandIn.setAccountField("10001", "phone", "13800000001");
		PhoneVerifyLoginActivity verify = (PhoneVerifyLoginActivity) Screens.open(loginAs("player01", "secret88"));
		assertTrue(Screens.texts(verify).contains("player01"));
		assertTrue(Screens.texts(verify).contains("13800000001"));

		Button send = (Button) verify.findViewById(R.id.send_code);
		send.performClick();
		assertTrue(idleUntil(() -> StandIn.smsCode("13800000001") != null, 10000));
		assertFalse(send.isEnabled());
		assertTrue(send.getText().toString().startsWith("重新发送("));
		String code = StandIn.smsCode("13800000001");

		type(verify, R.id.phone_verify_code, otherCode(code));
		assertEquals("验证码错误", toastAfter(() -> verify.findViewById(R.id.confirm_btn).performClick()));

		type(verify, R.id.phone_verify_code, code);
		verify.findViewById(R.id.confirm_btn).performClick();
		assertBound(Screens.nextStarted(10000));
		assertNotPlainHttp("/gamm/passpod/bind");

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // the resend timer runs out
		assertTrue(send.isEnabled());
		assertEquals("获取验证码", send.getText().toString());
	}

	@Test
	public void anEmptyPhoneCodeLeavesNoWaitDialog() throws Exception {
		Activity verify = Screens.open(new Intent(app, PhoneVerifyLoginActivity.class));
		verify.findViewById(R.id.confirm_btn).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void restrictedAccountIsVerifiedByPhoneOrIdCardAndGoesHome() throws Exception {
		install();
		StandIn.setAccountField("10001", "phone", "13800000001");
		StandIn.setAccountField("10001", "idcard", "11010119900101123X");
		boundEarlier("10001", "player01", "tk10001abcdef");

		// as DefaultAccountCallback opens it for a restricted account with a phone
		Intent byPhone = new Intent(app, PhoneVerifyLoginActivity.class).putExtra("phone_verify_only", true)
				.putExtra("account", "player01").putExtra("token", "tk10001abcdef").putExtra("uid", "10001")
				.putExtra("new_bind_phone_number", "13800000001");
		Activity verify = Screens.open(byPhone);
		type(verify, R.id.phone_verify_code, sendCode(verify, "13800000001"));
		verify.findViewById(R.id.confirm_btn).performClick();
		assertEquals(MainTabActivity.class.getName(), Screens.screen(Screens.nextStarted(10000)));
		assertEquals("10001", prefs.getString("default_account_uid", ""));
		assertEquals("player01", prefs.getString("default_account_name", ""));
		assertEquals("Player One", stored("10001").getLocation());

		// as it opens the ID-card check otherwise
		prefs.edit().remove("default_account_uid").remove("default_account_name").commit();
		UserItem.getInstance().setAvatarPath("10001");
		UserItem.getInstance().setUserToken("tk10001abcdef");
		UserItem.getInstance().setSerialNumber(HashUtil.md5Hex("tk10001abcdef").substring(0, 24));
		Activity id = Screens.open(new Intent(app, NonAddictedIdentificationActivity.class).putExtra("identification_verify_only", true));
		type(id, R.id.zi_id_number_edittext, "11010119900101123x");
		id.findViewById(R.id.zi_buttonRed).performClick();
		assertEquals(MainTabActivity.class.getName(), Screens.screen(Screens.nextStarted(10000)));
		assertEquals("10001", prefs.getString("default_account_uid", ""));
		assertEquals("player01", prefs.getString("default_account_name", ""));
	}

	@Test
	public void changingThePhoneFirstTakesACodeSentToTheOldOne() throws Exception {
		install();
		StandIn.setAccountField("10001", "phone", "13800000001");
		boundEarlier("10001", "player01", "tk10001abcdef");
		prefs.edit().putString("default_account_uid", "10001").commit();
		Activity verify = Screens.open(new Intent(app, PhoneVerifyLoginActivity.class).putExtra("change_phone_bind", true));
		assertTrue(Screens.texts(verify).contains("player01"));
		String code = sendCode(verify, "13800000001");

		type(verify, R.id.phone_verify_code, otherCode(code));
		assertEquals("验证码错误", toastAfter(() -> verify.findViewById(R.id.confirm_btn).performClick()));

		type(verify, R.id.phone_verify_code, code);
		verify.findViewById(R.id.confirm_btn).performClick();
		Intent next = Screens.nextStarted(10000);
		assertEquals(ChangePhoneBindActivity.class.getName(), Screens.screen(next));
		assertEquals("player01", next.getStringExtra("account"));
	}

	@Test
	public void unbindingTakesThePhoneCodeOrTheIdCard() throws Exception {
		install();
		StandIn.setAccountField("10001", "phone", "13800000001");
		StandIn.addAccount("player02", "pw2", "10002", "tk10002abcdef");
		StandIn.setAccountField("10002", "idcard", "110101199001011234");
		boundEarlier("10001", "player01", "tk10001abcdef");
		boundEarlier("10002", "player02", "tk10002abcdef");
		prefs.edit().putInt("bind_account_current_size", 2).commit();

		Activity verify = Screens.open(new Intent(app, PhoneVerifyLoginActivity.class).putExtra("phone_account_unbind", true)
				.putExtra("account", "player01").putExtra("uid", "10001").putExtra("token", "tk10001abcdef")
				.putExtra("new_bind_phone_number", "13800000001"));
		String code = sendCode(verify, "13800000001");
		type(verify, R.id.phone_verify_code, otherCode(code));
		assertEquals("验证码错误", toastAfter(() -> verify.findViewById(R.id.confirm_btn).performClick()));
		type(verify, R.id.phone_verify_code, code);
		verify.findViewById(R.id.confirm_btn).performClick();
		Intent result = Screens.nextStarted(10000);
		assertEquals(BindAccountSuccessActivity.class.getName(), Screens.screen(result));
		assertTrue(result.getBooleanExtra("phone_account_unbind", false));
		assertEquals("player01", result.getStringExtra("account"));
		assertFalse(StandIn.boundUids(device.get("udid")).contains("10001"));
		assertNull(stored("10001"));
		assertEquals(1, prefs.getInt("bind_account_current_size", 0));

		Activity id = Screens.open(new Intent(app, NonAddictedIdentificationActivity.class).putExtra("phone_account_unbind", true)
				.putExtra("account", "player02").putExtra("uid", "10002").putExtra("token", "tk10002abcdef"));
		type(id, R.id.zi_id_number_edittext, "110101199001015678");
		assertEquals("身份证号码错误", toastAfter(() -> id.findViewById(R.id.zi_buttonRed).performClick()));
		assertTrue(StandIn.boundUids(device.get("udid")).contains("10002"));
		type(id, R.id.zi_id_number_edittext, "110101199001011234");
		id.findViewById(R.id.zi_buttonRed).performClick();
		assertEquals("player02", Screens.nextStarted(10000).getStringExtra("account"));
		assertFalse(StandIn.boundUids(device.get("udid")).contains("10002"));
		assertNull(stored("10002"));
		assertEquals(0, prefs.getInt("bind_account_current_size", -1));
	}

	@Test
	public void idCardCheckBindsAnAccountWithoutPasspod() throws Exception {
		install();
		StandIn.setAccountField("10001", "type", "16");
		StandIn.setAccountField("10001", "idcard", "110101199001011234");
		Activity id = Screens.open(loginAs("player01", "secret88"));

		id.findViewById(R.id.zi_buttonRed).performClick(); // empty: nothing is sent
		assertNull(Screens.nextStarted(500));
		assertNull(ShadowToast.getLatestToast());

		type(id, R.id.zi_id_number_edittext, "110101199001015678");
		assertEquals("身份证号码错误", toastAfter(() -> id.findViewById(R.id.zi_buttonRed).performClick()));

		type(id, R.id.zi_id_number_edittext, "110101199001011234");
		id.findViewById(R.id.zi_buttonRed).performClick();
		assertBound(Screens.nextStarted(10000));
		assertEquals("10001", prefs.getString("default_account_uid", ""));
	}

	/** An account whose passpod is on another device: login and ID card lead to the passpod login. Returns that other device. */
	private Map<String, String> toPasspodLogin() throws Exception {
		install();
		Map<String, String> other = StandIn.registerDevice("5a1e0c7f000000ff", true);
		StandIn.bind(other.get("udid"), "10001");
		StandIn.setAccountField("10001", "type", "16");
		StandIn.setAccountField("10001", "bindtype", "2");
		StandIn.setAccountField("10001", "idcard", "110101199001011234");
		StandIn.setAccountField("10001", "answers", "{\"1\":\"王芳\",\"2\":\"上海\",\"4\":\"1990-01-01\"}"); // set in the user centre
		Activity id = Screens.open(loginAs("player01", "secret88"));
		type(id, R.id.zi_id_number_edittext, "110101199001011234");
		id.findViewById(R.id.zi_buttonRed).performClick();
		Intent next = Screens.nextStarted(10000);
		assertEquals(MibaoLoginActivity.class.getName(), Screens.screen(next));
		return other;
	}

	@Test
	public void passpodLoginTakesTheCodeOfTheOtherDevice() throws Exception {
		Map<String, String> other = toPasspodLogin();
		Activity passpod = Screens.open(new Intent(app, MibaoLoginActivity.class));

		Screens.clearOfMinuteTurn();
		type(passpod, R.id.zi_mibao_password, otherCode(StandIn.dynamicPassword(other.get("udid"))));
		assertEquals("动态密码错误", toastAfter(() -> passpod.findViewById(R.id.zi_buttonRed).performClick()));

		type(passpod, R.id.zi_mibao_password, StandIn.dynamicPassword(other.get("udid")));
		passpod.findViewById(R.id.zi_buttonRed).performClick();
		assertBound(Screens.nextStarted(10000));
	}

	@Test
	public void withoutTheOtherDeviceTheSecurityQuestionsSetInTheUserCentreUnbindIt() throws Exception {
		Map<String, String> other = toPasspodLogin();
		Activity passpod = Screens.open(new Intent(app, MibaoLoginActivity.class));
		passpod.findViewById(R.id.zi_mibao_link_textview).performClick();
		Activity answers = Screens.open(Screens.nextStarted(1000));
		assertEquals(PasswordProtectionxAnswersActivity.class, answers.getClass());
		assertTrue(idleUntil(() -> Screens.texts(answers).contains("您的生日是？"), 10000));
		type(answers, R.id.intxt_answer1, "王芳");
		type(answers, R.id.intxt_answer2, "上海");
		type(answers, R.id.intxt_answer3, "1990-01-01");
		UserCenterTestBase.button(answers, "下一步").performClick();
		assertEquals("yes", Screens.nextStarted(10000).getStringExtra("password_answer"));
		assertFalse(StandIn.boundUids(other.get("udid")).contains("10001"));
	}

	@Test
	public void matrixCardLoginTakesTheThreeRequestedCells() throws Exception {
		install();
		StandIn.setAccountField("10001", "type", "16");
		StandIn.setAccountField("10001", "bindtype", "1");
		StandIn.setAccountField("10001", "idcard", "110101199001011234");
		StandIn.setAccountField("10001", "card", "A1=11,B2=22,C3=33,D4=44");
		Activity id = Screens.open(loginAs("player01", "secret88"));
		type(id, R.id.zi_id_number_edittext, "110101199001011234");
		id.findViewById(R.id.zi_buttonRed).performClick();
		Intent next = Screens.nextStarted(10000);
		assertEquals(MibaoCardLoginActivity.class.getName(), Screens.screen(next));
		String coordinate = next.getStringExtra("coordinate");
		assertEquals(StandIn.account("10001").get("coordinate"), coordinate);
		Activity card = Screens.open(next);
		int[] labels = {R.id.mibao_coordinate_text1, R.id.mibao_coordinate_text2, R.id.mibao_coordinate_text3};
		int[] edits = {R.id.mibao_coordinate_value_edit1, R.id.mibao_coordinate_value_edit2, R.id.mibao_coordinate_value_edit3};
		for (int i = 0; i < 3; i++) {
			String cell = ((TextView) card.findViewById(labels[i])).getText().toString();
			assertEquals(coordinate.substring(2 * i, 2 * i + 2), cell);
			type(card, edits[i], cell.charAt(1) + "" + cell.charAt(1)); // the card's value of that cell, e.g. B2=22
		}
		String right = ((EditText) card.findViewById(edits[2])).getText().toString();
		type(card, edits[2], "99");
		assertEquals("密保卡输入错误", toastAfter(() -> card.findViewById(R.id.quickLoginButton).performClick()));

		type(card, edits[2], right);
		card.findViewById(R.id.quickLoginButton).performClick();
		assertBound(Screens.nextStarted(10000));
	}

	@Test
	public void recoveringThePasspodTakesItsSerialNumberAndInitialPassword() throws Exception {
		Map<String, String> other = toPasspodLogin();
		Activity recover = Screens.open(new Intent(app, ReturnMibaoActivity.class)); // no screen of the build leads here

		recover.findViewById(R.id.confirm_btn).performClick(); // empty: nothing is sent
		assertNull(Screens.nextStarted(500));

		type(recover, R.id.serial_number, other.get("sn"));
		type(recover, R.id.password, otherCode(other.get("initpwd")));
		assertEquals("序列号或初始密码错误", toastAfter(() -> recover.findViewById(R.id.confirm_btn).performClick()));

		type(recover, R.id.password, other.get("initpwd"));
		recover.findViewById(R.id.confirm_btn).performClick();
		assertBound(Screens.nextStarted(10000));
	}
}
