package giant.activity.login;

import android.content.Context;

import com.galbevel.lib.hash.HashUtil;

import giant.account.AppData;
import giant.activity.Screens;
import giant.model.UserItem;
import giant.plugindb.UserDao;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/** Test helper of the account tests: a started install and bound accounts. */
final class AccountFixture {

	private AccountFixture() {
	}

	/** A registered install with what WelComeActivity.loadPreferences keeps in memory. Returns the device. */
	static Map<String, String> install(String deviceId) throws IOException {
		Map<String, String> d = Screens.registeredInstall(deviceId);
		AppData a = AppData.getInstance();
		a.setUdid(d.get("udid"));
		a.setSerialNumber(d.get("sn"));
		a.setToken(d.get("token"));
		a.setTimeOffset(0);
		a.setCryptKey(HashUtil.md5Hex(d.get("rsaPwd")).substring(0, 8));
		try { // a new app process: AppData's store handle belongs to an earlier test's app
			Field store = AppData.class.getDeclaredField("accountDatabase");
			store.setAccessible(true);
			store.set(a, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		UserItem.getInstance().setAccount(null);
		UserItem.getInstance().setLoggedIn(false);
		UserItem.getInstance().setPageSize(0);
		return d;
	}

	/** An account the stand-in knows, bound to the device; local: also the app's row for it, as a bind stores it. */
	static void account(String udid, String account, String uid, String token, String nickname, String phone, boolean local) {
		StandIn.addAccount(account, "pw" + uid, uid, token);
		StandIn.setAccountField(uid, "nickname", nickname);
		StandIn.setAccountField(uid, "phone", phone);
		StandIn.bind(udid, uid);
		if (local) {
			UserItem u = UserItem.getInstance();
			u.setAvatarPath(uid);
			u.setAccount(account);
			u.setUserToken(token);
			u.setLocation(nickname);
			u.setMobile(phone);
			UserDao dao = new UserDao(RuntimeEnvironment.getApplication()).open();
			dao.insertUser(u);
			dao.close();
			u.setAccount(null);
		}
	}

	/** The app's stored row of the account, or null. */
	static UserItem row(Context c, String uid) {
		UserDao dao = new UserDao(c).open();
		UserItem u = dao.queryUser(uid);
		dao.close();
		return u;
	}
}
