/*
 * Part of the stand-in server (StandIn): the routes and state of the pay (pay channels, orders, today's tasks, card payment).
 * StandIn asks route() for every path it lacks and calls reset() from StandIn.reset(). Public state methods that tests
 * call forward to the system class loader's copy: if (StandIn.away(PayRoutes.class)) return StandIn.call(PayRoutes.class, ...).
 * Orders that the pay routes open stay unpaid (stat 0): no payment service reports to this server.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PayRoutes {
	private PayRoutes() {
	}

	/** Orders page size of /pay/my/order. */
	static final int PAGE = 20;

	/** Pay channels: id -> {id, name, show_icon, description}. */
	private static final Map<String, Map<String, String>> channels = new LinkedHashMap<String, Map<String, String>>();
	/** Tiers per channel id: [pay_amount, points, comments]. */
	private static final Map<String, List<String[]>> tiers = new LinkedHashMap<String, List<String[]>>();
	/** Orders by ordid, oldest first: ordid, uid, money, point, creatime, rectime, crop, cropname, type, ip, stat, bonus, bonustat. */
	private static final Map<String, Map<String, String>> orders = new LinkedHashMap<String, Map<String, String>>();
	/** Today's tasks per group ("1" daily, "2" special): id, title, status, img_url. */
	private static final Map<String, List<Map<String, String>>> tasks = new LinkedHashMap<String, List<Map<String, String>>>();
	private static long lastOrder = 20260000L;

	static {
		reset();
	}

	static void reset() {
		channels.clear(); tiers.clear(); orders.clear(); tasks.clear();
		tasks.put("1", new ArrayList<Map<String, String>>());
		tasks.put("2", new ArrayList<Map<String, String>>());
		// the server's configured channels and their tiers (points per yuan grow with the amount)
		channel("1", "支付宝快捷支付", "安装支付宝客户端后使用");
		channel("2", "支付宝网页支付", "无需安装客户端");
		for (String id : new String[] {"1", "2"}) {
			tiers.get(id).add(new String[] {"30", "3000", ""});
			tiers.get(id).add(new String[] {"200", "20400", "赠送2%"});
			tiers.get(id).add(new String[] {"500", "51500", "赠送3%"});
		}
	}

	// ------------------------------------------------------------------ state API (tests)
	/** A pay channel the server offers. */
	private static void channel(String id, String name, String description) {
		Map<String, String> c = new LinkedHashMap<String, String>();
		c.put("id", id); c.put("name", name); c.put("show_icon", ""); c.put("description", description);
		channels.put(id, c);
		if (!tiers.containsKey(id)) tiers.put(id, new ArrayList<String[]>());
	}

	/** An order of the account (type "order" a top-up, "consume" a spending; stat 1 done); its ordid. */
	public static String addOrder(String uid, String type, String money, String point, int bonus) {
		if (StandIn.away(PayRoutes.class)) return (String) StandIn.call(PayRoutes.class, "addOrder", uid, type, money, point, bonus);
		synchronized (StandIn.class) {
			Map<String, String> o = newOrder(uid, "18", money, point);
			o.put("type", type); o.put("stat", "1"); o.put("rectime", o.get("creatime")); o.put("bonus", "" + bonus);
			if ("consume".equals(type)) o.put("cropname", "游戏商城");
			return o.get("ordid");
		}
	}

	/** A copy of the order, or null. */
	public static Map<String, String> order(String ordid) {
		if (StandIn.away(PayRoutes.class)) return StandIn.cast(StandIn.call(PayRoutes.class, "order", ordid));
		synchronized (StandIn.class) { return StandIn.copy(orders.get(ordid)); }
	}

	/** The ordids of the account's orders, oldest first. */
	public static List<String> orderIds(String uid) {
		if (StandIn.away(PayRoutes.class)) return StandIn.castList(StandIn.call(PayRoutes.class, "orderIds", uid));
		synchronized (StandIn.class) {
			List<String> l = new ArrayList<String>();
			for (Map<String, String> o : orders.values()) if (o.get("uid").equals(uid)) l.add(o.get("ordid"));
			return l;
		}
	}

	/** A task in group "1" (daily) or "2" (special). */
	public static void addTask(String group, String id, String title, String status) {
		if (StandIn.away(PayRoutes.class)) { StandIn.call(PayRoutes.class, "addTask", group, id, title, status); return; }
		synchronized (StandIn.class) {
			Map<String, String> t = new LinkedHashMap<String, String>();
			t.put("id", id); t.put("title", title); t.put("status", status); t.put("img_url", "http://images.example/task/" + id + ".png");
			tasks.get(group).add(t);
		}
	}

	// ------------------------------------------------------------------ routes
	/** The reply for path (a JSONObject envelope or a StandIn.Raw), or null when the path is not this area's. */
	static Object route(String path, Map<String, String> p, HttpExchange ex) throws Exception {
		switch (path) {
		case "/pay/cli/ratio": return ratio();
		case "/pay/cli/security": return security(p);
		case "/pay/wap/direct": return wap(p, ex);
		case "/pay/my/order": return myOrders(p);
		case "/pay/my/getbonus": return getBonus(p);
		case "/gamm/tasks/list": return taskList(p);
		default: return null;
		}
	}

	/** No params: the channels and each channel's tiers. */
	private static JSONObject ratio() throws Exception {
		JSONArray list = new JSONArray();
		JSONObject ratio = new JSONObject();
		for (Map<String, String> c : channels.values()) {
			list.put(new JSONObject(c));
			JSONArray t = new JSONArray();
			for (String[] tier : tiers.get(c.get("id"))) {
				t.put(new JSONObject().put("pay_amount", Integer.parseInt(tier[0])).put("points", Integer.parseInt(tier[1]))
						.put("comments", tier[2]));
			}
			ratio.put(c.get("id"), t);
		}
		return StandIn.envelope(0, "", new JSONObject().put("pay_channel", list).put("ratio", ratio));
	}

	/** udid, uid, tokenring, crop, money (DES + ts): opens an order; dataObject {query: DES of the Alipay order string}. */
	private static JSONObject security(Map<String, String> p) throws Exception {
		StandIn.Auth a = StandIn.auth(p);
		Map<String, String> o = open(a, p);
		String query = "partner=\"" + "2088000000000000" + "\"&seller=\"seller@merchant.example\"&out_trade_no=\"" + o.get("ordid")
				+ "\"&subject=\"" + o.get("point") + "\"&body=\"" + o.get("point") + "巨人点\"&total_fee=\"" + o.get("money")
				+ "\"&notify_url=\"http://pay.backend.example/pay/notify\"";
		JSONObject data = new JSONObject().put("query", StandIn.desEncrypt(a.key, a.iv, query));
		return StandIn.envelope(0, "", data.toString());
	}

	/**
	 * GET udid, uid, crop, money, tokenring: opens an order and answers the WAP cashier page, whose return link is gamm://pay.app.example.
	 * The app puts the DES fields into the link unencoded, so a '+' in them stays a '+'.
	 */
	private static StandIn.Raw wap(Map<String, String> p, HttpExchange ex) throws Exception {
		for (String pair : ex.getRequestURI().getRawQuery().split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) p.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1).replace("+", "%2B"), "UTF-8"));
		}
		Map<String, String> o = open(StandIn.auth(p), p);
		String html = "<html><head><meta charset=\"utf-8\"><title>收银台</title></head><body>"
				+ "<p>订单号 " + o.get("ordid") + "</p><p>金额 " + o.get("money") + " 元，" + o.get("point") + " 巨人点</p>"
				+ "<p>未支付</p><a href=\"gamm://pay.app.example/return?ordid=" + o.get("ordid") + "\">返回</a></body></html>";
		return new StandIn.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	/** udid, uid, tokenring [, ordid + pc=1: the page after that order]: the account's orders, newest first, as a JSON string. */
	private static JSONObject myOrders(Map<String, String> p) throws Exception {
		StandIn.Auth a = StandIn.auth(p);
		List<Map<String, String>> mine = new ArrayList<Map<String, String>>();
		for (Map<String, String> o : orders.values()) if (o.get("uid").equals(a.account.get("uid"))) mine.add(0, o);
		int from = 0;
		if ("1".equals(p.get("pc")) && !StandIn.empty(p.get("ordid"))) {
			while (from < mine.size() && !mine.get(from).get("ordid").equals(p.get("ordid"))) from++;
			from++;
		}
		JSONArray page = new JSONArray();
		for (int i = from; i < mine.size() && i < from + PAGE; i++) {
			JSONObject row = new JSONObject();
			for (Map.Entry<String, String> e : mine.get(i).entrySet()) {
				if (!e.getKey().equals("uid")) row.put(e.getKey(), e.getKey().startsWith("bonus") ? (Object) Integer.valueOf(e.getValue()) : e.getValue());
			}
			page.put(row);
		}
		return StandIn.envelope(0, "", page.toString());
	}

	/** udid, uid, tokenring, ordid (DES + ts): claims the order's bonus points once. */
	private static JSONObject getBonus(Map<String, String> p) throws Exception {
		StandIn.Auth a = StandIn.auth(p);
		Map<String, String> o = orders.get(StandIn.stripTs(a.des(p.get("ordid"))));
		if (o == null || !o.get("uid").equals(a.account.get("uid"))) throw new StandIn.Fail(1, "订单不存在");
		if ("0".equals(o.get("bonus")) || !"1".equals(o.get("stat"))) throw new StandIn.Fail(2, "该订单没有可领取的积分");
		if (!"0".equals(o.get("bonustat"))) throw new StandIn.Fail(3, "积分已领取");
		o.put("bonustat", "1");
		return StandIn.envelope(0, "", new JSONObject());
	}

	/** udid, uid, tokenring: dataObject {"1": [daily tasks], "2": [special tasks]}. */
	private static JSONObject taskList(Map<String, String> p) throws Exception {
		StandIn.auth(p);
		JSONObject data = new JSONObject();
		for (Map.Entry<String, List<Map<String, String>>> g : tasks.entrySet()) {
			JSONArray l = new JSONArray();
			for (Map<String, String> t : g.getValue()) l.put(new JSONObject(t));
			data.put(g.getKey(), l);
		}
		return StandIn.envelope(0, "", data);
	}

	/** A new unpaid order from the request's crop and money; points by the tier of that amount, else 100 a yuan. */
	private static Map<String, String> open(StandIn.Auth a, Map<String, String> p) throws Exception {
		String crop = StandIn.stripTs(a.des(p.get("crop")));
		String money = StandIn.stripTs(a.des(p.get("money")));
		if (!money.matches("[1-9]\\d{0,5}")) throw new StandIn.Fail(1, "充值金额不正确");
		String point = "" + Integer.parseInt(money) * 100;
		for (List<String[]> l : tiers.values()) for (String[] t : l) if (t[0].equals(money)) point = t[1];
		return newOrder(a.account.get("uid"), crop, money, point);
	}

	private static Map<String, String> newOrder(String uid, String crop, String money, String point) {
		Map<String, String> o = new LinkedHashMap<String, String>();
		o.put("ordid", "" + (++lastOrder)); o.put("uid", uid); o.put("money", money); o.put("point", point);
		o.put("creatime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(StandIn.serverTimeMillis())));
		o.put("rectime", ""); o.put("crop", crop); o.put("cropname", ""); o.put("type", "order"); o.put("ip", "127.0.0.1");
		o.put("stat", "0"); o.put("bonus", "0"); o.put("bonustat", "0");
		orders.put(o.get("ordid"), o);
		return o;
	}
}
