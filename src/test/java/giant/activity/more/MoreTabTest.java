package giant.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import giant.AppTestBase;
import giant.activity.MainTabActivity;
import giant.activity.R;
import giant.activity.Screens;
import giant.activity.WebActivity;
import giant.activity.login.GammRegisterActivity;
import giant.activity.plugin.PluginActivity;
import giant.jerryc.CaptureActivity;
import giant.lockpattern.lock.LockMainActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1, 2, 5 (menus) and 6: the More tab, About, the settings and security menus, help and the serial number. */
public class MoreTabTest extends AppTestBase {

	private final Context app = RuntimeEnvironment.getApplication();

	private static Intent click(Activity screen, String label) throws Exception {
		MoreScreens.labelled(screen, label).performClick();
		return Screens.nextStarted(2000);
	}

	@Test
	public void eachEntryOpensItsScreen() throws Exception {
		Map<String, String> device = MoreScreens.signedIn("5a1e0c7f00000131", "13001", "tk13001abcdef");
		Activity more = Robolectric.buildActivity(MoreActivity.class).setup().get();

		assertEquals(AboutActivity.class.getName(), Screens.screen(click(more, "关于")));
		Intent feedback = click(more, "意见反馈");
		assertEquals(ConversationActivity.class.getName(), Screens.screen(feedback));
		assertTrue((feedback.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		Intent plugins = click(more, "插件中心");
		assertEquals(PluginActivity.class.getName(), Screens.screen(plugins));
		assertTrue(plugins.getBooleanExtra("user_guide", false) && plugins.getBooleanExtra("fromMore", false));
		assertEquals(GammRegisterActivity.class.getName(), Screens.screen(click(more, "注册")));
		assertEquals(SoftWareSecurityActivity.class.getName(), Screens.screen(click(more, "安全")));
		assertEquals(SoftWareSetActivity.class.getName(), Screens.screen(click(more, "设置")));
		Intent scan = click(more, "扫一扫");
		assertEquals(CaptureActivity.class.getName(), Screens.screen(scan));
		assertEquals("tk13001abcdef", scan.getStringExtra("unify_token"));
		assertEquals("13001", scan.getStringExtra("uid"));
		assertEquals(device.get("udid"), scan.getStringExtra("udid"));
		assertTrue(scan.getBooleanExtra("sweep_qrcode", false));
	}

	@Test
	public void aboutShowsVersionAndOpensAgreement() throws Exception {
		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("掌上管家 AndroidV1.0版", ((TextView) about.findViewById(R.id.version_name_label)).getText().toString());
		about.findViewById(R.id.go_to_manual).performClick();
		Intent web = Screens.nextStarted(2000);
		assertEquals(WebActivity.class.getName(), Screens.screen(web));
		assertEquals("http://terms.example/xieyi.html", web.getStringExtra("url"));
		assertEquals("用户服务", web.getCharSequenceExtra("extra_title").toString());
		about.findViewById(R.id.back).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void settingsAndSecurityMenusOpenTheirScreens() throws Exception {
		Activity settings = Robolectric.buildActivity(SoftWareSetActivity.class).setup().get();
		assertEquals(MessageSettingActivity.class.getName(), Screens.screen(click(settings, "消息设置")));
		assertEquals(AdjustTimeActivity.class.getName(), Screens.screen(click(settings, "时间校准")));
		settings.findViewById(R.id.title_back).performClick();
		assertTrue(settings.isFinishing());

		Activity security = Robolectric.buildActivity(SoftWareSecurityActivity.class).setup().get();
		assertEquals(LockMainActivity.class.getName(), Screens.screen(click(security, "应用锁")));
		assertEquals(UserHelpActivity.class.getName(), Screens.screen(click(security, "帮助")));
		assertEquals(ViewSnActivity.class.getName(), Screens.screen(click(security, "序列号")));
	}

	@Test
	public void helpPageLoadsAndBackLeavesToMoreTab() throws Exception {
		Activity help = Robolectric.buildActivity(UserHelpActivity.class).setup().get();
		WebView web = (WebView) help.findViewById(R.id.help_web_view);
		assertEquals("http://app.example/help-client.html", shadowOf(web).getLastLoadedUrl());
		help.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent back = Screens.nextStarted(2000);
		assertEquals(MainTabActivity.class.getName(), Screens.screen(back));
		assertEquals(3, back.getIntExtra("current_tab_index", -1));
		help.findViewById(R.id.close_button).performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void serialNumberIsShownAndCopied() throws Exception {
		Map<String, String> device = Screens.registeredInstall("5a1e0c7f00000132");
		Activity sn = Robolectric.buildActivity(ViewSnActivity.class).setup().get();
		assertEquals(device.get("sn"), ((TextView) sn.findViewById(R.id.sn_label)).getText().toString());
		sn.findViewById(R.id.sn_copy_button).performClick();
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(device.get("sn"), clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已复制", ShadowToast.getTextOfLatestToast());
		sn.findViewById(R.id.close_button).performClick();
		assertTrue(sn.isFinishing());
	}
}
