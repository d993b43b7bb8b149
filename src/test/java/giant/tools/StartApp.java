package giant.tools;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;

import giant.AppTestBase;
import giant.activity.Screens;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): {@code mvn -q test -Dtest=StartApp}. With the stand-in server running, it launches the
 * launcher activity as Android would, lets the main looper and the app's worker threads settle, follows the
 * screens the app opens and prints each one's activity and visible texts.
 */
public class StartApp extends AppTestBase {

	private static final int MAX_SCREENS = 12;

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("application: " + app.getClass().getName());
		// the host's part: the device has its ANDROID_ID
		if (Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
			Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		}
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
		assertFalse("no launcher activity in the manifest", found.isEmpty());
		ActivityInfo launcher = found.get(0).activityInfo;
		intent.setClassName(launcher.packageName, launcher.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Set<Thread> hostThreads = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		Activity screen = Robolectric.buildActivity(Class.forName(launcher.name).asSubclass(Activity.class), intent)
				.setup().get();
		for (int i = 0; i < MAX_SCREENS; i++) {
			settle(app, hostThreads);
			print("activity: ", screen);
			if (screen instanceof TabActivity) {
				// Robolectric's TabHost keeps a tab's intent without starting it: start the current tab as the tab host would
				Intent tab = shadowOf(shadowOf(((TabActivity) screen).getTabHost()).getCurrentTabSpec()).getContentAsIntent();
				if (tab != null) {
					Activity tabScreen = Screens.open(tab);
					settle(app, hostThreads);
					print("  tab: ", tabScreen);
				}
			}
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next == null) {
				break;
			}
			screen = Screens.open(next);
		}
	}

	private static void print(String label, Activity screen) {
		System.out.println(label + screen.getClass().getName());
		for (String text : Screens.texts(screen)) {
			System.out.println("  text: " + text);
		}
	}

	/**
	 * Runs the main looper, its clock going on with real time, until the app starts a screen or nothing has
	 * run for 1.5 s (no due task, none of the app's threads running); 30 s at most.
	 */
	private static void settle(Application app, Set<Thread> hostThreads) throws InterruptedException {
		long start = System.currentTimeMillis();
		long quietSince = start;
		while (System.currentTimeMillis() - start < 30000) {
			boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || appThreadRunning(hostThreads);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (shadowOf(app).peekNextStartedActivity() != null) {
				return;
			}
			long now = System.currentTimeMillis();
			if (busy) {
				quietSince = now;
			} else if (now - quietSince > 1500) {
				return;
			}
			Thread.sleep(20);
		}
	}

	private static boolean appThreadRunning(Set<Thread> hostThreads) {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!hostThreads.contains(t) && !t.isDaemon() && t.getState() == Thread.State.RUNNABLE) {
				return true;
			}
		}
		return false;
	}
}
