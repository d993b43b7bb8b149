package giant.activity.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import giant.activity.Screens;
import giant.activity.plugin.manage.PluginFileHelper;
import giant.activity.plugin.task.PluginDownloadService;
import giant.model.plugin.DownloadProgress;
import giant.model.plugin.PluginInfo;
import giant.AppTestBase;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import standin.PluginRoutes;

/** The plugin detail screen downloads the package from the stand-in (resuming a partial one), offers the install, and opens an HTML5 plugin in its container. */
public class PluginDetailTest extends AppTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void deviceWithCard() throws Exception {
		deviceWithService();
	}

	/** A bound account, a mounted card and the download service the screen binds to, as Android would hand it over. */
	static void deviceWithService() throws Exception {
		PluginCentreTest.boundAccount("5a1e0c7f00000142", "20002", "tk20002abcdef");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		PluginDownloadService service = Robolectric.buildService(PluginDownloadService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PluginDownloadService.class), service.onBind(null));
	}

	/** The plugin as the plugin list gives it (GameListFragment.parsePluginList). */
	static PluginInfo listed(String id) {
		Map<String, String> p = PluginRoutes.plugin(id);
		PluginInfo info = new PluginInfo();
		info.setPid(Integer.parseInt(id));
		info.setDisplayName(p.get("name"));
		info.setDesc(p.get("description"));
		info.setType(p.get("apptype"));
		info.setSize(p.get("pkg_size"));
		info.setAccountType(p.get("login_type"));
		info.setPackageUrl(p.get("pkg_url"));
		if (!"HTML5".equals(p.get("apptype"))) {
			info.setPackageName(p.get("pkg_name"));
			info.setVersion(p.get("version"));
		}
		return info;
	}

	/** A download stopped after `done` bytes: the temp file and its progress row, as DownloadTask leaves them. Returns the whole package. */
	static byte[] partial(String id, String pkg, String version, int done) throws Exception {
		byte[] all = PluginRoutes.packageBytes(id);
		File tmp = new File(PluginFileHelper.getTempPath(pkg, version));
		tmp.getParentFile().mkdirs();
		try (RandomAccessFile f = new RandomAccessFile(tmp, "rw")) {
			f.setLength(all.length);
			f.write(all, 0, done);
		}
		DownloadProgress progress = new DownloadProgress();
		progress.setPackageName(pkg);
		progress.setVersion(version);
		progress.setFileSize(all.length);
		progress.setDownloadedSize(done);
		PluginFileHelper.saveProgress(progress);
		return all;
	}

	static PluginDetailActivity open(PluginInfo info) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PluginDetailActivity.class).putExtra("plugin_info", info);
		return Robolectric.buildActivity(PluginDetailActivity.class, intent).setup().get();
	}

	@Test
	public void installDownloadsThePackageThenOffersIt() throws Exception {
		PluginRoutes.addPlugin("7", "星战助手", "game", "APK", "com.example.star", "1.2", 1200000);
		PluginDetailActivity detail = open(listed("7"));
		assertTrue(Screens.texts(detail).containsAll(Arrays.asList("星战助手", "星战助手的介绍", "1.1MB")));
		assertEquals("https://service.example/open/plugins/detail?id=7",
				shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());

		detail.findViewById(R.id.button_install).performClick();
		Intent install = Screens.nextStarted(20000);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(PluginRoutes.packageBytes("7"), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		assertEquals(100, ((ProgressBar) detail.findViewById(R.id.progress_bar)).getProgress());
		assertTrue(idleUntil(() -> "1".equals(PluginRoutes.plugin("7").get("users_total")), 10000));
		assertEquals("1", PluginRoutes.plugin("7").get("starts"));
	}

	@Test
	public void aPartialDownloadResumesWhereItStopped() throws Exception {
		PluginRoutes.addPlugin("7", "星战助手", "game", "APK", "com.example.star", "1.2", 1200000);
		byte[] all = partial("7", "com.example.star", "1.2", 500000);
		PluginDetailActivity detail = open(listed("7"));
		assertEquals("41%", ((TextView) detail.findViewById(R.id.progress_text)).getText().toString());
		detail.findViewById(R.id.pause_icon).performClick(); // go on
		Intent install = Screens.nextStarted(20000);
		assertEquals("bytes=500000-1200000", PluginRoutes.lastRange());
		assertArrayEquals(all, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void aSmallWholePackageIsOfferedToo() throws Exception {
		PluginRoutes.addPlugin("9", "小工具", "game", "APK", "com.example.small", "1.0", 4000);
		PluginDetailActivity detail = open(listed("9"));
		detail.findViewById(R.id.button_install).performClick();
		Intent install = Screens.nextStarted(20000);
		assertArrayEquals(PluginRoutes.packageBytes("9"), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.button_install).getVisibility()); // offered again if the installer is left
		assertTrue(idleUntil(() -> "1".equals(PluginRoutes.plugin("9").get("users_total")), 10000));
	}

	@Test
	public void installAtOnceDownloadsOnceTheServiceIsConnected() throws Exception {
		PluginRoutes.addPlugin("9", "小工具", "game", "APK", "com.example.small", "1.0", 4000);
		Robolectric.buildActivity(PluginDetailActivity.class, new Intent(app, PluginDetailActivity.class)
				.putExtra("plugin_info", listed("9")).putExtra("install_at_once", 1)).setup();
		Intent install = Screens.nextStarted(20000);
		assertArrayEquals(PluginRoutes.packageBytes("9"), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void anHtml5PluginInstallsAndOpensInItsContainer() throws Exception {
		PluginRoutes.addPlugin("8", "记事本", "tool", "HTML5", "", "", 0);
		PluginDetailActivity detail = open(listed("8"));
		detail.findViewById(R.id.button_install).performClick();
		assertTrue(idleUntil(() -> "1".equals(PluginRoutes.plugin("8").get("users_total")), 20000));

		PluginDetailActivity again = open(listed("8"));
		assertEquals(View.VISIBLE, again.findViewById(R.id.button_open).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.button_install).getVisibility());
		again.findViewById(R.id.button_open).performClick();
		Intent container = shadowOf(app).getNextStartedActivity();
		assertEquals(PluginHtmlContainerActivity.class.getName(), Screens.screen(container));
		assertEquals(8, container.getIntExtra("plugin_pid", 0));
		WebView page = (WebView) Screens.open(container).findViewById(R.id.web_view);
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://plugins.example/h5/8/index.html?source="));
	}
}
