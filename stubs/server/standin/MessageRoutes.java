/*
 * Part of the stand-in server (StandIn): the routes and state of the messages, and the main tabs' message query.
 * StandIn asks route() for every path it lacks and calls reset() from StandIn.reset(). Public state methods that tests
 * call forward to the system class loader's copy: if (StandIn.away(MessageRoutes.class)) return StandIn.call(MessageRoutes.class, ...).
 * State: each account's messages (a query hands out those it has not handed out yet, less blocked types and senders),
 * the message types, the senders, each account's blocked types (a bit mask of type values) and senders, and the
 * answers to entrust requests (messages of type 32768 whose key_value holds {reply, foruid}).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MessageRoutes {
	// uid -> messages {id, sender, time, type, content, msg_id, key_value, image_url, sent}
	private static final Map<String, List<Map<String, String>>> messages = new LinkedHashMap<String, List<Map<String, String>>>();
	private static final Map<String, String> types = new LinkedHashMap<String, String>(); // type id -> name
	private static final Map<String, String> senders = new LinkedHashMap<String, String>(); // sender id -> name
	private static final Map<String, Integer> blockedTypes = new LinkedHashMap<String, Integer>(); // uid -> mask
	private static final Map<String, Set<String>> blockedSenders = new LinkedHashMap<String, Set<String>>(); // uid -> ids
	private static final List<Map<String, String>> answers = new ArrayList<Map<String, String>>();

	private MessageRoutes() {
	}

	static void reset() {
		messages.clear(); types.clear(); senders.clear(); blockedTypes.clear(); blockedSenders.clear(); answers.clear();
	}

	// ------------------------------------------------------------------ state API (tests)
	/** A message for the account; keyValue is a JSON object text ("{}" for none), msgId 0 for a text message. */
	public static void addMessage(String uid, String id, String sender, String time, int type, String content, int msgId,
			String keyValue) {
		addMessage(uid, id, sender, time, type, content, msgId, keyValue, "");
	}

	/** The same with the path of the message's image on the media host ("" for none). */
	public static void addMessage(String uid, String id, String sender, String time, int type, String content, int msgId,
			String keyValue, String imageUrl) {
		if (StandIn.away(MessageRoutes.class)) {
			StandIn.call(MessageRoutes.class, "addMessage", uid, id, sender, time, type, content, msgId, keyValue, imageUrl);
			return;
		}
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("id", id); m.put("sender", sender); m.put("time", time); m.put("type", String.valueOf(type));
		m.put("content", content); m.put("msg_id", String.valueOf(msgId)); m.put("key_value", keyValue);
		m.put("image_url", imageUrl); m.put("sent", "");
		synchronized (StandIn.class) {
			List<Map<String, String>> l = messages.get(uid);
			if (l == null) messages.put(uid, l = new ArrayList<Map<String, String>>());
			l.add(m);
		}
	}

	public static void addType(String typeId, String name) {
		if (StandIn.away(MessageRoutes.class)) { StandIn.call(MessageRoutes.class, "addType", typeId, name); return; }
		synchronized (StandIn.class) { types.put(typeId, name); }
	}

	public static void addSender(String senderId, String name) {
		if (StandIn.away(MessageRoutes.class)) { StandIn.call(MessageRoutes.class, "addSender", senderId, name); return; }
		synchronized (StandIn.class) { senders.put(senderId, name); }
	}

	/** The account's blocked message types, as a mask of type values. */
	public static int blockedTypes(String uid) {
		if (StandIn.away(MessageRoutes.class)) return (Integer) StandIn.call(MessageRoutes.class, "blockedTypes", uid);
		synchronized (StandIn.class) { return mask(uid); }
	}

	/** The ids of the senders the account blocks. */
	public static List<String> blockedSenders(String uid) {
		if (StandIn.away(MessageRoutes.class)) return StandIn.castList(StandIn.call(MessageRoutes.class, "blockedSenders", uid));
		synchronized (StandIn.class) { return new ArrayList<String>(blocked(uid)); }
	}

	/** The answer ("YES" or "NO") the account gave to the entrust request, or null. */
	public static String answer(String uid, String reply) {
		if (StandIn.away(MessageRoutes.class)) return (String) StandIn.call(MessageRoutes.class, "answer", uid, reply);
		synchronized (StandIn.class) {
			Map<String, String> a = findAnswer(uid, reply);
			return a == null ? null : a.get("agree");
		}
	}

	// ------------------------------------------------------------------ routes
	/** The reply for path (a JSONObject envelope or a StandIn.Raw), or null when the path is not this area's. */
	static Object route(String path, Map<String, String> p, HttpExchange ex) throws Exception {
		switch (path) {
		case "/gamm/notify/query": return query(p);
		case "/gamm/notify/types": return types();
		case "/gamm/notify/message": return page(p);
		case "/app/notify/status": return status(p);
		case "/app/notify/service": return service(p);
		case "/gamm/notify/sender": return senderList(p);
		case "/gamm/notify/ban": return ban(p);
		case "/gamm/trusteeship/reply": return reply(p);
		default: return null;
		}
	}

	/** POST udid, uid, tokenring: the account's messages not handed out before, each [id, sender, time, type, content, msg_id, key_value, image_url]. */
	private static JSONObject query(Map<String, String> p) throws Exception {
		String uid = StandIn.auth(p).account.get("uid");
		JSONArray out = new JSONArray();
		for (Map<String, String> m : list(uid)) {
			if (!m.get("sent").isEmpty() || hidden(uid, m)) continue;
			m.put("sent", "1");
			out.put(new JSONArray().put(m.get("id")).put(m.get("sender")).put(m.get("time"))
					.put(Integer.parseInt(m.get("type"))).put(m.get("content")).put(Integer.parseInt(m.get("msg_id")))
					.put(new JSONObject(m.get("key_value"))).put(m.get("image_url")));
		}
		return StandIn.envelope(0, "", out);
	}

	/** The message types [{type_id, name}]. */
	private static JSONObject types() throws Exception {
		JSONArray out = new JSONArray();
		for (Map.Entry<String, String> t : types.entrySet()) {
			out.put(new JSONObject().put("type_id", Integer.parseInt(t.getKey())).put("name", t.getValue()));
		}
		return StandIn.envelope(0, "", out);
	}

	/** GET udid, uid, msgid, tokenring (in the URL): the page of the account's message with that msg_id. */
	private static Object page(Map<String, String> p) throws Exception {
		for (String k : new String[] {"uid", "tokenring"}) { // Base64 put into the URL unencoded: '+' came in as ' '
			if (p.get(k) != null) p.put(k, p.get(k).replace(' ', '+'));
		}
		String uid = StandIn.auth(p).account.get("uid");
		for (Map<String, String> m : list(uid)) {
			if (m.get("msg_id").equals(p.get("msgid"))) {
				String html = "<html><body><h1>" + m.get("sender") + "</h1><p>" + m.get("content") + "</p></body></html>";
				return new StandIn.Raw("text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
			}
		}
		throw new StandIn.Fail(1, "消息不存在");
	}

	/** POST udid, uid, tokenring: {status: the mask of the account's blocked types}. */
	private static JSONObject status(Map<String, String> p) throws Exception {
		String uid = StandIn.auth(p).account.get("uid");
		return StandIn.envelope(0, "", new JSONObject().put("status", mask(uid)));
	}

	/** POST udid, uid, tokenring, stat ON|OFF, type: blocks (ON) or unblocks (OFF) the type for the account. */
	private static JSONObject service(Map<String, String> p) throws Exception {
		String uid = StandIn.auth(p).account.get("uid");
		int type = Integer.parseInt(p.get("type"));
		if ("ON".equals(p.get("stat"))) blockedTypes.put(uid, mask(uid) | type);
		else if ("OFF".equals(p.get("stat"))) blockedTypes.put(uid, mask(uid) & ~type);
		else throw new StandIn.Fail(1, "参数错误");
		return StandIn.envelope(0, "", new JSONObject().put("status", mask(uid)));
	}

	/** POST udid, uid, tokenring: the senders as a JSON array text [{id, name, stat: 1 blocked, 0 not}]. */
	private static JSONObject senderList(Map<String, String> p) throws Exception {
		String uid = StandIn.auth(p).account.get("uid");
		JSONArray out = new JSONArray();
		for (Map.Entry<String, String> s : senders.entrySet()) {
			out.put(new JSONObject().put("id", s.getKey()).put("name", s.getValue())
					.put("stat", blocked(uid).contains(s.getKey()) ? 1 : 0));
		}
		return StandIn.envelope(0, "", out.toString());
	}

	/** POST udid, uid, tokenring, sender and stat (DES of value + time): blocks (ON) or unblocks (OFF) the sender. */
	private static JSONObject ban(Map<String, String> p) throws Exception {
		StandIn.Auth a = StandIn.auth(p);
		String sender = StandIn.stripTs(a.des(p.get("sender"))), stat = StandIn.stripTs(a.des(p.get("stat")));
		if (!senders.containsKey(sender)) throw new StandIn.Fail(1, "发送者不存在");
		Set<String> b = blocked(a.account.get("uid"));
		if ("ON".equals(stat)) b.add(sender);
		else if ("OFF".equals(stat)) b.remove(sender);
		else throw new StandIn.Fail(1, "参数错误");
		return StandIn.envelope(0, "", new JSONObject());
	}

	/** POST udid, uid, tokenring, reply, foruid, agree (DES of value + time): answers the account's entrust request once. */
	private static JSONObject reply(Map<String, String> p) throws Exception {
		StandIn.Auth a = StandIn.auth(p);
		String uid = a.account.get("uid");
		String reply = StandIn.stripTs(a.des(p.get("reply"))), forUid = StandIn.stripTs(a.des(p.get("foruid")));
		String agree = StandIn.stripTs(a.des(p.get("agree")));
		if (!"YES".equals(agree) && !"NO".equals(agree)) throw new StandIn.Fail(1, "参数错误");
		boolean asked = false;
		for (Map<String, String> m : list(uid)) {
			JSONObject kv = new JSONObject(m.get("key_value"));
			asked |= reply.equals(kv.optString("reply")) && forUid.equals(kv.optString("foruid"));
		}
		if (!asked) throw new StandIn.Fail(1, "请求不存在");
		if (findAnswer(uid, reply) != null) throw new StandIn.Fail(-1085, "该请求已处理");
		Map<String, String> answer = new LinkedHashMap<String, String>();
		answer.put("uid", uid); answer.put("reply", reply); answer.put("foruid", forUid); answer.put("agree", agree);
		answers.add(answer);
		EntrustQrRoutes.answered(reply, "YES".equals(agree));
		return StandIn.envelope(0, "", new JSONObject());
	}

	// ------------------------------------------------------------------ helpers
	private static List<Map<String, String>> list(String uid) {
		List<Map<String, String>> l = messages.get(uid);
		return l == null ? new ArrayList<Map<String, String>>() : l;
	}

	private static boolean hidden(String uid, Map<String, String> m) {
		if ((mask(uid) & Integer.parseInt(m.get("type"))) != 0) return true;
		for (String id : blocked(uid)) {
			if (m.get("sender").equals(senders.get(id))) return true;
		}
		return false;
	}

	private static int mask(String uid) {
		Integer m = blockedTypes.get(uid);
		return m == null ? 0 : m;
	}

	private static Set<String> blocked(String uid) {
		Set<String> s = blockedSenders.get(uid);
		if (s == null) blockedSenders.put(uid, s = new HashSet<String>());
		return s;
	}

	private static Map<String, String> findAnswer(String uid, String reply) {
		for (Map<String, String> a : answers) {
			if (a.get("uid").equals(uid) && a.get("reply").equals(reply)) return a;
		}
		return null;
	}
}
