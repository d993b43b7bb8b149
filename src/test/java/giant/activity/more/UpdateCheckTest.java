package giant.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import giant.AppTestBase;
import giant.activity.Screens;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.MoreRoutes;

/** The update check of the security menu asks the stand-in for the latest release and compares it with the app's version. */
public class UpdateCheckTest extends AppTestBase {

	private SoftWareSecurityActivity check() throws Exception {
		ShadowToast.reset();
		SoftWareSecurityActivity security = Robolectric.buildActivity(SoftWareSecurityActivity.class).setup().get();
		MoreScreens.labelled(security, "检查更新").performClick();
		assertTrue(security.progressDialog.isShowing());
		assertTrue(idleUntil(() -> !security.progressDialog.isShowing(), 10000));
		return security;
	}

	@Test
	public void upToDateOrNewerVersionOfferedWithNotesAndDownloaded() throws Exception {
		check();
		assertEquals("暂无版本信息", ShadowToast.getTextOfLatestToast());

		MoreRoutes.setLatestVersion("1.0", "首个版本", "http://downloads.example/download/gamm-1.0.apk");
		check();
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

		MoreRoutes.setLatestVersion("1.9", "修复时间同步", "http://downloads.example/download/gamm-1.9.apk");
		check();
		MoreRoutes.setLatestVersion("1.10", "修复时间同步；新增应用锁", "http://downloads.example/download/gamm-1.10.apk");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 1.9, no longer published
		assertTrue(idleUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
		check();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		assertEquals("发现新版本 1.10", shadowOf(offer).getTitle().toString());
		assertEquals("修复时间同步；新增应用锁", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = Screens.nextStarted(10000);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("package gamm-1.10.apk", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), StandardCharsets.UTF_8));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing()); // the download's progress is closed
	}
}
