package giant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import giant.AppTestBase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.MoreRoutes;

/** The app recommendations from the stand-in; a tap offers the app's download; without a network, the wireless settings. */
public class AppRecommendTest extends AppTestBase {

	private final Context app = RuntimeEnvironment.getApplication();

	private Intent launch() {
		return new Intent().setComponent(new ComponentName(app, "giant.activity.AppRecommendActivity"));
	}

	@Test
	public void listFromServerAndTapOffersDownload() throws Exception {
		MoreRoutes.addApp("征途助手", "随时随地查看角色", "http%3A%2F%2Fimages.example%2Fzt.png", "http%3A%2F%2Fdownloads.example%2Fdownload%2Fzt.apk");
		MoreRoutes.addApp("江湖快报", "每日新闻", "http%3A%2F%2Fimages.example%2Fjh.png", "http%3A%2F%2Fdownloads.example%2Fdownload%2Fjh.apk");
		AppRecommendActivity screen = (AppRecommendActivity) Screens.open(launch());
		ListView list = (ListView) screen.findViewById(R.id.app_recommend_listview);
		assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000));
		assertEquals("应用推荐", ((TextView) screen.findViewById(R.id.assit_sub_topTitle)).getText().toString());
		TextView title = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.app_title);
		assertEquals("江湖快报", title.getText().toString());

		shadowOf(list).performItemClick(1);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("江湖快报", shadowOf(offer).getTitle().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = Screens.nextStarted(10000);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("package jh.apk", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void withoutNetworkOffersWirelessSettings() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		AppRecommendActivity screen = (AppRecommendActivity) Screens.open(launch());
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络错误，请稍后重试", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent settings = Screens.nextStarted(2000);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.getAction());
		screen.findViewById(R.id.iv_back_button).performClick();
		assertTrue(screen.isFinishing());
	}
}
