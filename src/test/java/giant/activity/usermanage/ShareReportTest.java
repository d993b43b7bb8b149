package giant.activity.usermanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import giant.AppTestBase;
import com.galbevel.lib.loading.StoragePaths;

import giant.activity.more.MoreScreens;
import giant.activity.wxapi.ShareInfoActivity;

import java.io.File;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.MoreRoutes;

/** The share panel's result is reported to the stand-in through account.ShareHelper, whose message comes back. */
public class ShareReportTest extends AppTestBase {

	private final Context app = RuntimeEnvironment.getApplication();

	private void shareVia(AddEntruster screen, int platform) {
		screen.showResultDialog("add_truster_success"); // as the entrust reply (what 19) shows it
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("微信", shadowOf(panel).getItems()[0].toString());
		shadowOf(panel).clickOnItem(platform);
	}

	@Test
	public void sharedPostIsReportedAndServerMessageShown() throws Exception {
		MoreScreens.signedIn("5a1e0c7f00000138", "13008", "tk13008abcdef");
		Intent intent = new Intent(app, AddEntruster.class).putExtra("account", "player13008")
				.putExtra("token", "tk13008abcdef").putExtra("uid", "13008");
		AddEntruster screen = Robolectric.buildActivity(AddEntruster.class, intent).setup().get();

		shareVia(screen, 0); // WeChat: posted, status 200
		assertTrue(idleUntil(() -> "分享成功，已分享1次".equals(ShadowToast.getTextOfLatestToast()), 10000));
		Map<String, String> report = MoreRoutes.shares().get(0);
		assertEquals("13008", report.get("uid"));
		assertEquals("2", report.get("channel"));

		shareVia(screen, 1); // WeChat Moments: handed to the app's own platform listener, which posts nothing
		idleFor(1000);
		assertEquals(1, MoreRoutes.shares().size());
	}

	@Test
	public void shareScreenCopiesTheIconAndCloses() throws Exception {
		Intent intent = new Intent(app, ShareInfoActivity.class).putExtra("uid", "13009").putExtra("token", "tk13009abcdef")
				.putExtra("s_content", "账号托管").putExtra("s_url", "http://app.example/download.html");
		ShareInfoActivity screen = Robolectric.buildActivity(ShareInfoActivity.class, intent).setup().get();
		screen.findViewById(giant.activity.R.id.share_button).performClick();
		assertTrue(idleUntil(() -> screen.isFinishing(), 10000));
		assertTrue(new File(StoragePaths.sharePicDir + "app_icon.png").length() > 0);
	}
}
