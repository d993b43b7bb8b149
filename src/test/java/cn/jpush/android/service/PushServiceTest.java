package cn.jpush.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.jpush.android.util.PreferenceUtil;

import giant.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.JPushRoutes;

/**
 * Job 4: the push service connects to the push server set in its settings and registers the app; with the
 * emptied string tables the connection thread stops before its login (no digest algorithm name, no version).
 */
public class PushServiceTest extends AppTestBase {

	@Test
	public void connectsAndRegisters() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		PreferenceUtil.prefs(app).edit().putString("host", "127.0.0.1").putInt("port", JPushRoutes.port()).commit();
		PushService service = Robolectric.buildService(PushService.class).create().get();
		assertTrue(idleUntil(() -> JPushRoutes.registeredUid(app.getPackageName()) != null, 5000));
		assertTrue(idleUntil(() -> !service.connectionThread.isAlive(), 5000));
		assertEquals(JPushRoutes.registeredUid(app.getPackageName()), String.valueOf(PreferenceUtil.prefs(app).getLong("uid", 0)));
		service.onDestroy();
	}

}
