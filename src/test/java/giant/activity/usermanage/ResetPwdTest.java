package giant.activity.usermanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import giant.activity.MainTabActivity;
import giant.activity.R;
import giant.activity.Screens;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** The game password is changed at the stand-in; empty input sends nothing. */
public class ResetPwdTest extends UserCenterTestBase {

	@Test
	public void changesPasswordAndReturnsToTheMainTabs() throws Exception {
		boundAccount();
		ResetPwdActivity screen = open(ResetPwdActivity.class, new Intent().putExtra("uid", UID).putExtra("token", TOKEN));
		screen.findViewById(R.id.bt_submit).performClick();
		assertNull(Screens.nextStarted(1000));
		assertEquals("secret88", StandIn.account(UID).get("password"));

		((EditText) screen.findViewById(R.id.mk_input_tv)).setText("newpass99");
		screen.findViewById(R.id.bt_submit).performClick();
		Intent next = Screens.nextStarted(10000);
		assertEquals(MainTabActivity.class.getName(), Screens.screen(next));
		assertEquals(1, next.getIntExtra("current_tab_index", 0));
		assertEquals("newpass99", StandIn.account(UID).get("password"));
		assertNotPlainHttp("/common/account/chgpwd");
		assertTrue(idleUntil(() -> "密码重置成功".equals(ShadowToast.getTextOfLatestToast()), 10000)); // its message went before the start
	}
}
