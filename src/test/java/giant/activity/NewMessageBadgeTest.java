package giant.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import giant.AppTestBase;
import giant.activity.login.LoginTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The new-message broadcasts show and clear the main tabs' badge and show the home tab's. */
public class NewMessageBadgeTest extends AppTestBase {

	@Test
	public void broadcastsUpdateBadges() throws Exception {
		Screens.registeredInstall("5a1e0c7f00000124");
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Intent tab = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		LoginTabActivity home = Robolectric.buildActivity(LoginTabActivity.class, tab).setup().get();
		View homeBadge = home.findViewById(R.id.badge);

		main.findViewById(R.id.message_tab).performClick(); // opening the tab clears it
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, main.logoView.getVisibility());
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action_new_message").putExtra("extra_has_new_message", true));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, main.logoView.getVisibility());

		assertEquals(View.GONE, homeBadge.getVisibility());
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action_push_message"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, homeBadge.getVisibility());
	}
}
