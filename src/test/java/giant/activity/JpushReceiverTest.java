package giant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import cn.jpush.android.api.JPushInterface;

import giant.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Opening a push notification leads through the welcome screen to the main tabs. */
public class JpushReceiverTest extends AppTestBase {

	@Test
	public void openedNotificationLeadsToMainTabs() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Screens.registeredInstall("5a1e0c7f00000071");
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName()));
		Intent welcome = Screens.nextStarted(2000);
		assertEquals(WelComeActivity.class.getName(), Screens.screen(welcome));
		Screens.open(welcome);
		assertEquals(MainTabActivity.class.getName(), Screens.screen(Screens.nextStarted(10000)));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("has_notification", true));
	}
}
