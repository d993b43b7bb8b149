package giant.activity.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.galbevel.lib.crypto.DesCipher2;
import com.umeng.analytics.MobclickAgent;

import giant.AppTestBase;
import giant.activity.Screens;
import giant.model.plugin.PluginInfo;
import giant.plugindb.InstalledPluginDao;
import giant.plugindb.PluginInfoStore;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.PluginRoutes;

/** The plugin centre (a main tab) shows the stand-in's game plugins as banners and keeps the list in plugin.db. */
public class PluginCentreTest extends AppTestBase {

	/** A registered install with one account bound on the device and made the default, as the login stores it. */
	public static Map<String, String> boundAccount(String deviceId, String uid, String token) throws Exception {
		return Screens.boundAccount(deviceId, uid, "player" + uid, token);
	}

	@Test
	public void gameBannersComeFromTheStandInAndAreStored() throws Exception {
		boundAccount("5a1e0c7f00000141", "20001", "tk20001abcdef");
		PluginRoutes.addPlugin("7", "星战助手", "game", "APK", "com.example.star", "1.2", 1200000);
		PluginRoutes.addPlugin("8", "记事本", "tool", "HTML5", "", "", 0);

		Application app = RuntimeEnvironment.getApplication();
		PluginActivity centre = Robolectric.buildActivity(PluginActivity.class, new Intent(app, PluginActivity.class)).setup().get();
		TabHost tabs = (TabHost) centre.findViewById(android.R.id.tabhost);
		assertEquals("tab_game", tabs.getCurrentTabTag());
		ViewPager pager = (ViewPager) centre.findViewById(R.id.game_viewpager);
		assertTrue(idleUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0, 10000));
		assertEquals(1, pager.getAdapter().getCount()); // only the game category is a banner
		assertEquals("星战助手", ((TextView) pager.getChildAt(0).findViewById(R.id.plugin_name)).getText().toString());
		List<?> stored = PluginInfoStore.getAllPluginInfo();
		assertEquals(2, stored.size());
		assertEquals("com.example.star", ((PluginInfo) stored.get(0)).getPackageName());

		MobclickAgent.events.clear();
		tabs.setCurrentTab(1);
		assertTrue(MobclickAgent.events.contains("app_plugins"));

		pager.getChildAt(0).findViewById(R.id.RemoteImageView_image).performClick();
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(PluginDetailActivity.class.getName(), Screens.screen(detail));
		assertEquals("com.example.star", ((PluginInfo) detail.getSerializableExtra("plugin_info")).getPackageName());

		// from More: the plugin tab first
		Intent fromMore = new Intent(app, PluginActivity.class).putExtra("user_guide", true).putExtra("fromMore", true);
		PluginActivity again = Robolectric.buildActivity(PluginActivity.class, fromMore).setup().get();
		assertEquals("tab_plugin", ((TabHost) again.findViewById(android.R.id.tabhost)).getCurrentTabTag());
	}

	@Test
	public void aPluginInstalledBeforeARestartShowsAsInstalled() throws Exception {
		boundAccount("5a1e0c7f00000141", "20001", "tk20001abcdef");
		PluginRoutes.addPlugin("8", "记事本", "game", "HTML5", "", "", 0);
		InstalledPluginDao.saveInstalledPid(8); // plugin.db holds it from the app's last run
		Application app = RuntimeEnvironment.getApplication();
		PluginActivity centre = Robolectric.buildActivity(PluginActivity.class, new Intent(app, PluginActivity.class)).setup().get();
		ViewPager pager = (ViewPager) centre.findViewById(R.id.game_viewpager);
		assertTrue(idleUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0, 10000));
		assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.banner_status_icon).getVisibility());
		pager.getChildAt(0).findViewById(R.id.RemoteImageView_image).performClick(); // an installed plugin opens at once
		assertEquals(PluginHtmlContainerActivity.class.getName(), Screens.screen(shadowOf(app).getNextStartedActivity()));
	}

	@Test
	public void withoutASignedInAccountTheListIsRefused() throws Exception {
		Screens.registeredInstall("5a1e0c7f00000143");
		PluginRoutes.addPlugin("7", "星战助手", "game", "APK", "com.example.star", "1.2", 1200000);
		Application app = RuntimeEnvironment.getApplication();
		PluginActivity centre = Robolectric.buildActivity(PluginActivity.class, new Intent(app, PluginActivity.class)).setup().get();
		assertTrue(idleUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertNull(((ViewPager) centre.findViewById(R.id.game_viewpager)).getAdapter());
	}
}
