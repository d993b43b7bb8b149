package giant;

import java.util.concurrent.Callable;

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

	/** Runs the main looper and the worker threads for a while (e.g. to let a reply that should not come arrive). */
	protected static void idleFor(long millis) throws Exception {
		idleUntil(() -> false, millis);
	}
}
