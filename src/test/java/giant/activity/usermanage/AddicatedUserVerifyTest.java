package giant.activity.usermanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.hash.HashUtil;

import giant.activity.R;
import giant.activity.Screens;
import giant.model.UserItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** Real name and ID card, from the profile (uid, token) and from login (the user in UserItem); an invalid ID number is refused. */
public class AddicatedUserVerifyTest extends UserCenterTestBase {

	private static void submit(AddicatedUserVerifyActivity screen, String idcard, String name) {
		((EditText) screen.findViewById(R.id.id_ucard_newcardid)).setText(idcard);
		((EditText) screen.findViewById(R.id.id_ucard_newname)).setText(name);
		screen.findViewById(R.id.id_ucard_bt).performClick();
	}

	@Test
	public void fromProfileRefusesInvalidIdThenSaves() throws Exception {
		boundAccount();
		AddicatedUserVerifyActivity screen = open(AddicatedUserVerifyActivity.class,
				new Intent().putExtra("input_real_name_only", true).putExtra("uid", UID).putExtra("token", TOKEN));
		submit(screen, "110105194912310021", "张三"); // wrong check digit
		assertTrue(idleUntil(() -> "身份证号码不正确".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals("", StandIn.account(UID).get("idcard"));

		submit(screen, "11010519491231002X", "张三");
		Intent next = Screens.nextStarted(10000);
		assertEquals(DefaultUserDetailInfoActivity.class.getName(), Screens.screen(next));
		assertEquals("11010519491231002X", StandIn.account(UID).get("idcard"));
		assertEquals("张三", StandIn.account(UID).get("tname"));
	}

	@Test
	public void fromLoginSavesWithTheLoginKey() throws Exception {
		boundAccount();
		// as the login screens leave the user: uid, token and the DES key of the token
		UserItem.getInstance().setAvatarPath(UID);
		UserItem.getInstance().setUserToken(TOKEN);
		UserItem.getInstance().setSerialNumber(DesCipher2.getInstance().makeKey(HashUtil.md5Hex(TOKEN).substring(0, 24)));
		AddicatedUserVerifyActivity screen = open(AddicatedUserVerifyActivity.class, new Intent());
		submit(screen, "31010120101010001X", "李四");
		assertTrue(idleUntil(() -> "31010120101010001X".equals(StandIn.account(UID).get("idcard")), 10000));
		assertEquals("李四", StandIn.account(UID).get("tname"));
	}
}
