package giant;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.StandIn;

/** Base of the app's tests: the stand-in server runs (once per JVM) and starts each test empty. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.ensureStarted();
	}

	@Before
	public void resetStandIn() {
		StandIn.reset();
	}

	/** The app's singletons as a new process has them (AppData, UserItem, ActivityManager, the third app's request, the plugin.db helper and its cache, the plugin list's cache). */
	@Before
	public void freshSingletons() throws Exception {
		fresh(giant.account.AppData.class, "instance");
		fresh(giant.model.UserItem.class, "INSTANCE");
		fresh(com.galbevel.lib.model.ActivityManager.class, "activityManager");
		fresh(giant.thirdapp.ThirdAppInfo.class, "instance");
		fresh(giant.thirdapp.ThirdAppPayInfo.class, "instance");
		java.lang.reflect.Field h = giant.application.GammApplication.class.getDeclaredField("pluginDbHelper");
		h.setAccessible(true);
		h.set(null, null);
		h = giant.activity.plugin.manage.PluginStatusManager.class.getDeclaredField("installedPackages");
		h.setAccessible(true);
		((java.util.Set<?>) h.get(null)).clear();
		h = giant.activity.plugin.cache.ObjectCache.class.getDeclaredField("entries");
		h.setAccessible(true);
		((java.util.Map<?, ?>) h.get(null)).clear();
	}

	private static void fresh(Class<?> c, String field) throws Exception {
		java.lang.reflect.Constructor<?> k = c.getDeclaredConstructor();
		k.setAccessible(true);
		java.lang.reflect.Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, k.newInstance());
	}

	/** As the app's process would end: its request threads (AsyncHttp's) finish here, so that no reply of this test reaches the next one. */
	@After
	public void finishRequests() throws Exception {
		for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement e : t.getValue()) {
				if (e.getClassName().startsWith("com.galbevel.lib.http.")) { t.getKey().join(10000); break; }
			}
		}
	}

	/** Runs the main looper, with short sleeps for the app's worker threads, until done is true or timeoutMillis pass. */
	protected static boolean idleUntil(Callable<Boolean> done, long timeoutMillis) throws Exception {
		long deadline = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (done.call()) return true;
			if (System.currentTimeMillis() > deadline) return false;
			Thread.sleep(20);
		}
	}

	/** Fails if the app asked the stand-in for any of these paths over plain HTTP rather than TLS. */
	protected static void assertNotPlainHttp(String... paths) {
		java.util.List<String> plain = StandIn.plainPaths();
		for (String path : paths) org.junit.Assert.assertFalse(path + " over plain HTTP", plain.contains(path));
	}

	/** Runs the main looper and the worker threads for a while (e.g. to let a reply that should not come arrive). */
	protected static void idleFor(long millis) throws Exception {
		idleUntil(() -> false, millis);
	}
}
