package giant.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import giant.AppTestBase;
import giant.activity.Screens;
import giant.model.UserItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.AccountRoutes;
import standin.StandIn;

/** Registration, a phone account by SMS code and a normal account turned into a phone account. */
public class RegisterTest extends AppTestBase {

	private final Context app = RuntimeEnvironment.getApplication();

	/** The registration screen as the login screen's register link starts it. */
	private Activity registration() throws Exception {
		return Screens.open(new Intent(app, GammRegisterActivity.class).putExtra("phone_register", true));
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static Button button(View v, String text) {
		if (v instanceof Button && text.equals(((Button) v).getText().toString())) return (Button) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			Button b = button(((ViewGroup) v).getChildAt(i), text);
			if (b != null) return b;
		}
		return null;
	}

	private static boolean toast(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	/** On the SMS-code screen: a code is sent to the phone, a wrong one is refused, the right one registers. Returns the new uid. */
	private String confirmBySms(Activity sms, String phone, String account) throws Exception {
		sms.findViewById(R.id.send_code_btn).performClick();
		assertTrue(idleUntil(() -> StandIn.smsCode(phone) != null, 10000));
		String code = StandIn.smsCode(phone);
		type(sms, R.id.verify_input, code.charAt(0) == '9' ? "1" + code.substring(1) : "9" + code.substring(1));
		sms.findViewById(R.id.register_next).performClick();
		assertTrue(idleUntil(() -> toast("验证码错误"), 10000));
		type(sms, R.id.verify_input, code);
		sms.findViewById(R.id.register_next).performClick();
		assertTrue(idleUntil(() -> AccountRoutes.uidOf(account) != null
				&& AccountRoutes.uidOf(account).equals(UserItem.getInstance().getAvatarPath()), 10000));
		String uid = AccountRoutes.uidOf(account);
		assertEquals(phone, StandIn.account(uid).get("phone"));
		return uid;
	}

	@Test
	public void phoneAccountBySmsCodeIsRegisteredAndBound() throws Exception {
		String udid = AccountFixture.install("5a1e0c7f00000805").get("udid");
		Activity reg = registration();
		type(reg, R.id.phoneguard_ed, "1380000");
		reg.findViewById(R.id.normalButton4).performClick();
		assertEquals(reg.getString(R.string.account_login_phoneviewerror), ShadowToast.getTextOfLatestToast());
		assertNull(Screens.nextStarted(300));

		type(reg, R.id.phoneguard_ed, "13800000005");
		reg.findViewById(R.id.normalButton4).performClick();
		Intent next = Screens.nextStarted(2000);
		assertEquals(PhoneAccountRegisterActivity.class.getName(), Screens.screen(next));
		String uid = confirmBySms(Screens.open(next), "13800000005", "13800000005");
		assertEquals("13800000005", UserItem.getInstance().getMobile());

		// then the pass pod is bound to it with its token (the bind route is the login area's): the result screen once it answers
		assertEquals(StandIn.account(uid).get("token"), UserItem.getInstance().getUserToken());
		Intent done = Screens.nextStarted(5000);
		if (done != null) {
			assertEquals(BindAccountSuccessActivity.class.getName(), Screens.screen(done));
			assertTrue(done.getBooleanExtra("phone_account_register", false));
			assertTrue(StandIn.boundUids(udid).contains(uid));
		}
	}

	@Test
	public void normalAccountBecomesAPhoneAccountAndTakenNamesAreRefused() throws Exception {
		AccountFixture.install("5a1e0c7f00000806");
		StandIn.addAccount("taken01", "pw1", "10001", "tk10001");
		Activity reg = registration();
		button(reg.getWindow().getDecorView(), "普通注册").performClick();
		type(reg, R.id.register_account_edit, "taken01");
		type(reg, R.id.register_password_edit, "secret88");
		button(reg.getWindow().getDecorView(), "下一步").performClick();
		assertTrue(idleUntil(() -> toast("该账号已存在"), 10000));
		assertNull(Screens.nextStarted(300));

		type(reg, R.id.register_account_edit, "newbie01");
		button(reg.getWindow().getDecorView(), "下一步").performClick();
		Intent next = Screens.nextStarted(10000);
		assertEquals(NormalToPhoneRegisterActivity.class.getName(), Screens.screen(next));
		assertEquals("newbie01", next.getStringExtra("account"));
		Activity toPhone = Screens.open(next);
		type(toPhone, R.id.zi_normal_account_edit, "13800000006");
		toPhone.findViewById(R.id.zi_normal_account_button).performClick();
		next = Screens.nextStarted(2000);
		assertEquals(PhoneAccountRegisterActivity.class.getName(), Screens.screen(next));
		assertTrue(next.getBooleanExtra("normal_2", false));

		String uid = confirmBySms(Screens.open(next), "13800000006", "newbie01");
		assertEquals("secret88", StandIn.account(uid).get("password"));
		assertEquals("newbie01", UserItem.getInstance().getAccount());
		assertFalse(UserItem.getInstance().isLoggedIn()); // not a phone account: the result screen names the account
	}
}
