package giant.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import giant.AppTestBase;
import giant.account.MessageHelper;
import giant.plugindb.MessageDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.MessageRoutes;

/** An entrust request is agreed from the message text and refused from the sender's messages; the stand-in keeps each answer. */
public class EntrustReplyTest extends AppTestBase {

	private final Context app = RuntimeEnvironment.getApplication();

	private int level(String id) {
		MessageDatabase db = new MessageDatabase(app);
		db.open();
		int level = db.getMessage(id).getLevel();
		db.close();
		return level;
	}

	@Test
	public void agreeFromTextAndRefuseFromSenderMessages() throws Exception {
		MessageTabActivityTest.boundAccount("5a1e0c7f00000122", "1001", "player01", "tok1001abc");
		MessageRoutes.addMessage("1001", "e1", "巨人助手", "2026-12-01 10:00:00", 32768, "玩家2002请求托管你的账号", 0,
				"{\"reply\":\"r77\",\"foruid\":\"2002\"}");

		// stored by the app's message query; the tab opens the text screen with the row's id
		MessageHelper.queryMessages(app, "1001", "tok1001abc", new Handler(Looper.getMainLooper()));
		assertTrue(idleUntil(() -> {
			MessageDatabase db = new MessageDatabase(app);
			db.open();
			boolean stored = db.getMessage("e1") != null;
			db.close();
			return stored;
		}, 10000));
		MessageTextActivity text = Robolectric.buildActivity(MessageTextActivity.class,
				new Intent(app, MessageTextActivity.class).putExtra("msgDbId", "e1")).setup().get();
		assertEquals(View.VISIBLE, text.findViewById(R.id.b_enable).getVisibility());
		text.findViewById(R.id.b_enable).performClick();
		assertTrue(idleUntil(text::isFinishing, 10000));
		finishRequests(); // the reply's worker stores the level after its message
		assertEquals("已同意", ShadowToast.getTextOfLatestToast());
		assertEquals("YES", MessageRoutes.answer("1001", "r77"));
		assertEquals(3, level("e1"));
		MessageTextActivity again = Robolectric.buildActivity(MessageTextActivity.class,
				new Intent(app, MessageTextActivity.class).putExtra("msgDbId", "e1")).setup().get();
		assertEquals(View.GONE, again.findViewById(R.id.b_enable).getVisibility());

		// the entrust screen's assistant button: that sender's messages, refreshed from the stand-in
		MessageRoutes.addMessage("1001", "e2", "巨人助手", "2026-12-02 10:00:00", 32768, "玩家2003请求托管你的账号", 0,
				"{\"reply\":\"r78\",\"foruid\":\"2003\"}");
		MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class,
				new Intent(app, MessageDetailActivity.class).putExtra("sender", "巨人助手").putExtra("account", "player01")
						.putExtra("token", "tok1001abc").putExtra("uid", "1001")).setup().get();
		detail.refresh(); // the list's pull to refresh
		assertTrue(idleUntil(() -> detail.messages.size() == 2, 10000));
		ListView list = (ListView) detail.findViewById(R.id.pull_refresh_list);
		MessageDetailListAdapter rows = (MessageDetailListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		View newest = rows.getView(0, null, list); // e2, unanswered
		assertEquals(View.VISIBLE, newest.findViewById(R.id.refuse_btn).getVisibility());
		assertEquals(View.GONE, rows.getView(1, null, list).findViewById(R.id.refuse_btn).getVisibility()); // e1, answered
		newest.findViewById(R.id.refuse_btn).performClick();
		assertTrue(idleUntil(() -> "已拒绝".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals("NO", MessageRoutes.answer("1001", "r78"));
		assertEquals(3, level("e2"));
		rows = (MessageDetailListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(View.GONE, rows.getView(0, null, list).findViewById(R.id.refuse_btn).getVisibility());
	}
}
