package giant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import giant.AppTestBase;
import giant.activity.plugin.PluginDetailActivity;
import giant.activity.privilege.WebPrivilegeItemActivity;
import giant.model.plugin.PluginInfo;
import giant.plugindb.PluginInfoStore;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/** With a bound account the main tabs pop up the server's startup ad; a tap opens what its type names. */
public class StartupAdTest extends AppTestBase {

	private Intent tapAd(String type, String value) throws Exception {
		StandIn.setAd("ADR_startup_ad", type, value, "活动", "http://files.example/upload/ad.png");
		final MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		assertTrue(idleUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return tabs.accountPopup != null && tabs.accountPopup.isShowing();
		}, 10000));
		tabs.accountPopup.getContentView().findViewById(R.id.avatar_image).performClick();
		assertFalse(tabs.accountPopup.isShowing());
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void adPopupTapOpensItsTarget() throws Exception {
		Screens.registeredInstall("5a1e0c7f00000041");
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("bind_account_current_size", 1).commit();

		Intent web = tapAd("url", "http://app.vendor.example/activity.html");
		assertEquals(WebActivity.class.getName(), Screens.screen(web));
		assertEquals("http://app.vendor.example/activity.html", web.getStringExtra("url"));
		assertEquals("活动详情", web.getStringExtra("extra_title"));

		Intent event = tapAd("event", "88");
		assertEquals(WebPrivilegeItemActivity.class.getName(), Screens.screen(event));
		assertEquals("88", event.getStringExtra("privilege_item_id"));
		assertEquals("特权", event.getStringExtra("privilege_item_title"));

		PluginInfo plugin = new PluginInfo();
		plugin.setPid(7);
		PluginInfoStore.savePluginInfoList(Collections.singletonList(plugin));
		Intent detail = tapAd("plugin", "{\"id\":\"7\"}");
		assertEquals(PluginDetailActivity.class.getName(), Screens.screen(detail));
		assertEquals(7, ((PluginInfo) detail.getSerializableExtra("plugin_info")).getPid());
	}
}
