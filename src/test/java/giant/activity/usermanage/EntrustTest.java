package giant.activity.usermanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Adapter;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;


import giant.AppTestBase;
import giant.account.AppData;
import giant.activity.Screens;
import giant.activity.message.MessageDetailActivity;
import giant.activity.more.FeedbackTest;
import giant.jerryc.CaptureActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.umeng.socialize.controller.UMSocialService;

import standin.EntrustQrRoutes;
import standin.StandIn;

/** The entrust menu and lists (cancel, password, QR login) and adding an entruster. */
public class EntrustTest extends AppTestBase {

	private final Context app = RuntimeEnvironment.getApplication();

	/** A registered install with the account bound on it as the default account (stand-in, user_info row, prefs, as the app keeps them). Returns the device. */
	public static Map<String, String> boundDefault(String deviceId, String account, String password, String uid, String token) throws Exception {
		Map<String, String> device = Screens.boundAccount(deviceId, uid, account, token);
		StandIn.setAccountField(uid, "password", password);
		AppData.getInstance().setSerialNumber(device.get("sn"));
		AppData.getInstance().setToken(device.get("token"));
		AppData.getInstance().setTimeOffset(0);
		return device;
	}

	private static Adapter rows(AccountEntrustManageActivity screen) {
		Adapter a = screen.listView.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private AccountEntrustManageActivity openList(EntrustAccountActivity menu, int row) throws Exception {
		menu.findViewById(row).performClick();
		Intent next = Screens.nextStarted(2000);
		assertEquals("owner01", next.getStringExtra("account"));
		assertEquals("tkOwner0001", next.getStringExtra("token"));
		assertEquals("20001", next.getStringExtra("uid"));
		AccountEntrustManageActivity list = (AccountEntrustManageActivity) Screens.open(next);
		assertTrue(idleUntil(() -> rows(list) != null, 10000));
		return list;
	}

	@Test
	public void refreshLabelReloadsTheList() throws Exception {
		boundDefault("5a1e0c7f00001102", "owner01", "pwOwner", "20001", "tkOwner0001");
		StandIn.addAccount("elder03", "pwElder03", "20003", "tkElder0003");
		AccountEntrustManageActivity theirs = openList((EntrustAccountActivity) Screens.open(new Intent(app, EntrustAccountActivity.class)), R.id.account_trust_btn);
		assertEquals(0, rows(theirs).getCount());
		EntrustQrRoutes.addEntrust("20003", "20001", "2"); // entrusted to me meanwhile
		theirs.findViewById(R.id.text_refresh).performClick();
		assertTrue(idleUntil(() -> rows(theirs).getCount() == 1, 10000));
	}

	@Test
	public void entrustListsCancelPasswordAndQrLogin() throws Exception {
		boundDefault("5a1e0c7f00001101", "owner01", "pwOwner", "20001", "tkOwner0001");
		StandIn.addAccount("friend02", "pwFriend", "20002", "tkFriend0002");
		StandIn.setAccountField("20002", "photo", "20002.jpg");
		StandIn.addAccount("elder03", "pwElder03", "20003", "tkElder0003");
		String toFriend = EntrustQrRoutes.addEntrust("20001", "20002", "2");
		EntrustQrRoutes.addEntrust("20003", "20001", "2");
		EntrustQrRoutes.addEntrust("20003", "20002", "1"); // not the owner's: not listed

		Intent start = new Intent(app, EntrustAccountActivity.class).putExtra("pwd_switch", 1);
		EntrustAccountActivity menu = (EntrustAccountActivity) Screens.open(start);

		// entrusted to others: the friend; the cancel mode, then cancel
		AccountEntrustManageActivity mine = openList(menu, R.id.account_entrust_btn);
		assertEquals(1, rows(mine).getCount());
		assertEquals("friend02", ((TextView) rows(mine).getView(0, null, mine.listView).findViewById(R.id.listItemTitle)).getText().toString());
		assertEquals("http://images.example/upload/20002.jpg", rows(mine).getView(0, null, mine.listView).findViewById(R.id.listItemIcon).getTag());
		mine.findViewById(R.id.btn_cancel_entrust).performClick();
		rows(mine).getView(0, null, mine.listView).findViewById(R.id.listItemCancel).performClick();
		assertTrue(idleUntil(() -> rows(mine).getCount() == 0, 10000));
		assertEquals("3", EntrustQrRoutes.entrusts().get(Integer.parseInt(toFriend) - 1).get("stat"));

		// entrusted to me: the elder's account; its password, then QR login for it
		AccountEntrustManageActivity theirs = openList(menu, R.id.account_trust_btn);
		assertEquals(1, rows(theirs).getCount());
		rows(theirs).getView(0, null, theirs.listView).findViewById(R.id.listItemCancel).performClick();
		assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog), 10000)); // not the screen's wait dialog
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().endsWith("pwElder03"));
		assertNotPlainHttp("/trusteeship/passwd");
		rows(theirs).getView(0, null, theirs.listView).findViewById(R.id.listItemInfo).performClick();
		Intent capture = Screens.nextStarted(2000);
		assertEquals(CaptureActivity.class.getName(), Screens.screen(capture));
		assertEquals("elder03", capture.getStringExtra("account"));
		assertEquals("tkElder0003", capture.getStringExtra("unify_token"));

		// the assistant's messages (the entrust requests) open for the default account
		menu.findViewById(R.id.assistant_btn).performClick();
		Intent messages = Screens.nextStarted(2000);
		assertEquals(MessageDetailActivity.class.getName(), Screens.screen(messages));
		assertEquals("巨人助手|owner01|20001", messages.getStringExtra("sender") + "|" + messages.getStringExtra("account") + "|" + messages.getStringExtra("uid"));

		// without the entrust password set, entrusting to others is refused
		Screens.open(new Intent(app, EntrustAccountActivity.class)).findViewById(R.id.account_entrust_btn).performClick();
		assertEquals("请先设置托管密码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addEntrusterWithDynamicPasswordThenShare() throws Exception {
		Map<String, String> device = boundDefault("5a1e0c7f00001102", "owner01", "pwOwner", "20001", "tkOwner0001");
		StandIn.addAccount("friend02", "pwFriend", "20002", "tkFriend0002");
		Intent start = new Intent(app, AccountEntrustManageActivity.class).putExtra("account", "owner01")
				.putExtra("token", "tkOwner0001").putExtra("uid", "20001").putExtra("entrust_to", true);
		AccountEntrustManageActivity list = (AccountEntrustManageActivity) Screens.open(start);
		assertTrue(idleUntil(() -> list.rootLayout != null, 10000));
		list.rootLayout.performClick(); // the list's footer: add
		Intent next = Screens.nextStarted(2000);
		assertEquals(AddEntruster.class.getName(), Screens.screen(next));
		AddEntruster add = (AddEntruster) Screens.open(next);

		add.accountInput.setText("friend02"); // not bound on any device: refused
		add.findViewById(R.id.passpod_button_sumbit).performClick();
		assertTrue(idleUntil(() -> add.getText(R.string.add_truster_fail).toString().equals(message()), 10000));
		assertTrue(EntrustQrRoutes.entrusts().isEmpty());

		StandIn.bind("otherdevice", "20002");
		add.findViewById(R.id.passpod_button_sumbit).performClick();
		assertTrue(idleUntil(() -> !EntrustQrRoutes.entrusts().isEmpty(), 10000));
		assertTrue(idleUntil(() -> add.getText(R.string.add_truster_success).toString().equals(message()), 10000));
		Map<String, String> e = EntrustQrRoutes.entrusts().get(0);
		assertEquals("20001>20002:1", e.get("from") + ">" + e.get("to") + ":" + e.get("stat"));

		// the offer to share: the share panel, a platform, the post
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(200);
		AlertDialog panel = (AlertDialog) ShadowDialog.getLatestDialog();
		panel.getListView().performItemClick(null, panel.getListView().getCount() - 1, 0);
		String post = UMSocialService.posts.get(UMSocialService.posts.size() - 1);
		assertTrue(post, post.contains("希望将账号owner01委托给你") && post.contains("http://app.example/download.html"));

		// the friend's phone: the request is among the entrust screen's assistant messages; agreeing accepts the entrust
		boundDefault("5a1e0c7f00001105", "friend02", "pwFriend", "20002", "tkFriend0002");
		Screens.open(new Intent(app, EntrustAccountActivity.class)).findViewById(R.id.assistant_btn).performClick();
		ListView requests = (ListView) Screens.open(Screens.nextStarted(2000)).findViewById(R.id.pull_refresh_list);
		FeedbackTest.pull(requests);
		assertTrue(idleUntil(() -> requests.getAdapter().getCount() > requests.getHeaderViewsCount() + requests.getFooterViewsCount(), 10000));
		View request = ((HeaderViewListAdapter) requests.getAdapter()).getWrappedAdapter().getView(0, null, requests);
		assertTrue(((TextView) request.findViewById(R.id.single_message_content_text)).getText().toString().startsWith("owner01"));
		request.findViewById(R.id.agree_btn).performClick();
		assertTrue(idleUntil(() -> "2".equals(EntrustQrRoutes.entrusts().get(0).get("stat")), 10000));
	}

	private static String message() {
		TextView m = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		return m == null ? "" : m.getText().toString();
	}
}
