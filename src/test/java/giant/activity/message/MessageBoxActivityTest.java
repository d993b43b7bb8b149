package giant.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import giant.AppTestBase;
import giant.activity.Screens;
import giant.activity.more.MessageSettingActivity;
import giant.plugindb.MessageDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.MessageRoutes;

/** The inbox lists each sender's latest message, answers an entrust request, links to the notification settings and clears. */
public class MessageBoxActivityTest extends AppTestBase {

	private static View row(MessageBoxActivity box, int i) {
		ListView list = (ListView) box.findViewById(R.id.message_list);
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsSendersAnswersLinksAndClears() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		MessageTabActivityTest.boundAccount("5a1e0c7f00000131", "1001", "player01", "tok1001abc");
		MessageRoutes.addMessage("1001", "m1", "系统消息", "2026-12-01 10:00:00", 0, "欢迎使用", 0, "{}");
		MessageRoutes.addMessage("1001", "m2", "征途", "2026-12-03 09:00:00", 2, "新服开启", 12, "{}", "/pic/m2.png");
		MessageRoutes.addMessage("1001", "m3", "征途", "2026-12-02 08:00:00", 2, "旧的活动", 0, "{}");
		MessageRoutes.addMessage("1001", "e1", "巨人助手", "2026-12-02 10:00:00", 32768, "玩家2002请求托管你的账号", 0,
				"{\"reply\":\"r77\",\"foruid\":\"2002\"}");

		Intent start = new Intent(app, MessageBoxActivity.class);
		assertNotNull(start.resolveActivity(app.getPackageManager())); // declared
		MessageBoxActivity box = (MessageBoxActivity) Screens.open(start);
		assertTrue(idleUntil(() -> box.messages.size() == 3, 10000));
		// the first row's detail link, as laid out on screen, opens with that row's type
		ListView list = (ListView) box.findViewById(R.id.message_list);
		list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.msg_detail_link).performClick();
		assertEquals("群组消息", Screens.nextStarted(2000).getStringExtra("extra_title"));
		assertEquals("征途|新服开启", text(row(box, 0), R.id.msg_sender) + "|" + text(row(box, 0), R.id.single_message_content_text));
		assertEquals("http://media.example/pic/m2.png", row(box, 0).findViewById(R.id.msg_image).getTag());
		assertEquals("巨人助手|系统消息", text(row(box, 1), R.id.msg_sender) + "|" + text(row(box, 2), R.id.msg_sender));
		assertEquals(View.GONE, row(box, 2).findViewById(R.id.msg_image).getVisibility());

		// the entrust request: agreed; its buttons go
		row(box, 1).findViewById(R.id.agree_btn).performClick();
		assertTrue(idleUntil(() -> "已接受".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals("YES", MessageRoutes.answer("1001", "r77"));
		assertEquals(View.GONE, row(box, 1).findViewById(R.id.agree_btn).getVisibility());

		box.findViewById(R.id.editButton).performClick();
		assertEquals(MessageSettingActivity.class.getName(), Screens.screen(Screens.nextStarted(2000)));

		box.findViewById(R.id.btn_reload_friend).performClick(); // the list's footer: clear
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(idleUntil(() -> box.messages.isEmpty(), 2000));
		MessageDatabase db = new MessageDatabase(app);
		db.open();
		assertEquals(0, db.queryConversations("1001").size());
		db.close();
	}
}
