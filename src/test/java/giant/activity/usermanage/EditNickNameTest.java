package giant.activity.usermanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.hash.HashUtil;

import giant.AppTestBase;
import giant.account.AppData;
import giant.activity.R;
import giant.activity.Screens;
import giant.model.UserItem;
import giant.plugindb.UserDao;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** An authenticated request (udid, DES uid, RSA tokenring) from the nickname screen reaches the stand-in, which answers from its state. */
public class EditNickNameTest extends AppTestBase {

	private final Context app = RuntimeEnvironment.getApplication();

	private EditNickNameActivity saveNickname(String nickname) throws Exception {
		Intent intent = new Intent(app, EditNickNameActivity.class).putExtra("uid", "10002").putExtra("token", "tk10002abcdef");
		EditNickNameActivity screen = Robolectric.buildActivity(EditNickNameActivity.class, intent).setup().get();
		screen.nickNameInput.setText(nickname);
		screen.findViewById(R.id.nick_name_confirm).performClick();
		return screen;
	}

	@Test
	public void nicknameReachesServerAndReplyComesBack() throws Exception {
		Map<String, String> device = Screens.registeredInstall("5a1e0c7f00000077");
		StandIn.addAccount("player02", "secret88", "10002", "tk10002abcdef");
		UserItem user = UserItem.getInstance();
		user.setAvatarPath("10002");
		user.setAccount("player02");
		user.setUserToken("tk10002abcdef");
		UserDao dao = new UserDao(app).open();
		dao.insertUser(user);
		dao.close();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("default_account_uid", "10002").commit();
		// as WelComeActivity.loadPreferences does
		AppData.getInstance().setUdid(device.get("udid"));
		AppData.getInstance().setCryptKey(DesCipher2.getInstance().buildIv(HashUtil.md5Hex(device.get("rsaPwd")).substring(0, 8)));

		EditNickNameActivity screen = saveNickname("小明");
		assertTrue(idleUntil(() -> screen.isFinishing(), 10000));
		assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("小明", StandIn.account("10002").get("nickname"));
		dao = new UserDao(app).open();
		assertEquals("小明", dao.queryUser("10002").getLocation());
		dao.close();

		// the server no longer knows the token: it refuses, the screen stays and shows why
		StandIn.setAccountField("10002", "token", "tkOther");
		EditNickNameActivity again = saveNickname("大明");
		assertTrue(idleUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(again.isFinishing());
		assertEquals("小明", StandIn.account("10002").get("nickname"));
	}
}
