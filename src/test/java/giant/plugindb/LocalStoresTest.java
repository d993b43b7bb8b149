package giant.plugindb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import giant.db.UserDBT;
import giant.model.ProfileInfo;
import giant.model.UserItem;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Accounts (UserDao, "gamm" v7) and messages (MessageDatabase, "gamm" v6) in the one database file. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoresTest {

	@Test
	public void accountsAndMessagesKeepTheirRowsInTheSharedDatabase() {
		Context context = RuntimeEnvironment.getApplication();
		MessageDatabase messages = new MessageDatabase(context);
		messages.open();
		messages.close();

		UserDao users = new UserDao(context);
		users.open();
		UserItem user = UserItem.getInstance();
		user.setUid("10001");
		user.setAccount("player1");
		user.setTokenring("token-1");
		user.setNickName("first");
		assertTrue(users.insertUser(user));
		List<Map> listed = users.getUserList();
		assertEquals(1, listed.size());
		assertEquals("player1", listed.get(0).get("account"));
		assertEquals("10001", listed.get(0).get("uid"));
		user.setNickName("second");
		users.saveUser(user);
		assertEquals("second", ((Map) users.getUserList().get(0)).get("nickName"));
		assertEquals("token-1", users.queryUser("10001").getTokenring());
		assertTrue(users.deleteUser("10001"));
		assertEquals(0, users.getUserList().size());
		users.close();

		// the older account table opens the file at version 6 again
		UserDBT oldUsers = new UserDBT(context);
		oldUsers.open();
		assertEquals(0, oldUsers.query().size());
		oldUsers.close();

		messages.open();
		assertTrue(messages.insertMessage(message("m1", "10001", "系统消息", "4", "hello")));
		messages.open();
		assertTrue(messages.insertMessage(message("m2", "10001", "系统通知", "2", "world")));
		messages.open();
		List<Map<String, Object>> byUid = messages.queryByUid("10001");
		assertEquals(2, byUid.size());
		assertEquals(Boolean.FALSE, byUid.get(0).get("editorCheck"));
		List<Map<String, Object>> byType = messages.queryByType("10001", "4");
		assertEquals(1, byType.size());
		assertEquals("hello", byType.get(0).get("content"));
		List<Map<String, Object>> bySender = messages.queryMessages("10001", "系统通知");
		assertEquals(1, bySender.size());
		assertEquals("m2", bySender.get(0).get("id"));
		assertEquals("world", messages.getMessage("m2").getBirthday());
		messages.close();

		users.open();
		assertEquals(0, users.getUserList().size());
		users.close();
	}

	private static ProfileInfo message(String id, String uid, String sender, String type, String content) {
		ProfileInfo info = new ProfileInfo();
		info.setNickname(id);
		info.setCompany(uid);
		info.setAvatar(sender);
		info.setLocation(type);
		info.setBirthday(content);
		info.setSignature("2014-05-0" + id.substring(1) + " 10:00:00");
		return info;
	}
}
