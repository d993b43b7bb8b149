package giant.activity.more;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.hash.HashUtil;

import giant.account.AppData;
import giant.activity.Screens;
import giant.model.UserItem;
import giant.plugindb.UserDao;

import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/** Test helper of the More tab's tests: a signed-in install, and views found by their text. */
public final class MoreScreens {

	private MoreScreens() {
	}

	/** A registered install with account uid signed in as the default account, loaded as WelComeActivity loads it. Returns the device. */
	public static Map<String, String> signedIn(String deviceId, String uid, String token) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Map<String, String> device = Screens.registeredInstall(deviceId);
		StandIn.addAccount("player" + uid, "secret88", uid, token);
		StandIn.bind(device.get("udid"), uid);
		UserItem user = UserItem.getInstance();
		user.setAvatarPath(uid);
		user.setAccount("player" + uid);
		user.setUserToken(token);
		UserDao dao = new UserDao(app).open();
		dao.insertUser(user);
		dao.close();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("default_account_uid", uid)
				.putString("default_account_token", token).commit();
		AppData.getInstance().setUdid(device.get("udid"));
		AppData.getInstance().setCryptKey(DesCipher2.getInstance().buildIv(HashUtil.md5Hex(device.get("rsaPwd")).substring(0, 8)));
		AppData.getInstance().setSerialNumber(device.get("sn"));
		AppData.getInstance().setToken(device.get("token"));
		AppData.getInstance().setTimeOffset(0);
		return device;
	}

	/** The shown view whose text is text (a layout entry without an id). */
	public static View labelled(Activity activity, String text) {
		View v = find(activity.getWindow().getDecorView(), text);
		if (v == null) throw new AssertionError("no view labelled " + text);
		return v;
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}
}
