package giant.lockpattern.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import giant.AppTestBase;
import giant.activity.MainTabActivity;
import giant.activity.Screens;
import giant.activity.VerifyUserActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The gesture lock is set twice, unlocks at start, is deleted; five wrong tries lock the pad for the countdown. */
public class GestureLockTest extends AppTestBase {

	private final Context app = RuntimeEnvironment.getApplication();

	private String stored() {
		return app.getSharedPreferences("pwd_preference", Context.MODE_PRIVATE).getString("password", "");
	}

	/** Draws through the pad's cells (0..8, rows of three) with one finger. */
	private static void draw(LocusPassWordView pad, int... cells) {
		float side = Math.min(pad.getWidth(), pad.getHeight()), cell = side / 3;
		float left = (pad.getWidth() - side) / 2, top = (pad.getHeight() - side) / 2;
		long t = SystemClock.uptimeMillis();
		float x = 0, y = 0;
		for (int i = 0; i < cells.length; i++) {
			x = left + cell * (cells[i] % 3) + cell / 2;
			y = top + cell * (cells[i] / 3) + cell / 2;
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	private SetPasswordActivity fromLockMenu(String expectedAction) throws Exception {
		LockMainActivity menu = Robolectric.buildActivity(LockMainActivity.class).setup().get();
		menu.findViewById(R.id.textViewFind2).performClick();
		Intent next = Screens.nextStarted(2000);
		assertEquals(expectedAction, next.getStringExtra("lock_pwd_action"));
		return (SetPasswordActivity) Screens.open(next);
	}

	@Test
	public void setTwiceUnlockAtStartThenDelete() throws Exception {
		SetPasswordActivity set = fromLockMenu("pwd_set");
		draw(set.passwordView, 0, 1, 2, 5, 8);
		assertEquals("请再次输入密码", ShadowToast.getTextOfLatestToast());
		draw(set.passwordView, 0, 1, 2, 5, 8);
		assertEquals("设置启动密码成功！", ShadowToast.getTextOfLatestToast());
		Intent home = Screens.nextStarted(2000);
		assertEquals(MainTabActivity.class.getName(), Screens.screen(home));
		assertEquals(3, home.getIntExtra("current_tab_index", -1));
		assertEquals("01258", stored());

		SetPasswordActivity entry = Robolectric.buildActivity(SetPasswordActivity.class,
				new Intent(app, SetPasswordActivity.class).putExtra("lock_pwd_action", "entry_start")).setup().get();
		draw(entry.passwordView, 0, 1, 2);
		assertEquals("密码错误，您还有4次机会！", entry.tipText.getText().toString());
		assertNull(Screens.nextStarted(500));
		draw(entry.passwordView, 0, 1, 2, 5, 8);
		assertEquals("解锁成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Screens.nextStarted(2000).getIntExtra("current_tab_index", -1));

		SetPasswordActivity delete = fromLockMenu("pwd_delete");
		delete.findViewById(R.id.textViewCallback).performClick(); // "forgot" names the flow it recovers
		assertEquals("verfy_lock_in_delete", Screens.nextStarted(2000).getStringExtra("verfy_user_when_locked"));
		draw(delete.passwordView, 0, 1, 2, 5, 8);
		assertEquals("删除启动密码成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("", stored());
		assertEquals(3, Screens.nextStarted(2000).getIntExtra("current_tab_index", -1));
	}

	@Test
	public void fiveWrongTriesLockThePadForTheCountdown() throws Exception {
		app.getSharedPreferences("pwd_preference", Context.MODE_PRIVATE).edit().putString("password", "01258").commit();
		SetPasswordActivity entry = Robolectric.buildActivity(SetPasswordActivity.class,
				new Intent(app, SetPasswordActivity.class).putExtra("lock_pwd_action", "entry_start")).setup().get();
		for (int i = 0; i < 5; i++) draw(entry.passwordView, 6, 7, 8);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(entry.tipText.getText().toString().startsWith("休息一下请("));
		draw(entry.passwordView, 0, 1, 2, 5, 8); // refused while locked
		assertNull(Screens.nextStarted(500));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(240));
		assertEquals("请绘制启动密码", entry.tipText.getText().toString());
		draw(entry.passwordView, 6, 7, 8); // the five tries again
		assertEquals("密码错误，您还有4次机会！", entry.tipText.getText().toString());
		draw(entry.passwordView, 0, 1, 2, 5, 8);
		assertEquals(0, Screens.nextStarted(2000).getIntExtra("current_tab_index", -1));
		entry.findViewById(R.id.textViewCallback).performClick();
		Intent forgot = Screens.nextStarted(2000);
		assertEquals(VerifyUserActivity.class.getName(), Screens.screen(forgot));
		assertEquals("verfiy_lock_in_entry", forgot.getStringExtra("verfy_user_when_locked"));
	}
}
