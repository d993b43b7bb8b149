package giant.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galbevel.lib.crypto.DesCipher2;

import giant.AppTestBase;
import giant.account.MessageHelper;
import giant.activity.Screens;
import giant.plugindb.MessageDatabase;
import giant.plugindb.UserDao;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.MessageRoutes;
import standin.StandIn;

/** The message tab lists the stand-in's messages for the default account, filters, opens and deletes them. */
public class MessageTabActivityTest extends AppTestBase {

	/** A registered install with one account bound as the app stores it (UserDao row, prefs default_account_*, udid and DES IV loaded). */
	public static Map<String, String> boundAccount(String deviceId, String uid, String account, String token) throws Exception {
		Map<String, String> device = Screens.boundAccount(deviceId, uid, account, token);
		Field store = MessageHelper.class.getDeclaredField("messageStore"); // a new app process: no store kept from an earlier test
		store.setAccessible(true);
		store.set(null, null);
		return device;
	}

	/** The texts a row shows (content, type name) for each record, as the list draws them. */
	private static List<String> rows(MessageTabActivity tab) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < tab.messageAdapter.getCount(); i++) {
			View row = tab.messageAdapter.getView(i, null, tab.listView);
			out.add(((TextView) row.findViewById(R.id.msg_item_view_sender)).getText().toString());
		}
		return out;
	}

	@Test
	public void listsFiltersOpensAndDeletes() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		boundAccount("5a1e0c7f00000121", "1001", "player01", "tok1001abc");
		MessageRoutes.addType("2", "订阅消息");
		MessageRoutes.addType("4", "产品动态");
		MessageRoutes.addMessage("1001", "m1", "系统消息", "2026-12-01 10:00:00", 2, "欢迎使用", 0, "{}");
		MessageRoutes.addMessage("1001", "m2", "征途", "2026-12-03 09:00:00", 2, "新服开启", 12, "{}");
		MessageRoutes.addMessage("1001", "m3", "巨人助手", "2026-12-02 08:00:00", 4, "版本更新", 0, "{}");
		MessageRoutes.addMessage("1002", "x1", "征途", "2026-12-03 10:00:00", 2, "别人的消息", 0, "{}");
		StandIn.addAccount("player02", "secret88", "1002", "tok1002abc"); // its messages stored while it was the default
		MessageHelper.queryMessages(app, "1002", "tok1002abc", new Handler(Looper.getMainLooper()));
		MessageDatabase db = new MessageDatabase(app);
		assertTrue(idleUntil(() -> db.open().queryMessageByMessageId("x1") != null, 10000));
		db.close();

		// from the home tab's message button (LoginTabClickListener: no extras)
		MessageTabActivity tab = (MessageTabActivity) Screens.open(new Intent(app, MessageTabActivity.class));
		assertTrue(idleUntil(() -> tab.messageList.size() == 3 && tab.messageAdapter != null, 10000));
		assertTrue(idleUntil(() -> tab.messageTexts != null, 10000)); // the types
		assertEquals(java.util.Arrays.asList("新服开启", "版本更新", "欢迎使用"), rows(tab)); // newest first
		View first = tab.messageAdapter.getView(0, null, tab.listView);
		assertEquals(View.VISIBLE, first.findViewById(R.id.msg_view_unread_icon).getVisibility());
		db.open();
		assertEquals(3, db.queryByUid("1001").size());
		db.close();

		// filter by a type from the stand-in, then all again
		tab.findViewById(R.id.tv_select_filter).performClick();
		assertTrue(tab.popupWindow.isShowing());
		ListView types = (ListView) tab.popupWindow.getContentView().findViewById(R.id.lv_popup_lists);
		assertEquals(3, types.getAdapter().getCount()); // 订阅消息, 产品动态, 全部消息
		types.performItemClick(null, 0, 0);
		assertEquals("订阅消息", tab.hintView.getText().toString());
		assertEquals(java.util.Arrays.asList("新服开启", "欢迎使用"), rows(tab)); // the account's, newest first
		tab.findViewById(R.id.tv_select_filter).performClick();
		((ListView) tab.popupWindow.getContentView().findViewById(R.id.lv_popup_lists)).performItemClick(null, 2, 2);
		assertEquals(3, rows(tab).size());

		// a web message: marked read, opened in the web view with a URL the stand-in answers for this account
		tab.listView.performItemClick(null, 1, 1);
		Intent web = Screens.nextStarted(2000);
		assertEquals(MessageViewActivity.class.getName(), Screens.screen(web));
		assertEquals("订阅消息", web.getStringExtra("extra_title"));
		try (InputStream in = new URL(web.getStringExtra("url")).openStream()) {
			assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("新服开启"));
		}
		db.open();
		assertEquals(1, db.getMessage("m2").getLevel());
		db.close();
		assertEquals(View.GONE, tab.messageAdapter.getView(0, null, tab.listView).findViewById(R.id.msg_view_unread_icon).getVisibility());
		// a text message opens the text screen
		tab.listView.performItemClick(null, 2, 2);
		Intent text = Screens.nextStarted(2000);
		assertEquals(MessageTextActivity.class.getName(), Screens.screen(text));
		assertEquals("m3", text.getStringExtra("msgDbId"));

		// edit mode: check the first row, delete it
		tab.findViewById(R.id.action).performClick();
		assertEquals("取消", tab.actionButton.getText().toString());
		assertEquals(View.VISIBLE, tab.emptyLayout.getVisibility());
		tab.messageAdapter.getView(0, null, tab.listView).findViewById(R.id.message_list_edit_check).performClick();
		tab.findViewById(R.id.refresh).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(java.util.Arrays.asList("版本更新", "欢迎使用"), rows(tab));
		db.open();
		assertNull(db.getMessage("m2"));
		db.close();
	}
}
