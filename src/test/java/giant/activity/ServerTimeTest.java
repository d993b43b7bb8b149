package giant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import giant.AppTestBase;
import giant.account.AppData;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandIn;

/** At launch the app takes the offset to the server's clock, so its password is the one for the server's minute. */
public class ServerTimeTest extends AppTestBase {

	@Test
	public void launchTakesServerClockOffset() throws Exception {
		Map<String, String> device = Screens.registeredInstall("5a1e0c7f00000031");
		long offset = 37 * 60 * 1000L + 20000L;
		StandIn.setClockOffsetMillis(offset);
		Robolectric.buildActivity(WelComeActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		assertEquals(MainTabActivity.class.getName(), Screens.screen(Screens.nextStarted(10000)));
		// the time reply's worker sets the offset after it hands on the start
		assertTrue(idleUntil(() -> Math.abs(AppData.getInstance().getTimeOffset() - offset) < 3000, 10000));
		Screens.clearOfMinuteTurn();
		String shown = AppData.getInstance().generatePassword();
		String server = StandIn.dynamicPassword(device.get("udid"));
		assertTrue(shown.matches("\\d{8}"));
		assertEquals(server, shown);
	}
}
