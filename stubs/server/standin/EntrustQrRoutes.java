/*
 * Part of the stand-in server (StandIn): the routes and state of the entrust and QR login.
 * StandIn asks route() for every path it lacks and calls reset() from StandIn.reset(). Public state methods that tests
 * call forward to the system class loader's copy: if (StandIn.away(EntrustQrRoutes.class)) return StandIn.call(EntrustQrRoutes.class, ...).
 * Entrusts: an account (from) entrusts itself to a friend's account (to); stat 1 asked, 2 accepted (the friend's
 * reply), 3 cancelled. The friend logs in for the entruster with the entruster's unify token (its token, the one
 * the app holds). QR login: a web page shows a QR for a login session (sid); the app confirms it at /qrcodelogin.
 */
package standin;

import com.galbevel.lib.crypto.DesCipher;
import com.sun.net.httpserver.HttpExchange;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class EntrustQrRoutes {
	private static final List<Map<String, String>> entrusts = new ArrayList<Map<String, String>>();
	private static final Map<String, Map<String, String>> qrSessions = new LinkedHashMap<String, Map<String, String>>();
	private static final List<String> scans = new ArrayList<String>();

	private EntrustQrRoutes() {
	}

	static void reset() {
		entrusts.clear();
		qrSessions.clear();
		scans.clear();
	}

	/** Records an entrust of account fromUid to account toUid with that stat; its id. */
	public static String addEntrust(String fromUid, String toUid, String stat) {
		if (StandIn.away(EntrustQrRoutes.class)) return (String) StandIn.call(EntrustQrRoutes.class, "addEntrust", fromUid, toUid, stat);
		synchronized (StandIn.class) {
			Map<String, String> e = new LinkedHashMap<String, String>();
			e.put("id", String.valueOf(entrusts.size() + 1));
			e.put("from", fromUid);
			e.put("to", toUid);
			e.put("stat", stat);
			entrusts.add(e);
			return e.get("id");
		}
	}

	/** Copies of the entrusts (id, from, to, stat), oldest first. */
	public static List<Map<String, String>> entrusts() {
		if (StandIn.away(EntrustQrRoutes.class)) return (List<Map<String, String>>) StandIn.call(EntrustQrRoutes.class, "entrusts");
		synchronized (StandIn.class) {
			List<Map<String, String>> out = new ArrayList<Map<String, String>>();
			for (Map<String, String> e : entrusts) out.add(StandIn.copy(e));
			return out;
		}
	}

	/** A login session that a web page shows as a QR; needsUpdate: the site asks for a newer client. Its sid. */
	public static String newQrSession(boolean needsUpdate) {
		if (StandIn.away(EntrustQrRoutes.class)) return (String) StandIn.call(EntrustQrRoutes.class, "newQrSession", needsUpdate);
		synchronized (StandIn.class) {
			Map<String, String> s = new LinkedHashMap<String, String>();
			s.put("sid", StandIn.randomHex(16));
			s.put("update", String.valueOf(needsUpdate));
			s.put("user", "");
			qrSessions.put(s.get("sid"), s);
			return s.get("sid");
		}
	}

	/** The account that a QR session was confirmed for ("" while none). */
	public static String qrSessionUser(String sid) {
		if (StandIn.away(EntrustQrRoutes.class)) return (String) StandIn.call(EntrustQrRoutes.class, "qrSessionUser", sid);
		synchronized (StandIn.class) { return qrSessions.get(sid).get("user"); }
	}

	/** The QR contents reported by the sweep scans, oldest first. */
	public static List<String> scans() {
		if (StandIn.away(EntrustQrRoutes.class)) return StandIn.castList(StandIn.call(EntrustQrRoutes.class, "scans"));
		synchronized (StandIn.class) { return new ArrayList<String>(scans); }
	}

	/** The reply for path (a JSONObject envelope or a StandIn.Raw), or null when the path is not this area's. */
	static Object route(String path, Map<String, String> p, HttpExchange ex) throws Exception {
		if (path.endsWith("/qrcodelogin")) return qrcodeLogin(p);
		switch (path) {
		case "/gamm/trusteeship/order": return order(p);
		case "/trusteeship/query": return query(p);
		case "/trusteeship/unset": return unset(p);
		case "/trusteeship/passwd": return passwd(p);
		case "/common/auxiliary/qrscan": return qrscan(p);
		default: return null;
		}
	}

	/** POST auth, account (DES friend's account), passwd (the device's dynamic password): asks the friend to take the account. */
	private static JSONObject order(Map<String, String> p) throws Exception {
		StandIn.Auth a = StandIn.auth(p);
		if (!StandIn.checkDynamicPassword(StandIn.devices().get(p.get("udid")), p.get("passwd"))) {
			throw new StandIn.Fail(1, "动态密码错误");
		}
		String friend = StandIn.stripTs(a.des(p.get("account")));
		Map<String, String> to = StandIn.accountBy("account", friend);
		if (to == null || !isBound(to.get("uid"))) throw new StandIn.Fail(-1072, "好友账号未绑定");
		if (to == a.account) throw new StandIn.Fail(1, "不能委托给自己");
		for (Map<String, String> e : entrusts) {
			if (e.get("from").equals(a.account.get("uid")) && e.get("to").equals(to.get("uid")) && !"3".equals(e.get("stat"))) {
				throw new StandIn.Fail(15, "已委托给该好友");
			}
		}
		String id = addEntrust(a.account.get("uid"), to.get("uid"), "1");
		MessageRoutes.addMessage(to.get("uid"), "entrust" + id, "巨人助手", // the sender whose messages the entrust screen opens
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(StandIn.serverTimeMillis())), 32768,
				a.account.get("account") + "请求托管你的账号", 0,
				new JSONObject().put("reply", id).put("foruid", a.account.get("uid")).toString());
		return StandIn.envelope(0, "", new JSONObject());
	}

	/** The friend's answer to entrust request id (the message's reply key): agreed (2) or refused (3). */
	static void answered(String id, boolean agree) {
		for (Map<String, String> e : entrusts) {
			if (e.get("id").equals(id) && "1".equals(e.get("stat"))) e.put("stat", agree ? "2" : "3");
		}
	}

	/** POST auth: the accounts this one entrusted to others (to) and those entrusted to it (from), as JSON strings. */
	private static JSONObject query(Map<String, String> p) throws Exception {
		StandIn.Auth a = StandIn.auth(p);
		String me = a.account.get("uid");
		JSONArray to = new JSONArray(), from = new JSONArray();
		for (Map<String, String> e : entrusts) {
			boolean mine = e.get("from").equals(me);
			if (!mine && !e.get("to").equals(me)) continue;
			Map<String, String> other = StandIn.accounts().get(e.get(mine ? "to" : "from"));
			Map<String, String> owner = StandIn.accounts().get(e.get("from"));
			JSONObject row = new JSONObject().put("id", e.get("id")).put("stat", Integer.parseInt(e.get("stat")))
					.put("account", StandIn.desEncrypt(a.key, a.iv, other.get("account")))
					.put("uid", StandIn.desEncrypt(a.key, a.iv, other.get("uid")))
					.put("nickname", other.get("nickname")).put("photo", StandIn.field(other, "photo", ""))
					.put("unify_tokenring", mine ? "" : unifyToken(owner));
			(mine ? to : from).put(row);
		}
		return StandIn.envelope(0, "", new JSONObject().put("to", to.toString()).put("from", from.toString()).toString());
	}

	/** POST auth, reply (DES entrust id), foruid (DES the other account's uid): the entruster or the friend ends the entrust. */
	private static JSONObject unset(Map<String, String> p) throws Exception {
		Map<String, String> e = entrustOf(StandIn.auth(p), p, false);
		e.put("stat", "3");
		return StandIn.envelope(0, "", new JSONObject());
	}

	/** POST auth, reply, foruid: the friend reads the entrusted account's password. */
	private static JSONObject passwd(Map<String, String> p) throws Exception {
		Map<String, String> e = entrustOf(StandIn.auth(p), p, true);
		String pw = StandIn.accounts().get(e.get("from")).get("password");
		return StandIn.envelope(0, "", new JSONObject().put("passwd", pw).toString());
	}

	/** The accepted entrust named by reply between the caller and foruid; onlyFriend: the caller must be the friend. */
	private static Map<String, String> entrustOf(StandIn.Auth a, Map<String, String> p, boolean onlyFriend) throws Exception {
		String id = StandIn.stripTs(a.des(p.get("reply")));
		String other = StandIn.stripTs(a.des(p.get("foruid")));
		String me = a.account.get("uid");
		for (Map<String, String> e : entrusts) {
			if (!e.get("id").equals(id) || !"2".equals(e.get("stat"))) continue;
			if (e.get("to").equals(me) && e.get("from").equals(other)) return e;
			if (!onlyFriend && e.get("from").equals(me) && e.get("to").equals(other)) return e;
		}
		throw new StandIn.Fail(1, "委托不存在");
	}

	/** GET user, sid, mode, token = md5(user + sid + the user's unify token): confirms the QR session for the account. */
	private static JSONObject qrcodeLogin(Map<String, String> p) throws Exception {
		Map<String, String> s = qrSessions.get(p.get("sid"));
		Map<String, String> acc = StandIn.accountBy("account", p.get("user"));
		int result;
		if (acc == null) {
			result = -1;
		} else if (s == null || !"".equals(s.get("user"))
				|| !DesCipher.md5(p.get("user") + p.get("sid") + unifyToken(acc)).equals(p.get("token"))) {
			result = -2;
		} else {
			s.put("user", acc.get("account"));
			result = "true".equals(s.get("update")) ? 2 : 1;
		}
		return new JSONObject().put("result", result);
	}

	/** POST auth, body: records the scanned QR content. */
	private static JSONObject qrscan(Map<String, String> p) throws Exception {
		StandIn.auth(p);
		scans.add(p.get("body"));
		return StandIn.envelope(0, "", new JSONObject().put("msg", "扫描结果已上报（第" + scans.size() + "条）"));
	}

	private static boolean isBound(String uid) {
		for (List<String> l : StandIn.bound.values()) {
			if (l.contains(uid)) return true;
		}
		return false;
	}

	/** The account's unify token: its token, which the app holds as the default account's token. */
	static String unifyToken(Map<String, String> acc) {
		return acc.get("token");
	}
}
