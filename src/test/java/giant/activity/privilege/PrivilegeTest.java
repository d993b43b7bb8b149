package giant.activity.privilege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import giant.AppTestBase;
import giant.R;
import giant.activity.Screens;
import giant.activity.login.LoginActivity;
import giant.activity.plugin.PluginCentreTest;
import giant.assistant.model.PrivilegeEvent;
import giant.plugindb.GameTypeDao;
import giant.plugindb.PrivilegeAdDao;
import giant.plugindb.PrivilegeInfoDao;

import java.time.Duration;
import java.util.LinkedList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.PluginRoutes;

/** The privileges tab loads events, ads, categories and game types from the stand-in, keeps them in plugin.db until they expire, and lists them by category. */
public class PrivilegeTest extends AppTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Two game types with events under tabs 1 and 2, and a banner for each of those tabs. */
	public static void privileges() {
		PluginRoutes.addCategory("1", "礼包");
		PluginRoutes.addCategory("2", "活动");
		PluginRoutes.addCategory("3", "任务");
		PluginRoutes.addGameType("101", "星战");
		PluginRoutes.addGameType("102", "仙侠");
		PluginRoutes.addEvent("101", "1", "星战新手礼包");
		PluginRoutes.addEvent("101", "1", "星战周礼包");
		PluginRoutes.addEvent("102", "1", "仙侠礼包");
		PluginRoutes.addEvent("102", "2", "仙侠活动");
		PluginRoutes.addAd("101", "http://service.example/img/ad1.png", "1");
		PluginRoutes.addAd("102", "http://service.example/img/ad2.png", "2");
	}

	private PrivilegeActivity open() {
		return Robolectric.buildActivity(PrivilegeActivity.class, new Intent(app, PrivilegeActivity.class)).setup().get();
	}

	private static String row(ListView list, int position) {
		View v = list.getAdapter().getView(position, null, list);
		return ((TextView) v.findViewById(R.id.privilege_title)).getText().toString();
	}

	@Test
	public void privilegesComeFromTheStandInAndAreReusedUntilTheyExpire() throws Exception {
		PluginCentreTest.boundAccount("5a1e0c7f00000151", "20011", "tk20011abcdef");
		privileges();

		PrivilegeActivity tab = open();
		ListView list = (ListView) tab.findViewById(R.id.privilege_list);
		assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 10000)); // the header and two game types of tab 1
		assertEquals("星战", row(list, 1));
		assertEquals("仙侠", row(list, 2));
		ViewPager banner = (ViewPager) tab.findViewById(R.id.banner_pager);
		assertEquals(1, banner.getAdapter().getCount());
		assertTrue(idleUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the next frame lays the header out
			return banner.getChildCount() > 0;
		}, 5000));
		banner.getChildAt(0).findViewById(R.id.privilege_ad_image).performClick();
		assertEquals("101", shadowOf(app).getNextStartedActivity().getStringExtra("privilege_item_id"));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.privilege_tag_1_badge).getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.privilege_tag_2_badge).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.privilege_tag_3_badge).getVisibility());
		assertEquals(4, PrivilegeInfoDao.getAllInfos().size());
		assertEquals(2, PrivilegeAdDao.getAllAds().size());
		assertEquals(2, GameTypeDao.loadGameTypes().size());

		// a game type with one event opens its page and counts as read; one with more opens the group
		list.performItemClick(null, 2, 2);
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(WebPrivilegeItemActivity.class.getName(), Screens.screen(page));
		assertEquals("102", page.getStringExtra("privilege_item_id"));
		assertEquals("仙侠礼包", page.getStringExtra("privilege_item_title"));
		list.performItemClick(null, 1, 1);
		Intent group = shadowOf(app).getNextStartedActivity();
		assertEquals(PrivilegeDetailActivity.class.getName(), Screens.screen(group));
		assertEquals("101", group.getStringExtra("id_privilege_detail"));
		assertEquals("星战", group.getStringExtra("name_privilege_detail"));

		tab.findViewById(R.id.privilege_tag_2).performClick();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("仙侠", row(list, 1));

		// within 30 minutes the stored copy is shown (with what was read), without asking the stand-in
		PluginRoutes.addEvent("102", "3", "仙侠任务");
		PrivilegeActivity again = open();
		idleFor(500);
		assertEquals(4, PrivilegeInfoDao.getAllInfos().size());
		assertEquals(View.GONE, again.findViewById(R.id.privilege_tag_3_badge).getVisibility());
		int read = 0;
		for (Object e : PrivilegeInfoDao.getAllInfos()) read += ((PrivilegeEvent) e).isRead() ? 1 : 0;
		assertEquals(2, read); // both events of game type 102

		// an older copy is fetched again
		LinkedList<?> stored = PrivilegeInfoDao.getAllInfos();
		((PrivilegeEvent) stored.getFirst()).setTimestamp(System.currentTimeMillis() / 1000 - 1801);
		PrivilegeInfoDao.replaceInfos(stored);
		PrivilegeActivity fresh = open();
		assertTrue(idleUntil(() -> PrivilegeInfoDao.getAllInfos().size() == 5, 10000));
		assertTrue(idleUntil(() -> fresh.findViewById(R.id.privilege_tag_3_badge).getVisibility() == View.VISIBLE, 10000));
	}

	@Test
	public void withoutAnAccountItAsksToLogIn() throws Exception {
		Screens.registeredInstall("5a1e0c7f00000152");
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("bind_account_current_size", 0).commit();
		open();
		idleFor(200);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), Screens.screen(Screens.nextStarted(2000)));
	}
}
