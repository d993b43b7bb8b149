package giant.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import giant.AppTestBase;
import giant.activity.Screens;
import giant.activity.message.MessageTabActivityTest;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.MessageRoutes;

/** The notification settings menu; blocking the product-news type and single senders is kept by the stand-in. */
public class MessageSettingTest extends AppTestBase {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void menuBlocksTypeAndSenders() throws Exception {
		MessageTabActivityTest.boundAccount("5a1e0c7f00000123", "1001", "player01", "tok1001abc");
		MessageRoutes.addSender("7", "征途");
		MessageRoutes.addSender("9", "江湖");

		// the settings menu (SoftWareSetActivity starts it with no extras)
		MessageSettingActivity menu = Robolectric.buildActivity(MessageSettingActivity.class,
				new Intent(app, MessageSettingActivity.class)).setup().get();
		menu.findViewById(R.id.setting_message_type).performClick();
		Intent typeScreen = Screens.nextStarted(2000);
		assertEquals(ShieldedMessageType.class.getName(), Screens.screen(typeScreen));
		menu.findViewById(R.id.setting_message_alert).performClick();
		Intent senderScreen = Screens.nextStarted(2000);
		assertEquals(ShieldedSenderActivity.class.getName(), Screens.screen(senderScreen));

		// product news: the status comes from the stand-in, each toggle is kept there
		ShieldedMessageType types = (ShieldedMessageType) Screens.open(typeScreen);
		assertTrue(idleUntil(() -> types.progressDialog != null && !types.progressDialog.isShowing(), 10000));
		assertTrue(types.enabled);
		types.findViewById(R.id.alert_indicator_checkbox).performClick();
		assertTrue(idleUntil(() -> !types.enabled, 10000));
		assertEquals(4, MessageRoutes.blockedTypes("1001"));
		assertEquals("已屏蔽产品动态的消息", ShadowToast.getTextOfLatestToast());
		ShieldedMessageType reopened = (ShieldedMessageType) Screens.open(typeScreen);
		assertTrue(idleUntil(() -> reopened.progressDialog != null && !reopened.progressDialog.isShowing(), 10000));
		assertFalse(reopened.enabled);
		reopened.findViewById(R.id.alert_indicator_checkbox).performClick();
		assertTrue(idleUntil(() -> reopened.enabled, 10000));
		assertEquals(0, MessageRoutes.blockedTypes("1001"));

		// senders: listed from the stand-in, each blocked and unblocked there
		ShieldedSenderActivity senders = (ShieldedSenderActivity) Screens.open(senderScreen);
		assertTrue(idleUntil(() -> senders.senders.size() == 2 && senders.listView.getHeaderViewsCount() == 1, 10000));
		ListView list = senders.listView;
		SenderAdapter rows = (SenderAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		rows.getView(0, null, list).findViewById(R.id.shield_checkbox).performClick();
		assertTrue(idleUntil(() -> MessageRoutes.blockedSenders("1001").size() == 1, 10000));
		assertEquals(Arrays.asList("7"), MessageRoutes.blockedSenders("1001"));
		assertTrue(idleUntil(() -> "已屏蔽征途的消息".equals(ShadowToast.getTextOfLatestToast()), 10000)); // the reply's toast
		rows = (SenderAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		rows.getView(0, null, list).findViewById(R.id.shield_checkbox).performClick();
		assertTrue(idleUntil(() -> MessageRoutes.blockedSenders("1001").isEmpty(), 10000));
		assertEquals(Collections.emptyList(), MessageRoutes.blockedSenders("1001"));
		senders.findViewById(R.id.close_button).performClick();
		assertTrue(senders.isFinishing());
	}

	@Test
	public void typeToggleWithoutAccountClosesItsDialog() throws Exception {
		ShieldedMessageType types = Robolectric.buildActivity(ShieldedMessageType.class,
				new Intent(app, ShieldedMessageType.class)).setup().get();
		types.findViewById(R.id.alert_indicator_checkbox).performClick();
		idleFor(500);
		assertFalse(types.progressDialog.isShowing());
	}
}
