/*
 * Part of the stand-in server (StandIn): the routes and state of the sign-in and point payment for other apps.
 * StandIn asks route() for every path it lacks and calls reset() from StandIn.reset(). Public state methods that tests
 * call forward to the system class loader's copy: if (StandIn.away(ThirdAppRoutes.class)) return StandIn.call(ThirdAppRoutes.class, ...).
 * Other apps are registered by app key with their signature (sign). An account gets one open uid per app; a sign-in
 * gives an open token. A point payment takes the order's amount from the points (account field point) of the account
 * that its open uid names; the caller's checksum is md5(order_id + amount + sign), the reply's
 * md5(order_id + amount + result + sign).
 */
package standin;

import com.galbevel.lib.crypto.DesCipher;
import com.sun.net.httpserver.HttpExchange;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public final class ThirdAppRoutes {
	private static final Map<String, String> apps = new LinkedHashMap<String, String>(); // app key -> sign
	private static final Map<String, String> openUids = new LinkedHashMap<String, String>(); // app key + uid -> open uid
	private static final Map<String, String> openTokens = new LinkedHashMap<String, String>(); // open token -> uid
	private static final Map<String, String> orders = new LinkedHashMap<String, String>(); // app key + order -> uid

	private ThirdAppRoutes() {
	}

	static void reset() {
		apps.clear();
		openUids.clear();
		openTokens.clear();
		orders.clear();
	}

	/** Another app that may ask for sign-in and payment. */
	public static void registerApp(String appKey, String sign) {
		if (StandIn.away(ThirdAppRoutes.class)) { StandIn.call(ThirdAppRoutes.class, "registerApp", appKey, sign); return; }
		synchronized (StandIn.class) { apps.put(appKey, sign); }
	}

	/** The account's open uid for the app (made on first use). */
	public static String openUid(String appKey, String uid) {
		if (StandIn.away(ThirdAppRoutes.class)) return (String) StandIn.call(ThirdAppRoutes.class, "openUid", appKey, uid);
		synchronized (StandIn.class) {
			String k = appKey + "/" + uid;
			if (!openUids.containsKey(k)) openUids.put(k, StandIn.randomHex(16));
			return openUids.get(k);
		}
	}

	/** The uid an open token was given for, or null. */
	public static String openTokenUid(String token) {
		if (StandIn.away(ThirdAppRoutes.class)) return (String) StandIn.call(ThirdAppRoutes.class, "openTokenUid", token);
		synchronized (StandIn.class) { return openTokens.get(token); }
	}

	/** The reply for path (a JSONObject envelope or a StandIn.Raw), or null when the path is not this area's. */
	static Object route(String path, Map<String, String> p, HttpExchange ex) throws Exception {
		switch (path) {
		case "/open/oauth/request": checkApp(p.get("app_key"), p.get("sign")); return StandIn.envelope(0, "", new JSONObject());
		case "/open/login/get_open_token": return openToken(p);
		case "/open/login/qrcode": return qrcode(p);
		case "/open/consume/cost": return cost(p);
		default: return null;
		}
	}

	private static void checkApp(String appKey, String sign) throws StandIn.Fail {
		if (StandIn.empty(sign) || !sign.equals(apps.get(appKey))) throw new StandIn.Fail(1, "应用未授权");
	}

	/** POST auth, open_uid (the chosen account's uid, bound on this device), app_key, sign: an open token for the app. */
	private static JSONObject openToken(Map<String, String> p) throws Exception {
		StandIn.auth(p);
		checkApp(p.get("app_key"), p.get("sign"));
		String uid = p.get("open_uid");
		if (!StandIn.boundList(p.get("udid")).contains(uid)) throw new StandIn.Fail(1, "账号未绑定");
		String token = StandIn.randomHex(32);
		openTokens.put(token, uid);
		return StandIn.envelope(0, "", new JSONObject().put("udid", p.get("udid")).put("open_uid", openUid(p.get("app_key"), uid))
				.put("open_token", token).put("expires_in", 7200L));
	}

	/** POST auth, open_uid (DES, the app's user), app_key, sign: that account's name and unify token (DES) for the QR login. */
	private static JSONObject qrcode(Map<String, String> p) throws Exception {
		StandIn.Auth a = StandIn.auth(p);
		checkApp(p.get("app_key"), p.get("sign"));
		Map<String, String> acc = openAccount(p.get("app_key"), StandIn.stripTs(a.des(p.get("open_uid"))));
		return StandIn.envelope(0, "", new JSONObject().put("open_account", StandIn.desEncrypt(a.key, a.iv, acc.get("account")))
				.put("unify_tokenring", StandIn.desEncrypt(a.key, a.iv, EntrustQrRoutes.unifyToken(acc))));
	}

	/** The account that an app's open uid names. */
	private static Map<String, String> openAccount(String appKey, String openUid) throws StandIn.Fail {
		for (Map.Entry<String, String> e : openUids.entrySet()) {
			if (e.getValue().equals(openUid) && e.getKey().startsWith(appKey + "/")) return StandIn.accounts().get(e.getKey().substring(appKey.length() + 1));
		}
		throw new StandIn.Fail(1, "账号不存在");
	}

	/** POST auth, open_uid, amount, order_id, chksum, app_key (RSA but open_uid): pays the order with the points of the open uid's account. */
	private static JSONObject cost(Map<String, String> p) throws Exception {
		StandIn.auth(p);
		String appKey = rsa(p, "app_key"), order = rsa(p, "order_id"), amount = rsa(p, "amount");
		String sign = apps.get(appKey);
		if (sign == null) throw new StandIn.Fail(1, "应用未授权");
		if (!DesCipher.md5(order + amount + sign).equals(rsa(p, "chksum"))) throw new StandIn.Fail(2, "订单校验失败");
		if (orders.containsKey(appKey + "/" + order)) throw new StandIn.Fail(4, "订单已支付");
		Map<String, String> payer = openAccount(appKey, p.get("open_uid"));
		int cost = Integer.parseInt(amount), points = StandIn.empty(payer.get("point")) ? 0 : Integer.parseInt(payer.get("point"));
		if (cost <= 0) throw new StandIn.Fail(2, "订单校验失败");
		if (points < cost) throw new StandIn.Fail(3, "星云点不足");
		payer.put("point", String.valueOf(points - cost));
		orders.put(appKey + "/" + order, payer.get("uid"));
		return StandIn.envelope(0, "", new JSONObject().put("order_id", order).put("amount", amount).put("result", 0)
				.put("chksum", DesCipher.md5(order + amount + 0 + sign)));
	}

	private static String rsa(Map<String, String> p, String name) throws Exception {
		return StandIn.stripTs(StandIn.rsaPrivateDecrypt(p.get(name)));
	}
}
