/*
 * Part of the stand-in server (StandIn): the routes and state of the user centre (account info, lock, passpod switch, profile, security questions, game roles).
 * StandIn asks route() for every path it lacks and calls reset() from StandIn.reset(). Public state methods that tests
 * call forward to the system class loader's copy: if (StandIn.away(UserCenterRoutes.class)) return StandIn.call(UserCenterRoutes.class, ...).
 * Account info and lock/unlock answer 88888888 for a restricted account (AccountRoutes.restricted).
 * Account fields kept here (beside StandIn's): tname, state (bit 4 locked), pwd_switch, photo, credits, exp, point, bonus,
 * answers (JSON {question id: answer}), punished (game:zone of the last role forced offline); uploaded photos are served under /upload/.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UserCenterRoutes {
	private UserCenterRoutes() {
	}

	/** The security questions the server offers (id → question). */
	private static final String[][] QUESTIONS = {{"1", "您母亲的姓名是？"}, {"2", "您的出生地是？"}, {"3", "您小学的名称是？"}, {"4", "您的生日是？"}};
	/** The games and their zones (id, name, zone id:zone name ...). */
	private static final String[][] GAMES = {{"11", "星海", "1101:一区", "1102:二区"}, {"12", "风云", "1201:华东一区"}};
	private static final int EXP_PER_LEVEL = 100;

	/** The uploaded photos by file name. */
	private static final Map<String, byte[]> photos = new java.util.HashMap<String, byte[]>();

	static void reset() {
		photos.clear();
	}

	/** The reply for path (a JSONObject envelope or a StandIn.Raw), or null when the path is not this area's. */
	static Object route(String path, Map<String, String> p, HttpExchange ex) throws Exception {
		if (path.equals("/common/account/getinfo") || path.matches("/common/account/(un)?lock")) { // a restricted account is verified first
			JSONObject restricted = AccountRoutes.restricted(StandIn.auth(p), p.get("udid"));
			if (restricted != null) return restricted;
		}
		switch (path) {
		case "/common/account/getinfo": return info(StandIn.auth(p));
		case "/common/account/balance": return balance(StandIn.auth(p));
		case "/common/account/lock": return lock(StandIn.auth(p), true);
		case "/common/account/unlock": return lock(StandIn.auth(p), false);
		case "/gamm/passpod/switch": return passPodSwitch(p, StandIn.auth(p));
		case "/common/account/chgidcard": return changeIdCard(p, StandIn.auth(p), false);
		case "/common/login/chgidcard": return changeIdCard(p, StandIn.auth(p), true);
		case "/common/account/chgpwd": return changePassword(p, StandIn.auth(p));
		case "/common/login/questions": return questions();
		case "/common/login/setanswer": return setAnswer(p, StandIn.auth(p));
		case "/common/login/doanswer": return doAnswer(p, StandIn.auth(p));
		case "/common/game/name": return games();
		case "/common/game/zone": return zones(p.get("id"));
		case "/common/game/punish": return punish(p, StandIn.auth(p));
		default: return path.startsWith("/upload/") && photos.containsKey(path.substring(8))
				? new StandIn.Raw("image/jpeg", photos.get(path.substring(8))) : null;
		}
	}

	private static String des(StandIn.Auth a, String text) throws Exception {
		return StandIn.empty(text) ? "" : StandIn.desEncrypt(a.key, a.iv, text);
	}

	/** A DES field of the request with the app's time stamp dropped ("" when absent). */
	private static String plain(Map<String, String> p, StandIn.Auth a, String k) throws Exception {
		return StandIn.empty(p.get(k)) ? "" : StandIn.stripTs(a.des(p.get(k)));
	}

	/** The account's profile, level and balance; nickname, tname, idcard (masked) and questions DES-encrypted. */
	private static JSONObject info(StandIn.Auth a) throws Exception {
		String idcard = StandIn.field(a.account, "idcard", "");
		int exp = StandIn.num(a.account, "exp");
		JSONObject d = new JSONObject();
		d.put("state", StandIn.num(a.account, "state"));
		d.put("type", adult(idcard) ? 16 : 0); // bit 5: an adult with a checked ID card (not under anti-addiction rules)
		d.put("bindtype", StandIn.empty(a.account.get("phone")) ? 0 : 1);
		d.put("sex", StandIn.num(a.account, "sex"));
		d.put("nickname", des(a, StandIn.field(a.account, "nickname", "")));
		d.put("tname", des(a, StandIn.field(a.account, "tname", "")));
		d.put("idcard", des(a, idcard.isEmpty() ? "" : idcard.substring(0, 6) + "********" + idcard.substring(14)));
		d.put("phonenum", StandIn.field(a.account, "phone", ""));
		d.put("address", StandIn.field(a.account, "address", ""));
		d.put("signature", StandIn.field(a.account, "signature", ""));
		d.put("photo", StandIn.field(a.account, "photo", ""));
		d.put("location", StandIn.field(a.account, "location", ""));
		d.put("credits", StandIn.num(a.account, "credits"));
		d.put("exp", exp);
		d.put("gamm_level", exp / EXP_PER_LEVEL);
		d.put("level_percent", (exp % EXP_PER_LEVEL) / (double) EXP_PER_LEVEL);
		d.put("point", StandIn.field(a.account, "point", "0"));
		d.put("bonus", StandIn.field(a.account, "bonus", "0"));
		d.put("questions", des(a, questionIds(a.account)));
		return StandIn.envelope(0, "", d);
	}

	/** The ids of the account's security questions, "[1,2,4]" ("[]" when none are set). */
	static String questionIds(Map<String, String> account) throws Exception {
		JSONObject answers = new JSONObject(StandIn.field(account, "answers", "{}"));
		StringBuilder ids = new StringBuilder();
		for (java.util.Iterator<String> it = answers.keys(); it.hasNext();) ids.append(ids.length() > 0 ? "," : "").append(it.next());
		return "[" + ids + "]";
	}

	private static JSONObject balance(StandIn.Auth a) throws Exception {
		return StandIn.envelope(0, "", new JSONObject().put("point", StandIn.field(a.account, "point", "0")).put("bonus", StandIn.field(a.account, "bonus", "0")));
	}

	/** Sets or clears the lock bit (4) of the account's state. */
	private static JSONObject lock(StandIn.Auth a, boolean on) throws Exception {
		int state = StandIn.num(a.account, "state");
		a.account.put("state", String.valueOf(on ? state | 4 : state & ~4));
		return StandIn.envelope(0, "", new JSONObject().put("state", a.account.get("state")));
	}

	/** flag DES("ON"|"OFF"), passwd = the device's dynamic password: turns the pass pod password on or off. */
	private static JSONObject passPodSwitch(Map<String, String> p, StandIn.Auth a) throws Exception {
		if (!StandIn.checkDynamicPassword(StandIn.devices().get(p.get("udid")), p.get("passwd"))) throw new StandIn.Fail(3, "动态密码错误");
		String flag = plain(p, a, "flag");
		if (!flag.equals("ON") && !flag.equals("OFF")) throw new StandIn.Fail(1, "参数错误");
		a.account.put("pwd_switch", flag.equals("ON") ? "1" : "0");
		return StandIn.envelope(0, "", new JSONObject());
	}

	/** oldidcard (when one is kept), newidcard, newtname (DES): the real name and ID card; the login form answers the tokenring. */
	private static JSONObject changeIdCard(Map<String, String> p, StandIn.Auth a, boolean login) throws Exception {
		String idcard = plain(p, a, "newidcard").toUpperCase(), name = plain(p, a, "newtname");
		if (!validIdCard(idcard)) throw new StandIn.Fail(1, "身份证号码不正确");
		if (name.isEmpty()) throw new StandIn.Fail(1, "请填写真实姓名");
		String old = StandIn.field(a.account, "idcard", "");
		if (!old.isEmpty() && !old.equalsIgnoreCase(plain(p, a, "oldidcard"))) throw new StandIn.Fail(1, "原身份证号码不正确");
		a.account.put("idcard", idcard);
		a.account.put("tname", name);
		JSONObject d = new JSONObject();
		if (login) d.put("tokenring", StandIn.rsaPrivateEncrypt(a.account.get("token")));
		return StandIn.envelope(0, "", d);
	}

	/** 18 characters: the birth date yyyyMMdd at 7–14 and the ISO 7064 check character of the first 17 digits. */
	static boolean validIdCard(String id) {
		if (!id.matches("\\d{17}[\\dX]")) return false;
		try {
			java.time.LocalDate.parse(id.substring(6, 14), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
		} catch (java.time.format.DateTimeParseException e) {
			return false;
		}
		int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
		return "10X98765432".charAt(sum % 11) == id.charAt(17);
	}

	private static boolean adult(String id) {
		return !id.isEmpty() && !java.time.LocalDate.parse(id.substring(6, 14), java.time.format.DateTimeFormatter.BASIC_ISO_DATE)
				.plusYears(18).isAfter(java.time.LocalDate.now());
	}

	/** newpasswd (DES): the account's new password. */
	private static JSONObject changePassword(Map<String, String> p, StandIn.Auth a) throws Exception {
		String pwd = plain(p, a, "newpasswd");
		if (pwd.isEmpty()) throw new StandIn.Fail(1, "密码不能为空");
		a.account.put("password", pwd);
		return StandIn.envelope(0, "", new JSONObject());
	}

	private static JSONObject questions() throws Exception {
		JSONObject d = new JSONObject();
		for (String[] q : QUESTIONS) d.put(q[0], q[1]);
		return StandIn.envelope(0, "", d);
	}

	/** questions = DES(JSON {id: answer}): three different known questions with answers. */
	private static JSONObject readAnswers(Map<String, String> p, StandIn.Auth a) throws Exception {
		JSONObject given = new JSONObject(plain(p, a, "questions"));
		if (given.length() != 3) throw new StandIn.Fail(1, "请设置三个不同的密保问题");
		for (java.util.Iterator<String> it = given.keys(); it.hasNext();) {
			String id = it.next();
			boolean known = false;
			for (String[] q : QUESTIONS) known |= q[0].equals(id);
			if (!known || given.getString(id).trim().isEmpty()) throw new StandIn.Fail(1, "密保问题不正确");
		}
		return given;
	}

	private static JSONObject setAnswer(Map<String, String> p, StandIn.Auth a) throws Exception {
		a.account.put("answers", readAnswers(p, a).toString());
		return StandIn.envelope(0, "", new JSONObject());
	}

	/** Right answers to the account's questions release it from every device's pass pod. */
	private static JSONObject doAnswer(Map<String, String> p, StandIn.Auth a) throws Exception {
		JSONObject kept = new JSONObject(StandIn.field(a.account, "answers", "{}")), given = readAnswers(p, a);
		for (java.util.Iterator<String> it = kept.keys(); it.hasNext();) {
			String id = it.next();
			if (!kept.getString(id).equals(given.optString(id))) throw new StandIn.Fail(1, "密保答案不正确");
		}
		if (kept.length() == 0) throw new StandIn.Fail(1, "未设置密保问题");
		for (List<String> uids : StandIn.bound.values()) uids.remove(a.account.get("uid"));
		return StandIn.envelope(0, "", new JSONObject());
	}

	private static JSONObject games() throws Exception {
		JSONArray d = new JSONArray();
		for (String[] g : GAMES) d.put(new JSONObject().put("id", g[0]).put("name", g[1]));
		return StandIn.envelope(0, "", d);
	}

	private static JSONObject zones(String game) throws Exception {
		for (String[] g : GAMES) {
			if (!g[0].equals(game)) continue;
			JSONArray d = new JSONArray();
			for (int i = 2; i < g.length; i++) d.put(new JSONObject().put("zid", g[i].split(":")[0]).put("zone", g[i].split(":")[1]));
			return StandIn.envelope(0, "", d);
		}
		throw new StandIn.Fail(1, "游戏不存在");
	}

	/** game, zone (DES): forces the account's role in that zone offline. */
	private static JSONObject punish(Map<String, String> p, StandIn.Auth a) throws Exception {
		String game = plain(p, a, "game"), zone = plain(p, a, "zone");
		boolean found = false;
		for (String[] g : GAMES) {
			for (int i = 2; i < g.length; i++) found |= g[0].equals(game) && g[i].startsWith(zone + ":");
		}
		if (!found) throw new StandIn.Fail(1, "游戏区不存在");
		a.account.put("punished", game + ":" + zone);
		return StandIn.envelope(0, "", new JSONObject());
	}

	/** The multipart chginfo upload (udid, uid, tokenring, _version and the image part): keeps the photo; StandIn's chginfo hands multipart bodies here. */
	static Object avatar(Map<String, String> p, HttpExchange ex) throws Exception {
		String body = new String((byte[]) ex.getAttribute("body"), StandardCharsets.ISO_8859_1);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		String photo = null;
		for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?s)name=\"([^\"]*)\"(; filename=\"[^\"]*\")?.*?\r?\n\r?\n(.*?)\r?\n\\z").matcher(part);
			if (!m.find()) continue;
			String value = m.group(3);
			if (m.group(2) != null) photo = value;
			else p.put(m.group(1), value);
		}
		StandIn.Auth a = StandIn.auth(p);
		if (photo == null || photo.isEmpty()) throw new StandIn.Fail(1, "请选择头像");
		a.account.put("photo", a.account.get("uid") + ".jpg");
		photos.put(a.account.get("photo"), photo.getBytes(StandardCharsets.ISO_8859_1));
		return StandIn.envelope(0, "", new JSONObject().put("photo", a.account.get("photo")));
	}
}
