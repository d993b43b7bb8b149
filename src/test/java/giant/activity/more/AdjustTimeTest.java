package giant.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import giant.AppTestBase;
import giant.account.AppData;
import giant.activity.R;
import giant.activity.Screens;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** The passpod clock follows the server's, and so does the dynamic password. */
public class AdjustTimeTest extends AppTestBase {

	@Test
	public void syncShowsServerTimeAndPasswordFollowsIt() throws Exception {
		Map<String, String> device = MoreScreens.signedIn("5a1e0c7f00000133", "13003", "tk13003abcdef");
		long offset = 26L * 3600000 + 17 * 60000; // the server is a day and some hours ahead
		StandIn.setClockOffsetMillis(offset);
		Activity screen = Robolectric.buildActivity(AdjustTimeActivity.class).setup().get();
		screen.findViewById(R.id.auto_sync).performClick();
		assertTrue(idleUntil(() -> ShadowToast.getLatestToast() != null, 10000));
		assertEquals("同步成功", ShadowToast.getTextOfLatestToast());

		Date server = new Date(StandIn.serverTimeMillis());
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(server), ((TextView) screen.findViewById(R.id.time_date)).getText().toString());
		long shown = new SimpleDateFormat("HH:mm").parse(((TextView) screen.findViewById(R.id.time_time)).getText().toString()).getTime();
		long expected = new SimpleDateFormat("HH:mm").parse(new SimpleDateFormat("HH:mm").format(server)).getTime();
		assertTrue(Math.abs(shown - expected) <= 60000);
		assertTrue(idleUntil(() -> Math.abs(AppData.getInstance().getTimeOffset() - offset) < 2000, 10000)); // set after the screen's message

		Screens.clearOfMinuteTurn();
		String before = StandIn.dynamicPassword(device.get("udid"));
		String pwd = AppData.getInstance().generatePassword();
		String after = StandIn.dynamicPassword(device.get("udid"));
		assertTrue(pwd + " vs " + before, pwd.equals(before) || pwd.equals(after));
	}
}
