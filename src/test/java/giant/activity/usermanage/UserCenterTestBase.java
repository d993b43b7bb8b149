package giant.activity.usermanage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galbevel.lib.crypto.DesCipher2;

import giant.AppTestBase;
import giant.account.AppData;
import giant.activity.Screens;
import giant.model.UserItem;
import giant.plugindb.UserDao;

import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/** The user centre's tests: an install with one account bound on the device, stored as the app stores it. */
public abstract class UserCenterTestBase extends AppTestBase {

	static final String UID = "20001", ACCOUNT = "player01", TOKEN = "tk20001abcdef";

	final Context app = RuntimeEnvironment.getApplication();
	Map<String, String> device;

	/** As a new app process: the UserItem singleton keeps the UserDao of the screen that first edited a profile (an earlier test's database), AppData its clock offset. */
	@org.junit.Before
	@org.junit.After
	public void newProcess() throws Exception {
		java.lang.reflect.Field store = UserItem.class.getDeclaredField("store");
		store.setAccessible(true);
		store.set(UserItem.getInstance(), null);
		AppData.getInstance().setTimeOffset(0);
	}

	/** The stand-in knows the device and the account bound on it; the app holds the user row, the default account prefs and its udid/IV. */
	void boundAccount() throws Exception {
		UserItem user = UserItem.getInstance();
		user.setMobile(""); // no phone,
		user.setLocation(""); // nickname
		user.setSignature(""); // or photo yet
		device = Screens.boundAccount("5a1e0c7f00000090", UID, ACCOUNT, TOKEN);
		AppData.getInstance().setSerialNumber(device.get("sn"));
		AppData.getInstance().setToken(device.get("token"));
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	/** The shown button with that text (layout buttons whose android:onClick names the screen's handler). */
	public static android.view.View button(Activity screen, String text) {
		for (android.view.View v : screen.getWindow().getDecorView().getTouchables()) {
			if (v instanceof android.widget.Button && text.equals(((android.widget.Button) v).getText().toString())) return v;
		}
		throw new AssertionError("no button " + text);
	}

	static UserItem userRow() {
		UserDao dao = new UserDao(RuntimeEnvironment.getApplication()).open();
		UserItem u = dao.queryUser(UID);
		dao.close();
		return u;
	}
}
