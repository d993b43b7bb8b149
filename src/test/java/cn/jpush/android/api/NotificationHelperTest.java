package cn.jpush.android.api;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.data.PushMessage;
import cn.jpush.android.service.PushReceiver;

import giant.AppTestBase;
import giant.activity.Screens;
import giant.activity.WelComeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 1, as far as the emptied string tables let it run: NotificationHelper builds the pushed notification
 * (showNotification itself cannot post it: the notification service's name is an emptied string), and its
 * click, through the push client's receiver, reaches the app's receiver as "notification opened".
 */
public class NotificationHelperTest extends AppTestBase {

	@Test
	public void builtNotificationOpensTheApp() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Screens.registeredInstall("5a1e0c7f00000016");
		PushMessage msg = PushMessage.fromJson(new JSONObject("{messageId:'n1',title:'活动',content:'新的推送',flagType:1}"));
		int id = NotificationHelper.generateNotificationId(msg.messageId, 0);
		Notification n = NotificationHelper.buildNotification(app, id, new Intent(app, PushReceiver.class), msg, true, true);
		assertEquals("活动", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("新的推送", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags & Notification.FLAG_AUTO_CANCEL);
		n.contentIntent.send();
		assertEquals(WelComeActivity.class.getName(), Screens.screen(Screens.nextStarted(3000)));
	}
}
