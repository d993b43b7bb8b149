package giant.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import giant.AppTestBase;
import giant.activity.Screens;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** Jobs 6 and 7: adding a phone to the default account (ID card + SMS code), and changing its bound phone. */
public class PhoneBindTest extends AppTestBase {

	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static boolean toast(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	/** player01 (uid 10001) bound and default, with that phone ("" for none). */
	private void defaultAccount(String deviceId, String phone) throws Exception {
		String udid = AccountFixture.install(deviceId).get("udid");
		AccountFixture.account(udid, "player01", "10001", "tk10001", "", phone, true);
		StandIn.setAccountField("10001", "idcard", "110101199001011234");
		prefs.edit().putInt("bind_account_current_size", 1).putString("default_account_uid", "10001")
				.putString("default_account_name", "player01").putString("default_account_token", "tk10001").commit();
	}

	/** The result screen names the account and its new phone; the server, the app's row and the saved token agree. */
	private void assertPhoneSaved(Intent result, String mode, String phone) throws Exception {
		assertEquals(BindAccountSuccessActivity.class.getName(), Screens.screen(result));
		assertTrue(result.getBooleanExtra(mode, false));
		assertEquals("player01", result.getStringExtra("account"));
		assertEquals(phone, result.getStringExtra("new_bind_phone_number"));
		String token = StandIn.account("10001").get("token");
		assertEquals(phone, StandIn.account("10001").get("phone"));
		assertNotEquals("tk10001", token);
		assertEquals(token, prefs.getString("default_account_token", ""));
		assertEquals(phone, AccountFixture.row(app, "10001").getMobile());
		assertEquals(token, AccountFixture.row(app, "10001").getUserToken());
	}

	@Test
	public void phoneIsAddedWithTheIdCardAndTheSmsCode() throws Exception {
		defaultAccount("5a1e0c7f00000807", "");
		// the result screen's "go to setting" for an account without a phone
		Activity reg = Screens.open(new Intent(app, GammRegisterActivity.class).putExtra("account", "player01")
				.putExtra("add_bind_mobile", true));
		type(reg, R.id.phoneguard_ed, "13800000007");
		reg.findViewById(R.id.normalButton4).performClick();
		Intent next = Screens.nextStarted(2000);
		assertEquals(BindPhoneActivity.class.getName(), Screens.screen(next));
		Activity bind = Screens.open(next);

		bind.findViewById(R.id.verify_code_send).performClick();
		assertTrue(idleUntil(() -> StandIn.smsCode("13800000007") != null, 10000));
		type(bind, R.id.verify_code_input, StandIn.smsCode("13800000007"));
		type(bind, R.id.phone_card_input, "110101199001019999");
		bind.findViewById(R.id.phone_bind_submit).performClick();
		assertTrue(idleUntil(() -> toast("身份证号码错误"), 10000));
		assertEquals("", StandIn.account("10001").get("phone"));

		type(bind, R.id.phone_card_input, "110101199001011234");
		bind.findViewById(R.id.phone_bind_submit).performClick();
		Intent result = Screens.nextStarted(10000);
		assertPhoneSaved(result, "add_phone_bind", "13800000007");
		assertEquals(1, AccountFixture.row(app, "10001").getPageSize());
		assertNotPlainHttp("/gamm/phone/bind");
	}

	@Test
	public void boundPhoneIsChangedByTheNewPhonesSmsCode() throws Exception {
		defaultAccount("5a1e0c7f00000808", "13800000001");
		// as the SMS check of the old phone starts it
		Activity change = Screens.open(new Intent(app, ChangePhoneBindActivity.class).putExtra("account", "player01"));
		type(change, R.id.phone_number_input, "1380000");
		change.findViewById(R.id.bind_phone_send_code).performClick();
		assertEquals(change.getString(R.string.phone_number_incorrect), ShadowToast.getTextOfLatestToast());

		type(change, R.id.phone_number_input, "13800000008");
		change.findViewById(R.id.bind_phone_send_code).performClick();
		assertTrue(idleUntil(() -> StandIn.smsCode("13800000008") != null, 10000));
		String code = StandIn.smsCode("13800000008");
		type(change, R.id.phone_verify_code_input, code.equals("000000") ? "000001" : "000000");
		change.findViewById(R.id.phone_bind_submit).performClick();
		assertTrue(idleUntil(() -> toast("验证码错误"), 10000));
		assertEquals("13800000001", StandIn.account("10001").get("phone"));

		type(change, R.id.phone_verify_code_input, code);
		change.findViewById(R.id.phone_bind_submit).performClick();
		assertPhoneSaved(Screens.nextStarted(10000), "change_phone_bind", "13800000008");
		assertNotPlainHttp("/common/login/sendmpcode", "/gamm/phone/change");
	}
}
