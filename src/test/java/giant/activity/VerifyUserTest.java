package giant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import giant.AppTestBase;
import giant.lockpattern.lock.SetPasswordActivity;
import giant.model.UserItem;
import giant.plugindb.UserDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** "Forgot" on the gesture lock: the account's password, checked by the server, removes the gesture password. */
public class VerifyUserTest extends AppTestBase {

	private final Context app = RuntimeEnvironment.getApplication();

	private String gesturePassword() {
		return app.getSharedPreferences("pwd_preference", Context.MODE_PRIVATE).getString("password", "");
	}

	@Test
	public void rightPasswordClearsGestureLockWrongOrEmptyIsRefused() throws Exception {
		Screens.registeredInstall("5a1e0c7f00000061");
		StandIn.addAccount("player01", "secret88", "10001", "tk10001abcdef");
		UserItem user = UserItem.getInstance();
		user.setAvatarPath("10001");
		user.setAccount("player01");
		user.setUserToken("tk10001abcdef");
		UserDao dao = new UserDao(app).open();
		dao.insertUser(user);
		dao.close();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("default_account_uid", "10001").commit();
		app.getSharedPreferences("pwd_preference", Context.MODE_PRIVATE).edit().putString("password", "0258").commit();

		Intent lock = new Intent(app, SetPasswordActivity.class).putExtra("lock_pwd_action", "entry_start");
		Activity lockScreen = Robolectric.buildActivity(SetPasswordActivity.class, lock).setup().get();
		lockScreen.findViewById(R.id.textViewCallback).performClick();
		Activity verify = Screens.open(Screens.nextStarted(2000));
		assertEquals("player01", ((TextView) verify.findViewById(R.id.tv_account)).getText().toString());
		EditText password = (EditText) verify.findViewById(R.id.gamm_password);

		verify.findViewById(R.id.button_verify).performClick(); // empty: not sent
		assertNull(Screens.nextStarted(1000));
		assertNull(ShadowToast.getLatestToast());

		password.setText("secret99");
		verify.findViewById(R.id.button_verify).performClick();
		assertTrue(idleUntil(() -> ShadowToast.getLatestToast() != null, 10000));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("0258", gesturePassword());

		password.setText("secret88");
		verify.findViewById(R.id.button_verify).performClick();
		Intent next = Screens.nextStarted(10000);
		assertEquals(MainTabActivity.class.getName(), Screens.screen(next));
		assertEquals(0, next.getIntExtra("current_tab_index", -1));
		assertEquals("", gesturePassword());
		assertTrue(verify.isFinishing());
	}
}
