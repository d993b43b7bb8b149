/*
 * Part of the stand-in server (StandIn): the routes and state of the login (login, phone/ID-card/passpod/matrix-card verification, passpod recovery, binding).
 * StandIn asks route() for every path it lacks and calls reset() from StandIn.reset(). Public state methods that tests
 * call forward to the system class loader's copy: if (StandIn.away(LoginRoutes.class)) return StandIn.call(LoginRoutes.class, ...).
 * Account fields read here besides StandIn's: bindtype (&1 matrix card, &2 passpod), type (16 = anti-addiction check),
 * state, card (the matrix card, "A1=12,B3=34,..."), coordinate (the cells last asked for), answers (the security questions,
 * UserCenterRoutes), photo, credits, exp, gamm_level, level_percent, point, bonus.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONObject;

public final class LoginRoutes {
	private static final SecureRandom RANDOM = new SecureRandom();
	// imgcode -> the captcha's text (each is used once)
	private static final Map<String, String> captchas = new LinkedHashMap<String, String>();

	private LoginRoutes() {
	}

	static void reset() {
		captchas.clear();
	}

	/** The text of the captcha image handed out under imgcode, or null once it was used. */
	public static String captcha(String imgcode) {
		if (StandIn.away(LoginRoutes.class)) return (String) StandIn.call(LoginRoutes.class, "captcha", imgcode);
		synchronized (StandIn.class) { return captchas.get(imgcode); }
	}

	/** The reply for path (a JSONObject envelope or a StandIn.Raw), or null when the path is not this area's. */
	static Object route(String path, Map<String, String> p, HttpExchange ex) throws Exception {
		switch (path) {
		case "/common/help/seccode": return secCode();
		case "/common/login/account": return login(p);
		case "/common/login/phone": return phoneLogin(p);
		case "/gamm/phone/checkmpcode": return checkMpCode(p);
		case "/common/login/idcard": return idCardLogin(p);
		case "/common/login/passpod": return passPodLogin(p);
		case "/common/login/mts": return cardLogin(p);
		case "/common/login/initpwd": return initPwdLogin(p);
		case "/gamm/passpod/bind": return bind(p);
		case "/gamm/passpod/unbind": // PhoneVerifyLoginActivity sends mpcode; usermanage.AccountTabActivity sends neither
		case "/app/passpod/unbind": return unbind(p); // NonAddictedIdentificationActivity sends idcard
		default: return null;
		}
	}

	/** A new 4-character captcha: {imgcode, img (Base64 PNG showing the text)}. */
	private static JSONObject secCode() throws Exception {
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789", text = "";
		while (text.length() < 4) text += chars.charAt(RANDOM.nextInt(chars.length()));
		String imgcode = StandIn.randomHex(16);
		captchas.put(imgcode, text);
		BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 80, 30);
		g.setColor(Color.BLUE);
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 20));
		g.drawString(text, 12, 22);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		JSONObject data = new JSONObject();
		data.put("imgcode", imgcode);
		data.put("img", Base64.getEncoder().encodeToString(png.toByteArray()));
		return StandIn.envelope(0, "", data);
	}

	/** POST udid, account, pwd [, seccode, imgcode] (each RSA(x + ts), Base64): the account's state and its token. */
	private static JSONObject login(Map<String, String> p) throws Exception {
		Map<String, String> d = StandIn.devices().get(p.get("udid"));
		if (d == null) throw new StandIn.Fail(1, "设备未注册");
		// a captcha is asked where one was handed out: the login screen names it (imgcode); another app's sign-in shows none
		if (!StandIn.empty(p.get("imgcode"))) {
			String want = captchas.remove(rsa(p.get("imgcode")));
			if (want == null || !want.equalsIgnoreCase(rsa(p.get("seccode")))) throw new StandIn.Fail(1, "验证码错误");
		}
		String name = rsa(p.get("account")), pwd = rsa(p.get("pwd"));
		Map<String, String> a = StandIn.accountBy("account", name);
		if (a == null || !pwd.equals(a.get("password"))) throw new StandIn.Fail(1, "帐号或密码错误");
		if ((StandIn.num(a, "bindtype") & 1) != 0) a.put("coordinate", cells(a));
		JSONObject data = profile(a, d, false);
		data.put("hasIdCard", StandIn.empty(a.get("idcard")) ? 0 : 1);
		data.put("coordinate", StandIn.field(a, "coordinate", ""));
		for (String k : new String[] {"credits", "exp", "gamm_level"}) data.put(k, StandIn.num(a, k));
		data.put("level_percent", Double.parseDouble(StandIn.field(a, "level_percent", "0")));
		data.put("point", StandIn.field(a, "point", "0"));
		data.put("bonus", StandIn.field(a, "bonus", "0"));
		return StandIn.envelope(0, "", data);
	}

	/** POST udid, uid, tokenring, mpcode (the SMS code sent to the account's phone). */
	private static JSONObject phoneLogin(Map<String, String> p) throws Exception {
		StandIn.Auth a = StandIn.auth(p);
		if (!StandIn.checkSmsCode(a.account.get("phone"), p.get("mpcode"))) throw new StandIn.Fail(1, "验证码错误");
		AccountRoutes.verified(a, p.get("udid"));
		return StandIn.envelope(0, "", profile(a.account, StandIn.devices().get(p.get("udid")), true));
	}

	/** POST udid, uid, tokenring, mpcode, operation (DES "change-phone" + ts): the code before changing the phone. */
	private static JSONObject checkMpCode(Map<String, String> p) throws Exception {
		StandIn.Auth a = StandIn.auth(p);
		if (!"change-phone".equals(StandIn.stripTs(a.des(p.get("operation"))))) throw new StandIn.Fail(1, "操作无效");
		if (!StandIn.checkSmsCode(a.account.get("phone"), p.get("mpcode"))) throw new StandIn.Fail(1, "验证码错误");
		return StandIn.envelope(0, "", new JSONObject());
	}

	/** POST udid, uid, idcard (DES), tokenring: the ID number checked; whether the passpod on another device must be asked. */
	private static JSONObject idCardLogin(Map<String, String> p) throws Exception {
		StandIn.Auth a = StandIn.auth(p);
		String idcard = StandIn.stripTs(a.des(p.get("idcard")));
		if (StandIn.empty(idcard) || !idcard.equalsIgnoreCase(a.account.get("idcard"))) throw new StandIn.Fail(1, "身份证号码错误");
		AccountRoutes.verified(a, p.get("udid"));
		JSONObject data = profile(a.account, StandIn.devices().get(p.get("udid")), true);
		data.put("passpod_check", desOut(a, otherDevice(a, p.get("udid")) != null ? "1" : "0"));
		String questions = UserCenterRoutes.questionIds(a.account); // the security questions set in the user centre
		data.put("questions", desOut(a, questions));
		data.put("allow_answer", desOut(a, questions.equals("[]") ? "0" : "1"));
		return StandIn.envelope(0, "", data);
	}

	/** POST udid, uid, tokenring, passwd: the dynamic password shown by the device that holds the account's passpod. */
	private static JSONObject passPodLogin(Map<String, String> p) throws Exception {
		StandIn.Auth a = StandIn.auth(p);
		Map<String, String> other = otherDevice(a, p.get("udid"));
		if (other == null || !StandIn.checkDynamicPassword(other, p.get("passwd"))) throw new StandIn.Fail(1, "动态密码错误");
		return token(a);
	}

	/** POST udid, uid, tokenring, passwd: the values of the three matrix-card cells asked for at login, in order. */
	private static JSONObject cardLogin(Map<String, String> p) throws Exception {
		StandIn.Auth a = StandIn.auth(p);
		String coordinate = StandIn.field(a.account, "coordinate", ""), want = "";
		Map<String, String> card = card(a.account);
		for (int i = 0; i + 2 <= coordinate.length(); i += 2) want += card.get(coordinate.substring(i, i + 2));
		if (coordinate.isEmpty() || !want.equals(p.get("passwd"))) throw new StandIn.Fail(1, "密保卡输入错误");
		a.account.remove("coordinate");
		return token(a);
	}

	/** POST udid, uid, tokenring, initpwd, sn (DES): the serial number and initial password of a passpod bound to the account. */
	private static JSONObject initPwdLogin(Map<String, String> p) throws Exception {
		StandIn.Auth a = StandIn.auth(p);
		String sn = StandIn.stripTs(a.des(p.get("sn")));
		for (Map<String, String> d : StandIn.devices().values()) {
			if (sn.equals(d.get("sn")) && d.get("initpwd").equals(p.get("initpwd"))
					&& StandIn.boundList(d.get("udid")).contains(a.account.get("uid"))) return token(a);
		}
		throw new StandIn.Fail(1, "序列号或初始密码错误");
	}

	/** POST udid, uid, sn (DES), passwd (the device's dynamic password), tokenring: binds the account to the device. */
	private static JSONObject bind(Map<String, String> p) throws Exception {
		StandIn.Auth a = StandIn.auth(p);
		Map<String, String> d = StandIn.devices().get(p.get("udid"));
		if (StandIn.empty(d.get("sn")) || !d.get("sn").equals(StandIn.stripTs(a.des(p.get("sn"))))) throw new StandIn.Fail(1, "序列号错误");
		if (!StandIn.checkDynamicPassword(d, p.get("passwd"))) throw new StandIn.Fail(1, "动态密码错误");
		List<String> l = StandIn.boundList(d.get("udid"));
		if (!l.contains(a.account.get("uid"))) l.add(a.account.get("uid"));
		JSONObject data = new JSONObject();
		data.put("tokenring", StandIn.rsaPrivateEncrypt(a.account.get("token")));
		data.put("nickname", a.account.get("nickname"));
		data.put("photo", StandIn.field(a.account, "photo", ""));
		return StandIn.envelope(0, "", data);
	}

	/** POST udid, uid, tokenring and mpcode (the SMS code) or idcard (DES) when given: unbinds the account from the device. */
	private static JSONObject unbind(Map<String, String> p) throws Exception {
		StandIn.Auth a = StandIn.auth(p);
		if (p.containsKey("mpcode") && !StandIn.checkSmsCode(a.account.get("phone"), p.get("mpcode"))) throw new StandIn.Fail(1, "验证码错误");
		if (p.containsKey("idcard") && (StandIn.empty(a.account.get("idcard"))
				|| !StandIn.stripTs(a.des(p.get("idcard"))).equalsIgnoreCase(a.account.get("idcard")))) {
			throw new StandIn.Fail(1, "身份证号码错误");
		}
		StandIn.boundList(p.get("udid")).remove(a.account.get("uid"));
		return StandIn.envelope(0, "", new JSONObject());
	}

	// ------------------------------------------------------------------ helpers
	/** The account as the verification replies give it; account, uid and phonenum DES-encrypted. */
	private static JSONObject profile(Map<String, String> a, Map<String, String> d, boolean withNick) throws Exception {
		String key = com.galbevel.lib.crypto.DesCipher.md5(a.get("token")).substring(0, 24);
		String iv = com.galbevel.lib.crypto.DesCipher.md5(d.get("rsaPwd")).substring(0, 8);
		JSONObject data = new JSONObject();
		data.put("tokenring", StandIn.rsaPrivateEncrypt(a.get("token")));
		data.put("account", StandIn.desEncrypt(key, iv, a.get("account")));
		data.put("uid", StandIn.desEncrypt(key, iv, a.get("uid")));
		data.put("phonenum", StandIn.empty(a.get("phone")) ? "" : StandIn.desEncrypt(key, iv, a.get("phone")));
		data.put("isbindPhone", StandIn.empty(a.get("phone")) ? 0 : 1);
		for (String k : new String[] {"bindtype", "state", "type"}) data.put(k, StandIn.num(a, k));
		if (withNick) {
			data.put("nickname", a.get("nickname"));
			data.put("photo", StandIn.field(a, "photo", ""));
		}
		return data;
	}

	private static JSONObject token(StandIn.Auth a) throws Exception {
		return StandIn.envelope(0, "", new JSONObject().put("tokenring", StandIn.rsaPrivateEncrypt(a.account.get("token"))));
	}

	/** Another device the account is bound to (where its passpod is), or null. */
	private static Map<String, String> otherDevice(StandIn.Auth a, String udid) {
		for (Map<String, String> d : StandIn.devices().values()) {
			if (!d.get("udid").equals(udid) && StandIn.boundList(d.get("udid")).contains(a.account.get("uid"))) return d;
		}
		return null;
	}

	/** Three different cells of the account's matrix card, e.g. "A1B3C5". */
	private static String cells(Map<String, String> a) {
		List<String> all = new ArrayList<String>(card(a).keySet());
		Collections.shuffle(all, RANDOM);
		String out = "";
		for (String c : all.subList(0, Math.min(3, all.size()))) out += c;
		return out;
	}

	private static Map<String, String> card(Map<String, String> a) {
		Map<String, String> card = new LinkedHashMap<String, String>();
		for (String cell : StandIn.field(a, "card", "").split(",")) {
			String[] kv = cell.split("=");
			if (kv.length == 2) card.put(kv[0].trim(), kv[1].trim());
		}
		return card;
	}

	private static String desOut(StandIn.Auth a, String text) throws Exception {
		return StandIn.desEncrypt(a.key, a.iv, text);
	}

	private static String rsa(String b64) throws Exception {
		if (StandIn.empty(b64)) return "";
		return StandIn.stripTs(StandIn.rsaPrivateDecrypt(b64));
	}

}
