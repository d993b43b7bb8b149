package cn.jpush.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import cn.jpush.android.util.PreferenceUtil;

import giant.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.JPushRoutes;

/**
 * The push service that the app's start (JPushInterface.init) starts connects to the push server set in its
 * settings and registers the app, keeping the uid the server gave it (the login after it stays blocked).
 */
public class PushServiceTest extends AppTestBase {

	@Test
	public void connectsAndRegisters() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PreferenceUtil.prefs(app).edit().putString("host", "127.0.0.1").putInt("port", JPushRoutes.port()).commit();
		Intent start = Shadows.shadowOf(app).getNextStartedService();
		assertEquals(PushService.class.getName(), start.getComponent().getClassName());
		PushService service = Robolectric.buildService(PushService.class, start).create().get();
		assertTrue(idleUntil(() -> JPushRoutes.registeredUid(app.getPackageName()) != null
				&& PreferenceUtil.prefs(app).getLong("uid", 0) != 0, 5000));
		assertEquals(JPushRoutes.registeredUid(app.getPackageName()), String.valueOf(PreferenceUtil.prefs(app).getLong("uid", 0)));
		service.onDestroy();
		service.connectionThread.join(5000);
	}
}
