/*
 * Part of the stand-in server (StandIn): the routes and state of the More tab (feedback, update check, app recommendations, share reports).
 * StandIn asks route() for every path it lacks and calls reset() from StandIn.reset(). Public state methods that tests
 * call forward to the system class loader's copy: if (StandIn.away(MoreRoutes.class)) return StandIn.call(MoreRoutes.class, ...).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MoreRoutes {
	// feedback conversation id -> its replies in order, each "user:text" or "dev:text"
	private static final Map<String, List<String>> feedback = new LinkedHashMap<String, List<String>>();
	// feedback conversation id -> developer replies written but not yet fetched by the device
	private static final Map<String, List<String>> pendingDev = new LinkedHashMap<String, List<String>>();
	// suggestions of the feedback form: {uid, suggestion, _version}
	private static final List<Map<String, String>> suggestions = new ArrayList<Map<String, String>>();
	// share reports: {uid, channel}
	private static final List<Map<String, String>> shares = new ArrayList<Map<String, String>>();
	// recommended apps: {appname, slogan, icon, address_android}
	private static final List<Map<String, String>> apps = new ArrayList<Map<String, String>>();
	// the latest release: {version, notes, url}, or null while none is published
	private static Map<String, String> latest;

	private MoreRoutes() {
	}

	static void reset() {
		feedback.clear(); pendingDev.clear(); suggestions.clear(); shares.clear(); apps.clear();
		latest = null;
	}

	/** A developer reply for every feedback conversation the stand-in knows; devices get it at their next sync. */
	public static void addDevReply(String text) {
		if (StandIn.away(MoreRoutes.class)) { StandIn.call(MoreRoutes.class, "addDevReply", text); return; }
		synchronized (StandIn.class) {
			for (String id : feedback.keySet()) pendingDev.get(id).add(text);
		}
	}

	/** The replies of every feedback conversation, in order, each "user:text" or "dev:text". */
	public static List<String> feedbackReplies() {
		if (StandIn.away(MoreRoutes.class)) return StandIn.castList(StandIn.call(MoreRoutes.class, "feedbackReplies"));
		synchronized (StandIn.class) {
			List<String> all = new ArrayList<String>();
			for (List<String> l : feedback.values()) all.addAll(l);
			return all;
		}
	}

	/** The suggestions sent with the feedback form, oldest first: {uid, suggestion, _version}. */
	public static List<Map<String, String>> suggestions() {
		if (StandIn.away(MoreRoutes.class)) return cast(StandIn.call(MoreRoutes.class, "suggestions"));
		synchronized (StandIn.class) { return copies(suggestions); }
	}

	/** The shares reported, oldest first: {uid, channel}. */
	public static List<Map<String, String>> shares() {
		if (StandIn.away(MoreRoutes.class)) return cast(StandIn.call(MoreRoutes.class, "shares"));
		synchronized (StandIn.class) { return copies(shares); }
	}

	/** Adds an app to the recommendation list; address is its download link. */
	public static void addApp(String name, String slogan, String icon, String address) {
		if (StandIn.away(MoreRoutes.class)) { StandIn.call(MoreRoutes.class, "addApp", name, slogan, icon, address); return; }
		Map<String, String> a = new LinkedHashMap<String, String>();
		a.put("appname", name); a.put("slogan", slogan); a.put("icon", icon); a.put("address_android", address);
		synchronized (StandIn.class) { apps.add(a); }
	}

	/** Publishes a release of the app: its version name, release notes and download link. */
	public static void setLatestVersion(String version, String notes, String url) {
		if (StandIn.away(MoreRoutes.class)) { StandIn.call(MoreRoutes.class, "setLatestVersion", version, notes, url); return; }
		Map<String, String> v = new LinkedHashMap<String, String>();
		v.put("version", version); v.put("notes", notes); v.put("url", url);
		synchronized (StandIn.class) { latest = v; }
	}

	/** The reply for path (a JSONObject envelope or a StandIn.Raw), or null when the path is not this area's. */
	static Object route(String path, Map<String, String> p, HttpExchange ex) throws Exception {
		switch (path) {
		case "/umeng/fb/sync": return feedbackSync(p);
		case "/common/help/suggest": return suggest(p);
		case "/common/help/share": return share(p);
		case "/common/help/recommend": return recommend();
		case "/common/help/version": return version();
		default:
			if (path.startsWith("/download/") && "downloads.example".equals(ex.getRequestHeaders().getFirst("Host")) && published(path))
				return new StandIn.Raw("application/vnd.android.package-archive",
					("package " + path.substring(10)).getBytes(StandardCharsets.UTF_8));
			return null;
		}
	}

	/** Whether the path is the download link of the published release or of a recommended app. */
	private static boolean published(String path) throws Exception {
		String link = "http://downloads.example" + path;
		if (latest != null && link.equals(latest.get("url"))) return true;
		for (Map<String, String> a : apps) if (link.equals(URLDecoder.decode(a.get("address_android"), "UTF-8"))) return true;
		return false;
	}

	/** POST id (the device's conversation), replies (JSON array of the user's new texts): keeps them; answers the developer replies not yet fetched. */
	private static JSONObject feedbackSync(Map<String, String> p) throws Exception {
		String id = p.get("id");
		if (StandIn.empty(id)) throw new StandIn.Fail(1, "no conversation");
		if (!feedback.containsKey(id)) { feedback.put(id, new ArrayList<String>()); pendingDev.put(id, new ArrayList<String>()); }
		JSONArray in = new JSONArray(StandIn.empty(p.get("replies")) ? "[]" : p.get("replies"));
		for (int i = 0; i < in.length(); i++) feedback.get(id).add("user:" + in.getString(i));
		JSONArray out = new JSONArray();
		for (String text : pendingDev.get(id)) {
			feedback.get(id).add("dev:" + text);
			out.put(text);
		}
		pendingDev.get(id).clear();
		return StandIn.envelope(0, "", out);
	}

	/** POST udid, uid, tokenring, suggestion, _version: keeps the suggestion of the signed-in account. */
	private static JSONObject suggest(Map<String, String> p) throws Exception {
		StandIn.Auth a = StandIn.auth(p);
		if (StandIn.empty(p.get("suggestion"))) throw new StandIn.Fail(1, "请输入反馈内容");
		Map<String, String> s = new LinkedHashMap<String, String>();
		s.put("uid", a.account.get("uid")); s.put("suggestion", p.get("suggestion")); s.put("_version", p.get("_version"));
		suggestions.add(s);
		return StandIn.envelope(0, "", new JSONObject());
	}

	/** POST udid, uid, tokenring, channel: records the share; dataObject is a JSON string holding msg. */
	private static JSONObject share(Map<String, String> p) throws Exception {
		StandIn.Auth a = StandIn.auth(p);
		Map<String, String> s = new LinkedHashMap<String, String>();
		s.put("uid", a.account.get("uid")); s.put("channel", p.get("channel"));
		shares.add(s);
		int count = 0;
		for (Map<String, String> each : shares) if (each.get("uid").equals(s.get("uid"))) count++;
		return StandIn.envelope(0, "", new JSONObject().put("msg", "分享成功，已分享" + count + "次").toString());
	}

	/** GET: the recommended apps with their sequence numbers; [] when there are none. */
	private static JSONObject recommend() throws Exception {
		JSONArray list = new JSONArray();
		for (int i = 0; i < apps.size(); i++) list.put(new JSONObject(apps.get(i)).put("sequence", i + 1));
		return StandIn.envelope(0, "", list);
	}

	/** GET: the latest release {version, notes, url}. */
	private static JSONObject version() throws Exception {
		if (latest == null) throw new StandIn.Fail(1, "暂无版本信息");
		return StandIn.envelope(0, "", new JSONObject(latest));
	}

	private static List<Map<String, String>> copies(List<Map<String, String>> l) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : l) out.add(StandIn.copy(m));
		return out;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, String>> cast(Object o) {
		return (List<Map<String, String>>) o;
	}
}
