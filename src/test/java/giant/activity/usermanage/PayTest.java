package giant.activity.usermanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galbevel.lib.crypto.DesCipher2;
import com.lanvilio.renritec.activity.Initialize;
import com.lanvilio.renritec.core.PaymentState;
import com.lanvilio.renritec.util.ResourceLookup;

import giant.AppTestBase;
import giant.activity.MainTabActivity;
import giant.activity.Screens;
import giant.activity.privilege.WebPrivilegeItemActivity;
import giant.alipay.MobileSecurePayer;
import giant.application.GammApplication;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PayRoutes;
import standin.PluginRoutes;

/** Top-up (channels, amount, Alipay client and WAP page, card plugin), orders and today's tasks. */
public class PayTest extends AppTestBase {

	private static final String UID = "10010";
	private static final String TOKEN = "tk10010abcdef";

	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void unpaid() {
		MobileSecurePayer.setPaid(false);
	}

	/** An account bound on a registered device, as the login stores it. */
	private void boundAccount() throws Exception {
		Screens.boundAccount("5a1e0c7f00000100", UID, "player10", TOKEN);
	}

	private static void clickRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The channel list as the login tab opens it; the channel at position chosen; the intent it starts. */
	private Intent chooseChannel(int position) throws Exception {
		Intent start = new Intent(app, PayListV2Activity.class).putExtra("uid", UID).putExtra("token", TOKEN);
		PayListV2Activity list = Robolectric.buildActivity(PayListV2Activity.class, start).setup().get();
		assertTrue(idleUntil(() -> list.listView.getAdapter() != null && list.listView.getAdapter().getCount() == 2, 10000));
		clickRow(list.listView, position);
		return Screens.nextStarted(2000);
	}

	@Test
	public void channelListOpensThePayScreenWithTheChosenChannel() throws Exception {
		boundAccount();
		Intent pay = chooseChannel(1);
		assertEquals(OnLinePayV2Activity.class.getName(), Screens.screen(pay));
		assertEquals("支付宝网页支付", pay.getStringExtra("pay_way"));
		assertEquals("2", pay.getStringExtra("channel_id"));
		assertEquals(UID, pay.getStringExtra("uid"));
		assertEquals(TOKEN, pay.getStringExtra("token"));
		assertEquals("player10", pay.getStringExtra("account"));
		assertEquals(2, GammApplication.getInstance().getPayChannels().size()); // the tiers of both channels
	}

	@Test
	public void alipayAnswersUnpaidWithTheClientsMessageAndPaidOpensTheSuccessScreen() throws Exception {
		boundAccount();
		OnLinePayV2Activity pay = (OnLinePayV2Activity) Screens.open(chooseChannel(0));
		TextView amount = (TextView) pay.findViewById(R.id.amount_text);
		pay.findViewById(R.id.button_500).performClick();
		assertEquals("500卡人点", amount.getText().toString());
		pay.findViewById(R.id.button_other).performClick();
		AlertDialog tiers = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("200元", shadowOf(tiers).getItems()[1].toString());
		shadowOf(tiers).clickOnItem(1);
		assertEquals("20400巨人点", amount.getText().toString());

		pay.findViewById(R.id.pay_button).performClick();
		assertTrue(idleUntil(() -> "用户中途取消".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 10000));
		assertNull(Screens.nextStarted(500));
		List<String> orders = PayRoutes.orderIds(UID);
		assertEquals(1, orders.size());
		Map<String, String> order = PayRoutes.order(orders.get(0));
		assertEquals("200", order.get("money"));
		assertEquals("20400", order.get("point"));
		assertEquals("0", order.get("stat"));
		assertNotPlainHttp("/pay/cli/security");

		MobileSecurePayer.setPaid(true);
		pay.findViewById(R.id.pay_button).performClick();
		Intent success = Screens.nextStarted(10000);
		assertEquals(PaySuccessActivity.class.getName(), Screens.screen(success));
		assertEquals(PayRoutes.orderIds(UID).get(1), success.getStringExtra("order_no"));
		assertEquals("20400", success.getStringExtra("order_points"));
		assertEquals("200", success.getStringExtra("oeder_money"));
		assertTrue(Screens.texts(Screens.open(success)).contains("player10"));
	}

	@Test
	public void wapPageLoadsFromTheServerAndItsReturnLinkLeadsBackToTheChannels() throws Exception {
		boundAccount();
		Activity pay = Screens.open(chooseChannel(1));
		pay.findViewById(R.id.pay_button).performClick();
		Intent wapIntent = Screens.nextStarted(2000);
		assertEquals(AliWapWebActivity.class.getName(), Screens.screen(wapIntent));
		Activity wap = Screens.open(wapIntent);
		WebView web = (WebView) wap.findViewById(R.id.wap_webview);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals(wapIntent.getStringExtra("url"), url);

		String page;
		try (InputStream in = new URL(url).openStream()) {
			page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
		}
		Matcher link = Pattern.compile("href=\"(gamm://[^\"]+)\"").matcher(page);
		assertTrue(page, link.find());
		Map<String, String> order = PayRoutes.order(PayRoutes.orderIds(UID).get(0));
		assertEquals("19", order.get("crop"));
		assertEquals("1", order.get("money"));

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
		Intent back = Screens.nextStarted(2000);
		assertEquals(PayListV2Activity.class.getName(), Screens.screen(back));
		assertEquals("player10", back.getStringExtra("account"));
		assertTrue(wap.isFinishing());
	}

	@Test
	public void paySuccessButtonsLeadHomeToOrdersAndToPayAgain() throws Exception {
		GammApplication.getInstance().setPayWay("支付宝快捷支付");
		GammApplication.getInstance().setChannelId("1");
		Intent start = new Intent(app, PaySuccessActivity.class).putExtra("uid", UID).putExtra("token", TOKEN)
				.putExtra("order_no", "20260001").putExtra("order_points", "3000").putExtra("oeder_money", "30");
		String[] expected = {MainTabActivity.class.getName(), OrderV2ListActivity.class.getName(), OnLinePayV2Activity.class.getName()};
		int[] buttons = {R.id.back_button, R.id.pay_error, R.id.exit_btn};
		for (int i = 0; i < buttons.length; i++) {
			Activity screen = Screens.open(start);
			screen.findViewById(buttons[i]).performClick();
			Intent next = Screens.nextStarted(1000);
			assertEquals(expected[i], Screens.screen(next));
			assertTrue(screen.isFinishing());
			if (i == 0) assertEquals(1, next.getIntExtra("current_tab_index", -1));
			if (i == 2) assertEquals("1", next.getStringExtra("channel_id"));
		}
	}

	@Test
	public void ordersListClaimsAnOrdersBonusAndShowsConsumeRecords() throws Exception {
		boundAccount();
		String topUp = PayRoutes.addOrder(UID, "order", "30", "3000", 1);
		String spent = PayRoutes.addOrder(UID, "consume", "5", "500", 0);
		OrderV2ListActivity orders = orderList();
		assertEquals(2, orders.orderListView.getAdapter().getCount());

		clickRow(orders.orderListView, 0); // newest first
		Intent consume = Screens.nextStarted(1000);
		assertEquals(ConsumeDetailActivity.class.getName(), Screens.screen(consume));
		assertTrue(Screens.texts(Screens.open(consume)).contains(spent));

		clickRow(orders.orderListView, 1);
		View row = detailRow();
		assertEquals(topUp, text(row, R.id.order_number));
		assertEquals("未领取", text(row, R.id.order_integration_status));
		View claim = row.findViewById(R.id.order_integration_layout);
		assertEquals(View.VISIBLE, claim.getVisibility());
		claim.performClick();
		assertTrue(idleUntil(() -> ShadowToast.getLatestToast() != null, 10000));
		assertEquals("积分消费成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", PayRoutes.order(topUp).get("bonustat"));
		assertNotPlainHttp("/pay/my/getbonus");
		claim.performClick(); // claimed once only: the server refuses
		assertTrue(idleUntil(() -> "积分已领取".equals(ShadowToast.getTextOfLatestToast()), 10000));

		// the list loaded again: the bonus shows as claimed, with nothing left to claim
		clickRow(orderList().orderListView, 1);
		row = detailRow();
		assertEquals("已领取", text(row, R.id.order_integration_status));
		assertEquals(View.GONE, row.findViewById(R.id.order_integration_layout).getVisibility());
	}

	@Test
	public void orderWithoutBonusShowsItsAmountAndNothingToClaim() throws Exception {
		boundAccount();
		PayRoutes.addOrder(UID, "order", "30", "3000", 0);
		clickRow(orderList().orderListView, 0);
		View row = detailRow();
		assertEquals("￥30.00", text(row, R.id.order_pay_account));
		assertEquals(View.GONE, row.findViewById(R.id.order_integration_layout).getVisibility());
	}

	private OrderV2ListActivity orderList() throws Exception {
		OrderV2ListActivity orders = Robolectric.buildActivity(OrderV2ListActivity.class).setup().get();
		assertTrue(idleUntil(() -> orders.orderListView.getAdapter() != null, 10000));
		return orders;
	}

	/** The row that the order detail screen, started by the order list, shows once laid out. */
	private View detailRow() throws Exception {
		OrderDetailActivity detail = (OrderDetailActivity) Screens.open(Screens.nextStarted(1000));
		shadowOf(Looper.getMainLooper()).idle();
		View row = ((ListView) detail.findViewById(2131427523)).getChildAt(0);
		assertTrue(row != null && row.isShown());
		return row;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** A finger drawn down the screen from y to toY, as the window hands it to the view under it. */
	private static void pull(Activity screen, float y, float toY) {
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, (y + toY) / 2, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	/** The paged order list (usermanage.OrderActivity) with its first page shown. */
	private OrderActivity orderPages() throws Exception {
		Intent start = new Intent(app, OrderActivity.class).putExtra("uid", UID).putExtra("token", TOKEN);
		OrderActivity orders = Robolectric.buildActivity(OrderActivity.class, start).setup().get();
		assertTrue(idleUntil(() -> orders.listView.getAdapter() != null && orders.orders.size() == 20, 10000));
		return orders;
	}

	@Test
	public void pagedOrderListRefreshesWhenPulledAndLoadsMoreUntilTheEnd() throws Exception {
		boundAccount();
		for (int i = 0; i < 25; i++) PayRoutes.addOrder(UID, "order", "10", "1000", 0);
		OrderActivity orders = orderPages();
		PayRoutes.addOrder(UID, "order", "10", "1000", 0);
		pull(orders, 200, 400); // the list's pull-down
		assertTrue(idleUntil(() -> PayRoutes.orderIds(UID).get(25).equals(((Map) orders.orders.get(0)).get("order_number")), 10000));

		OrderActivity again = orderPages();
		again.listView.loadMore();
		assertTrue(idleUntil(() -> again.orders.size() == 26, 10000));
		again.listView.loadMore();
		assertTrue(idleUntil(() -> again.getString(R.string.loadmore_null).equals(ShadowToast.getTextOfLatestToast()), 10000));
	}

	@Test
	public void todaysTasksComeFromTheServerAndATapOpensTheTaskPage() throws Exception {
		boundAccount();
		PayRoutes.addTask("1", "t1", "每日签到", "0");
		PayRoutes.addTask("2", "t9", "首次充值", "0");
		TodayPlanActivity plan = Robolectric.buildActivity(TodayPlanActivity.class).setup().get();
		assertTrue(idleUntil(() -> plan.adapter != null, 10000));
		assertEquals(4, plan.adapter.getCount()); // two headers, two tasks
		clickRow(plan.planListView, 1);
		Intent task = Screens.nextStarted(1000);
		assertEquals(WebPrivilegeItemActivity.class.getName(), Screens.screen(task));
		assertEquals("t1", task.getStringExtra("privilege_item_id"));
		assertEquals("每日签到", task.getStringExtra("privilege_item_title"));
		assertEquals("today_plan", task.getStringExtra("today_plan"));
		String url = shadowOf((WebView) Screens.open(task).findViewById(R.id.houdiniWebView)).getLastLoadedUrl();
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains("<h1>每日签到</h1>"));
		}
		assertEquals(Arrays.asList(UID + ":tasks:t1"), PluginRoutes.visits());
	}

	@Test
	public void payLimitPageShowsTheUrlItIsGiven() throws Exception {
		Intent start = new Intent(app, PayLimitActivity.class).putExtra("url", "http://portal.example/pay_limit.html");
		Activity limit = Screens.open(start);
		assertEquals("http://portal.example/pay_limit.html", shadowOf((WebView) limit.findViewById(R.id.browser_web)).getLastLoadedUrl());
	}

	@Test
	public void backOnThePayLimitPageStepsBackThroughItsPagesFirst() throws Exception {
		Activity limit = Screens.open(new Intent(app, PayLimitActivity.class).putExtra("url", "http://portal.example/pay_limit.html"));
		WebView web = (WebView) limit.findViewById(R.id.browser_web);
		shadowOf(web).setCanGoBack(true); // a link was followed in the page
		limit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		limit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(limit.isFinishing());
	}

	@Test
	public void cardOrderGoesToThePluginWhichAnswersUnpaidAndTheHostReadsItBack() throws Exception {
		boundAccount();
		ActivityController<OnLinePayV2Activity> host = Robolectric.buildActivity(OnLinePayV2Activity.class, chooseChannel(0)).setup();
		host.get().orderHandler.obtainMessage(68, "201612160001").sendToTarget(); // the card order's number
		Intent plugin = Screens.nextStarted(5000);
		assertEquals(Initialize.class.getName(), Screens.screen(plugin));
		assertEquals("201612160001", plugin.getStringExtra("xml"));
		assertEquals("0", plugin.getStringExtra("istest"));

		Activity initialize = Screens.open(plugin);
		assertTrue(initialize.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(initialize).getResultCode());
		assertEquals("cancel", ResourceLookup.getPayResult());
		assertEquals("0001", PaymentState.respCode);
		assertEquals("用户取消支付", PaymentState.respDesc);
		assertFalse(PaymentState.successCode.equals(PaymentState.respCode));

		shadowOf(host.get()).receiveResult(plugin, shadowOf(initialize).getResultCode(), shadowOf(initialize).getResultIntent());
		host.pause().resume();
		assertNull(ResourceLookup.getPayResult()); // read and cleared by the host
		assertNull(Screens.nextStarted(500));
	}
}
