/*
 * Part of the stand-in server (StandIn): the routes and state of the accounts (default account, bound-account list, registration, phone binding).
 * StandIn asks route() for every path it lacks and calls reset() from StandIn.reset(). Public state methods that tests
 * call forward to the system class loader's copy: if (StandIn.away(AccountRoutes.class)) return StandIn.call(AccountRoutes.class, ...).
 * An account field "restricted" = "1" makes setdefault, getinfo and lock/unlock answer 88888888 (the account must be verified
 * on this device first) until it passes the phone code or the ID card on that device (LoginRoutes), which also makes it the device's default.
 */
package standin;

import com.galbevel.lib.crypto.DesCipher;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AccountRoutes {
	// udid -> the uid set as default on that device
	private static final Map<String, String> defaults = new LinkedHashMap<String, String>();
	// udid -> {account, password} checked by /common/reg/check, waiting for /common/reg/reg
	private static final Map<String, Map<String, String>> pending = new LinkedHashMap<String, Map<String, String>>();
	// udid -> the restricted accounts (uids) verified on that device
	private static final Map<String, List<String>> verified = new LinkedHashMap<String, List<String>>();

	private AccountRoutes() {
	}

	static void reset() {
		defaults.clear();
		pending.clear();
		verified.clear();
	}

	/** The uid the device's default account is (the first bound one unless set), or null when none is bound. */
	public static String defaultUid(String udid) {
		if (StandIn.away(AccountRoutes.class)) return (String) StandIn.call(AccountRoutes.class, "defaultUid", udid);
		synchronized (StandIn.class) {
			List<String> l = StandIn.boundList(udid);
			String d = defaults.get(udid);
			return l.contains(d) ? d : l.isEmpty() ? null : l.get(0);
		}
	}

	/** The uid of the account with that account name, or null. */
	public static String uidOf(String account) {
		if (StandIn.away(AccountRoutes.class)) return (String) StandIn.call(AccountRoutes.class, "uidOf", account);
		synchronized (StandIn.class) {
			Map<String, String> a = StandIn.accountBy("account", account);
			return a == null ? null : a.get("uid");
		}
	}

	/** The reply for path (a JSONObject envelope or a StandIn.Raw), or null when the path is not this area's. */
	static Object route(String path, Map<String, String> p, HttpExchange ex) throws Exception {
		switch (path) {
		case "/common/account/setdefault": return setDefault(p);
		case "/app/passpod/getall": return getAll(p);
		case "/common/reg/check": return regCheck(p);
		case "/app/phone/reg": return register(p, false);
		case "/common/reg/reg": return register(p, true);
		case "/gamm/phone/bind": return phone(p, true);
		case "/gamm/phone/change": return phone(p, false);
		default: return null;
		}
	}

	/** POST udid, uid, tokenring: the account, bound to the device, becomes its default; restricted ones get 88888888. */
	private static JSONObject setDefault(Map<String, String> p) throws Exception {
		StandIn.Auth a = StandIn.auth(p);
		String uid = a.account.get("uid");
		if (!StandIn.boundList(p.get("udid")).contains(uid)) throw new StandIn.Fail(1, "帐号未绑定此密保");
		JSONObject restricted = restricted(a, p.get("udid"));
		if (restricted != null) return restricted;
		defaults.put(p.get("udid"), uid);
		return StandIn.envelope(0, "", new JSONObject().put("unify_tokenring", StandIn.desEncrypt(a.key, a.iv, a.account.get("token"))));
	}

	/** The 88888888 reply for a restricted account not yet verified on the device, or null. */
	static JSONObject restricted(StandIn.Auth a, String udid) throws Exception {
		String uid = a.account.get("uid"), phone = a.account.get("phone");
		if (!"1".equals(a.account.get("restricted")) || verified.containsKey(udid) && verified.get(udid).contains(uid)) return null;
		JSONObject data = new JSONObject().put("isbindPhone", StandIn.empty(phone) ? 0 : 1)
				.put("state", intField(a.account, "state")).put("bindtype", intField(a.account, "bindtype")).put("phonenum", phone);
		return StandIn.envelope(88888888, "帐号需要验证", data);
	}

	/** The account passed the phone code or the ID card on the device: a restricted one is lifted there and becomes its default. */
	static void verified(StandIn.Auth a, String udid) {
		if (!"1".equals(a.account.get("restricted"))) return;
		if (!verified.containsKey(udid)) verified.put(udid, new ArrayList<String>());
		verified.get(udid).add(a.account.get("uid"));
		defaults.put(udid, a.account.get("uid"));
	}

	/** POST udid, sn (RSA of sn + ts), passwd (the dynamic password): the device's bound accounts, RSA fields. */
	private static JSONObject getAll(Map<String, String> p) throws Exception {
		Map<String, String> d = StandIn.devices().get(p.get("udid"));
		if (d == null) throw new StandIn.Fail(1, "设备未注册");
		if (StandIn.empty(d.get("sn")) || !d.get("sn").equals(StandIn.stripTs(StandIn.rsaPrivateDecrypt(p.get("sn"))))
				|| !StandIn.checkDynamicPassword(d, p.get("passwd"))) throw new StandIn.Fail(1, "密保验证失败");
		List<String> l = StandIn.boundList(p.get("udid"));
		if (l.isEmpty()) return StandIn.envelope(0, "", new JSONArray());
		JSONArray list = new JSONArray();
		for (String uid : l) {
			Map<String, String> a = StandIn.accounts().get(uid);
			list.put(new JSONObject().put("account", StandIn.rsaPrivateEncrypt(a.get("account")))
					.put("uid", StandIn.rsaPrivateEncrypt(uid)).put("photo", a.get("photo") == null ? "" : a.get("photo"))
					.put("phonenum", StandIn.empty(a.get("phone")) ? "" : StandIn.rsaPrivateEncrypt(a.get("phone")))
					.put("nickname", a.get("nickname")).put("bindset", intField(a, "bindset")));
		}
		return StandIn.envelope(0, "", new JSONObject().put("binduid", list)
				.put("default", StandIn.rsaPrivateEncrypt(defaultUid(p.get("udid")))));
	}

	/** POST udid, account, password (RSA of text + ts): a free account name is kept for /common/reg/reg. */
	private static JSONObject regCheck(Map<String, String> p) throws Exception {
		if (StandIn.devices().get(p.get("udid")) == null) throw new StandIn.Fail(1, "设备未注册");
		String account = StandIn.stripTs(StandIn.rsaPrivateDecrypt(p.get("account")));
		String password = StandIn.stripTs(StandIn.rsaPrivateDecrypt(p.get("password")));
		if (account.isEmpty() || password.isEmpty()) throw new StandIn.Fail(1, "账号或密码为空");
		if (StandIn.accountBy("account", account) != null) throw new StandIn.Fail(1, "该账号已存在");
		Map<String, String> reg = new LinkedHashMap<String, String>();
		reg.put("account", account);
		reg.put("password", password);
		pending.put(p.get("udid"), reg);
		return StandIn.envelope(0, "", new JSONObject());
	}

	/** POST udid, phonenum (RSA of phone + ts), mpcode: a new account (the phone's, or the checked normal one) with that phone. */
	private static JSONObject register(Map<String, String> p, boolean normal) throws Exception {
		Map<String, String> d = StandIn.devices().get(p.get("udid"));
		if (d == null) throw new StandIn.Fail(1, "设备未注册");
		String phone = StandIn.stripTs(StandIn.rsaPrivateDecrypt(p.get("phonenum")));
		if (!phone.matches("1\\d{10}")) throw new StandIn.Fail(1, "手机号码格式不正确");
		if (StandIn.accountBy("phone", phone) != null || StandIn.accountBy("account", phone) != null) throw new StandIn.Fail(1, "该手机号已注册");
		Map<String, String> reg = normal ? pending.get(p.get("udid")) : null;
		if (normal && reg == null) throw new StandIn.Fail(1, "请先填写账号和密码");
		if (reg != null && StandIn.accountBy("account", reg.get("account")) != null) throw new StandIn.Fail(1, "该账号已存在");
		if (!StandIn.checkSmsCode(phone, p.get("mpcode"))) throw new StandIn.Fail(1, "验证码错误");
		String uid;
		do uid = String.valueOf(20000000 + Integer.parseInt(StandIn.randomHex(6), 16) % 10000000);
		while (StandIn.accounts().containsKey(uid));
		String token = StandIn.randomHex(32);
		StandIn.addAccount(reg == null ? phone : reg.get("account"), reg == null ? "" : reg.get("password"), uid, token);
		StandIn.accounts().get(uid).put("phone", phone);
		pending.remove(p.get("udid"));
		String key = DesCipher.md5(token).substring(0, 24), iv = DesCipher.md5(d.get("rsaPwd")).substring(0, 8);
		JSONObject data = new JSONObject().put("account", StandIn.desEncrypt(key, iv, StandIn.accounts().get(uid).get("account")))
				.put("uid", StandIn.desEncrypt(key, iv, uid)).put("tokenring", StandIn.rsaPrivateEncrypt(token))
				.put("credits", 0).put("exp", 0).put("gamm_level", 1).put("level_percent", 0.0).put("point", "0").put("bonus", "0");
		return StandIn.envelope(0, "", data);
	}

	/**
	 * POST udid, uid, tokenring, mpcode, phonenum (DES of phone + ts) and, to add a phone, idcard (DES of the ID card + ts):
	 * the phone becomes the account's; the account gets a new token (RSA in tokenring).
	 */
	private static JSONObject phone(Map<String, String> p, boolean add) throws Exception {
		StandIn.Auth a = StandIn.auth(p);
		String phone = StandIn.stripTs(a.des(p.get("phonenum")));
		if (add && !StandIn.empty(a.account.get("phone"))) throw new StandIn.Fail(1, "帐号已绑定手机");
		if (add && (StandIn.empty(p.get("idcard")) || !StandIn.stripTs(a.des(p.get("idcard"))).equalsIgnoreCase(a.account.get("idcard"))))
			throw new StandIn.Fail(1, "身份证号码错误");
		if (!StandIn.checkSmsCode(phone, p.get("mpcode"))) throw new StandIn.Fail(1, "验证码错误");
		Map<String, String> other = StandIn.accountBy("phone", phone);
		if (other != null && other != a.account) throw new StandIn.Fail(1, "该手机号已绑定其他帐号");
		String token = StandIn.randomHex(32);
		a.account.put("phone", phone);
		a.account.put("token", token);
		return StandIn.envelope(0, "", new JSONObject().put("tokenring", StandIn.rsaPrivateEncrypt(token)));
	}


	private static int intField(Map<String, String> a, String field) {
		return StandIn.empty(a.get(field)) ? 0 : Integer.parseInt(a.get(field));
	}
}
