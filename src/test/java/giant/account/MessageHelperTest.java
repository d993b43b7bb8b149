package giant.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import giant.AppTestBase;
import giant.activity.MainTabActivity;
import giant.activity.message.MessageTabActivityTest;
import giant.model.ProfileInfo;
import giant.plugindb.MessageDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.MessageRoutes;
import standin.StandIn;

/** The main tabs' message query stores the stand-in's messages for the default account and counts them. */
public class MessageHelperTest extends AppTestBase {

	private final Context app = RuntimeEnvironment.getApplication();

	private ProfileInfo stored(String id) {
		MessageDatabase db = new MessageDatabase(app);
		db.open();
		ProfileInfo m = db.getMessage(id);
		db.close();
		return m;
	}

	@Test
	public void mainTabsStoreTheDefaultAccountsMessages() throws Exception {
		MessageTabActivityTest.boundAccount("5a1e0c7f00000125", "1001", "player01", "tok1001abc");
		MessageRoutes.addMessage("1001", "q1", "巨人助手", "2026-12-01 10:00:00", 32768, "请求托管", 0,
				"{\"reply\":\"r9\",\"foruid\":\"2002\"}");
		MessageRoutes.addMessage("1002", "q2", "征途", "2026-12-01 11:00:00", 2, "别人的消息", 0, "{}");

		Robolectric.buildActivity(MainTabActivity.class).setup();
		assertTrue(idleUntil(() -> stored("q1") != null, 10000));
		ProfileInfo m = stored("q1");
		assertEquals("1001", m.getCompany());
		assertEquals("巨人助手", m.getAvatar());
		assertEquals("32768", m.getLocation());
		assertEquals("请求托管", m.getBirthday());
		assertEquals("{\"reply\":\"r9\",\"foruid\":\"2002\"}", m.getHometown());
		assertEquals(null, stored("q2"));

		// counted: the handler hears how many new messages came
		MessageRoutes.addMessage("1001", "q3", "征途", "2026-12-02 10:00:00", 2, "新服", 0, "{}");
		List<Message> heard = new ArrayList<Message>();
		MessageHelper.queryMessages(app, "1001", "tok1001abc", new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				heard.add(Message.obtain(msg));
			}
		});
		assertTrue(idleUntil(() -> !heard.isEmpty(), 10000));
		assertEquals(21, heard.get(0).what);
		assertEquals(1, heard.get(0).arg1);
		assertEquals("新服", stored("q3").getBirthday());

		// a token the stand-in no longer knows: its refusal reaches the handler, nothing is stored
		StandIn.setAccountField("1001", "token", "tkOther");
		MessageRoutes.addMessage("1001", "q4", "征途", "2026-12-03 10:00:00", 2, "更新", 0, "{}");
		heard.clear();
		MessageHelper.queryMessages(app, "1001", "tok1001abc", new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				heard.add(Message.obtain(msg));
			}
		});
		assertTrue(idleUntil(() -> !heard.isEmpty(), 10000));
		assertEquals("登录已失效，请重新登录", heard.get(0).obj);
		assertEquals(null, stored("q4"));
	}
}
