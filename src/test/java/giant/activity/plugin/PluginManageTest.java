package giant.activity.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import giant.AppTestBase;
import giant.activity.plugin.manage.PluginFileHelper;
import giant.plugindb.InstalledPluginDao;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.PluginRoutes;

/** Plugin management from the detail screen: cancelling clears the download's cache, uninstalling removes a plugin. */
public class PluginManageTest extends AppTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void deviceWithService() throws Exception {
		PluginDetailTest.deviceWithService();
	}

	/** Taps the left button of the popup the screen shows, after checking its message. */
	private void confirm(String message) throws Exception {
		idleFor(100); // the screen posts the popup
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View content = popup.getContentView();
		assertEquals(message, ((TextView) content.findViewById(R.id.pop_message)).getText().toString());
		content.findViewById(R.id.pop_left_button).performClick();
		idleFor(300);
	}

	@Test
	public void cancellingClearsThePartialDownload() throws Exception {
		PluginRoutes.addPlugin("7", "星战助手", "game", "APK", "com.example.star", "1.2", 1200000);
		PluginDetailTest.partial("7", "com.example.star", "1.2", 500000);
		PluginDetailActivity detail = PluginDetailTest.open(PluginDetailTest.listed("7"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.app_progress).getVisibility());

		detail.findViewById(R.id.cancel_icon).performClick();
		confirm("您确定要取消下载该插件吗？");
		assertFalse(new File(PluginFileHelper.getTempPath("com.example.star", "1.2")).exists());
		assertTrue(idleUntil(() -> PluginFileHelper.loadProgress("com.example.star", "1.2") == null // dropped off the main thread
				&& detail.findViewById(R.id.app_progress).getVisibility() == View.GONE, 10000));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.button_install).getVisibility());
	}

	@Test
	public void uninstallingAnHtml5PluginAsksThenForgetsIt() throws Exception {
		PluginRoutes.addPlugin("8", "记事本", "tool", "HTML5", "", "", 0);
		InstalledPluginDao.saveInstalledPid(8);
		PluginDetailActivity detail = PluginDetailTest.open(PluginDetailTest.listed("8"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.button_open).getVisibility());

		detail.findViewById(R.id.button_uninstall).performClick();
		confirm("您确实要卸载该插件吗？");
		assertTrue(InstalledPluginDao.getInstalledPids().isEmpty());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.button_install).getVisibility());
	}

	@Test
	public void anInstalledPackageOpensAndUninstallsThroughTheSystem() throws Exception {
		PluginRoutes.addPlugin("7", "星战助手", "game", "APK", "com.example.star", "1.2", 1200000);
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.star";
		installed.versionName = "1.2";
		shadowOf(app.getPackageManager()).installPackage(installed);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.example.star";
		launcher.activityInfo.name = "com.example.star.Main";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.star"), launcher);
		PluginDetailActivity detail = PluginDetailTest.open(PluginDetailTest.listed("7"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.button_open).getVisibility());
		detail.findViewById(R.id.button_open).performClick();
		assertEquals("com.example.star.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		detail.findViewById(R.id.button_uninstall).performClick();
		Intent delete = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.example.star", delete.getDataString());
	}
}
