/*
 * Stand-in for the app's servers: every host the code names (api.example, service.example, service.app.example, ...
 * listed in src/test/resources/hosts) reaches this one small com.sun.net.httpserver server on 127.0.0.1:80 (http) and
 * :443 (https, key and certificate in src/test/resources/standin.p12). Started once per test JVM; a file lock makes a
 * second JVM wait. State lives in memory: registered devices, accounts, ads, received logs and a clock offset.
 * Replies use the app's envelope {code, strInfo, dataObject} and are computed from the request and that state.
 * Wire rules (notes/CONTRACT.md): an RSA key pair whose public half goes to the device at registration; DES through
 * the project's com.galbevel.lib.crypto.DesCipher; the dynamic password through giant.account.NumericCodeGenerator.
 * The state lives in the system class loader's copy of this class; a Robolectric sandbox has its own copy, so every
 * public state method called from a sandbox copy forwards itself to the system copy (see CONTRACT.md).
 */
package standin;

import com.galbevel.lib.crypto.DesCipher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import giant.account.NumericCodeGenerator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StandIn {
	private static final char[] PW = "changeit".toCharArray();
	private static final SecureRandom RANDOM = new SecureRandom();
	private static Object keep; // lock + servers, for the JVM's life
	private static KeyPair rsa; // made once per JVM

	// udid -> {udid, deviceid, rsaPwd, sn, token, initpwd, mac, model, os, _version}
	private static final Map<String, Map<String, String>> devices = new LinkedHashMap<String, Map<String, String>>();
	// uid -> {uid, account, password, token, idcard, phone, nickname, sex, location, signature}
	private static final Map<String, Map<String, String>> accounts = new LinkedHashMap<String, Map<String, String>>();
	// ad key (ADR_startup_ad, skin_header_img, ...) -> {type, url, show_text, img_url}
	private static final Map<String, Map<String, String>> ads = new LinkedHashMap<String, Map<String, String>>();
	private static final List<Map<String, String>> logs = new ArrayList<Map<String, String>>();
	// paths asked over plain HTTP (port 80)
	private static final List<String> plainPaths = new ArrayList<String>();
	// udid -> uids of the accounts bound to that device, in bind order (the first is the default unless set)
	static final Map<String, List<String>> bound = new LinkedHashMap<String, List<String>>();
	// phone number -> the last SMS code sent to it
	static final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
	private static String startupImg = "";
	private static long clockOffset;

	// ------------------------------------------------------------------ start
	/** Call from a base class's @BeforeClass. Starts once per JVM even if there are several Robolectric sandboxes. */
	public static void ensureStarted() throws Exception {
		home().getMethod("startOnce").invoke(null);
	}

	public static synchronized void startOnce() throws Exception {
		if (keep != null) return;
		FileChannel ch = FileChannel.open(Paths.get("/tmp/standin-80-443.lock"), StandardOpenOption.CREATE,
				StandardOpenOption.WRITE);
		FileLock lock;
		long deadline = System.currentTimeMillis() + 600000;
		while ((lock = ch.tryLock()) == null) { // another JVM owns :80/:443, so wait
			if (System.currentTimeMillis() > deadline) throw new IllegalStateException("ports 80/443 busy");
			Thread.sleep(200);
		}
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
		gen.initialize(1024);
		rsa = gen.generateKeyPair();
		InetAddress lo = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
		final HttpServer http = HttpServer.create(new InetSocketAddress(lo, 80), 0);
		final HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = StandIn.class.getResourceAsStream("/standin.p12")) {
			ks.load(in, PW);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(ks, PW);
		SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
		ctx.init(kmf.getKeyManagers(), null, null);
		https.setHttpsConfigurator(new HttpsConfigurator(ctx));
		ExecutorService pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin");
			t.setDaemon(true);
			return t;
		});
		for (HttpServer s : new HttpServer[] {http, https}) {
			s.createContext("/", StandIn::handle);
			s.setExecutor(pool);
		}
		Thread st = new Thread(() -> { http.start(); https.start(); }); // dispatchers inherit daemon status
		st.setDaemon(true);
		st.start();
		st.join();
		keep = new Object[] {ch, lock, http, https};
	}

	// ------------------------------------------------------------------ state API (tests)
	/** Forgets devices, accounts, ads, logs, the plain-HTTP paths, the startup image and the clock offset (the RSA key pair stays). */
	public static void reset() {
		if (away()) { call("reset"); return; }
		synchronized (StandIn.class) {
			devices.clear(); accounts.clear(); ads.clear(); logs.clear(); bound.clear(); smsCodes.clear(); plainPaths.clear();
			startupImg = "";
			clockOffset = 0;
			LoginRoutes.reset(); AccountRoutes.reset(); UserCenterRoutes.reset(); PayRoutes.reset(); EntrustQrRoutes.reset();
			MessageRoutes.reset(); MoreRoutes.reset(); PluginRoutes.reset(); ThirdAppRoutes.reset(); JPushRoutes.reset();
		}
	}

	/** The server clock is the system clock plus this offset. */
	public static void setClockOffsetMillis(long offset) {
		if (away()) { call("setClockOffsetMillis", offset); return; }
		clockOffset = offset;
	}

	public static long serverTimeMillis() {
		if (away()) return (Long) call("serverTimeMillis");
		return System.currentTimeMillis() + clockOffset;
	}

	/** An account the stand-in knows; token is the account's tokenring (what the app keeps as the user's token). */
	public static void addAccount(String account, String password, String uid, String token) {
		if (away()) { call("addAccount", account, password, uid, token); return; }
		Map<String, String> a = new LinkedHashMap<String, String>();
		a.put("uid", uid); a.put("account", account); a.put("password", password); a.put("token", token);
		a.put("idcard", ""); a.put("phone", ""); a.put("nickname", ""); a.put("sex", "");
		a.put("location", ""); a.put("signature", "");
		synchronized (StandIn.class) { accounts.put(uid, a); }
	}

	/** Sets one field of an account (idcard, phone, nickname, password, ...). */
	public static void setAccountField(String uid, String field, String value) {
		if (away()) { call("setAccountField", uid, field, value); return; }
		synchronized (StandIn.class) { accounts.get(uid).put(field, value); }
	}

	/** A copy of the account, or null. */
	public static Map<String, String> account(String uid) {
		if (away()) return cast(call("account", uid));
		synchronized (StandIn.class) { return copy(accounts.get(uid)); }
	}

	/** Registers a device as the device route does; withPassPod also gives it its serial number, token and init password. */
	public static Map<String, String> registerDevice(String deviceid, boolean withPassPod) {
		if (away()) return cast(call("registerDevice", deviceid, withPassPod));
		synchronized (StandIn.class) {
			Map<String, String> d = deviceOrNew(deviceid);
			if (withPassPod) givePassPod(d);
			Map<String, String> c = copy(d);
			c.put("rsakey", publicPem());
			return c;
		}
	}

	/** A copy of the device (udid, deviceid, rsaPwd, sn, token, initpwd, ...), or null. */
	public static Map<String, String> device(String udid) {
		if (away()) return cast(call("device", udid));
		synchronized (StandIn.class) { return copy(devices.get(udid)); }
	}

	/** The 8-digit dynamic password of the device for the server's current minute ("" when it has no pass pod). */
	public static String dynamicPassword(String udid) {
		if (away()) return (String) call("dynamicPassword", udid);
		Map<String, String> d = device(udid);
		return d == null ? "" : passwordAt(d, serverTimeMillis());
	}

	/** Binds the account to the device (the device's list of bound accounts, in order). */
	public static void bind(String udid, String uid) {
		if (away()) { call("bind", udid, uid); return; }
		synchronized (StandIn.class) {
			List<String> l = boundList(udid);
			if (!l.contains(uid)) l.add(uid);
		}
	}

	/** Unbinds the account from the device. */
	public static void unbind(String udid, String uid) {
		if (away()) { call("unbind", udid, uid); return; }
		synchronized (StandIn.class) { boundList(udid).remove(uid); }
	}

	/** The uids bound to the device, in order. */
	public static List<String> boundUids(String udid) {
		if (away()) return castList(call("boundUids", udid));
		synchronized (StandIn.class) { return new ArrayList<String>(boundList(udid)); }
	}

	/** The last SMS code the sendmpcode route sent to the phone, or null. */
	public static String smsCode(String phone) {
		if (away()) return (String) call("smsCode", phone);
		synchronized (StandIn.class) { return smsCodes.get(phone); }
	}

	/** An ad for /common/help/adlist (key e.g. ADR_startup_ad, skin_header_img); type null removes it. */
	public static void setAd(String key, String type, String url, String showText, String imgUrl) {
		if (away()) { call("setAd", key, type, url, showText, imgUrl); return; }
		synchronized (StandIn.class) {
			if (type == null) { ads.remove(key); return; }
			Map<String, String> ad = new LinkedHashMap<String, String>();
			ad.put("type", type); ad.put("url", url); ad.put("show_text", showText); ad.put("img_url", imgUrl);
			ads.put(key, ad);
		}
	}

	public static void setStartupImg(String url) {
		if (away()) { call("setStartupImg", url); return; }
		startupImg = url;
	}

	/** The last log the app sent (path, type, data, os, appversion, time), or null. */
	public static Map<String, String> lastLog() {
		if (away()) return cast(call("lastLog"));
		synchronized (StandIn.class) { return logs.isEmpty() ? null : copy(logs.get(logs.size() - 1)); }
	}

	/** The paths asked over plain HTTP, not TLS, since the last reset. */
	public static List<String> plainPaths() {
		if (away()) return castList(call("plainPaths"));
		synchronized (StandIn.class) { return new ArrayList<String>(plainPaths); }
	}

	// ------------------------------------------------------------------ HTTP
	static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> p = new HashMap<String, String>();
		form(ex.getRequestURI().getRawQuery(), p);
		byte[] body = readAll(ex.getRequestBody());
		ex.setAttribute("body", body); // multipart uploads: routes read the raw body
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.startsWith("multipart/")) form(new String(body, StandardCharsets.ISO_8859_1), p);
		String host = ex.getRequestHeaders().getFirst("Host");
		Object reply;
		int status = 200;
		try {
			synchronized (StandIn.class) {
				if (!(ex instanceof HttpsExchange)) plainPaths.add(path);
				reply = route(path, p, ex);
			}
			if (reply == null) {
				status = 404;
				reply = envelope(404, "no route " + host + path, new JSONObject());
			}
		} catch (Fail f) {
			reply = envelope(f.code, f.getMessage(), new JSONObject());
		} catch (Exception e) {
			status = 500;
			reply = envelope(500, String.valueOf(e), new JSONObject());
		}
		byte[] out = reply instanceof Raw ? ((Raw) reply).body : reply.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type",
				reply instanceof Raw ? ((Raw) reply).type : "application/json; charset=UTF-8");
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** A reply that is not the JSON envelope (an image, a page, a file). */
	static final class Raw {
		final String type;
		final byte[] body;

		Raw(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}
	}

	/** Routes by path; the same path answers on every host. Paths not here go to each area's route(path, p, ex). */
	private static Object route(String path, Map<String, String> p, HttpExchange ex) throws Exception {
		switch (path) {
		case "/common/init/device": return initDevice(p, ex);
		case "/common/init/passpod": return initPassPod(p);
		case "/common/init/time": return time();
		case "/common/help/adlist": return adList();
		case "/common/help/log": return log(path, p);
		case "/common/login/checkpassword": return checkPassword(p);
		case "/common/account/chginfo": // the avatar comes as a multipart upload (the user centre's route)
			return String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("multipart/")
					? UserCenterRoutes.avatar(p, ex) : changeInfo(p);
		case "/common/login/sendmpcode": return sendSmsCode(p);
		default: // each area's routes and state stand in a file of their own beside this one
			Object r = LoginRoutes.route(path, p, ex);
			if (r == null) r = AccountRoutes.route(path, p, ex);
			if (r == null) r = UserCenterRoutes.route(path, p, ex);
			if (r == null) r = PayRoutes.route(path, p, ex);
			if (r == null) r = EntrustQrRoutes.route(path, p, ex);
			if (r == null) r = MessageRoutes.route(path, p, ex);
			if (r == null) r = MoreRoutes.route(path, p, ex);
			if (r == null) r = PluginRoutes.route(path, p, ex);
			if (r == null) r = ThirdAppRoutes.route(path, p, ex);
			return r;
		}
	}

	// ------------------------------------------------------------------ routes
	/** POST deviceid, mac, model, os, _version: registers the device (or finds it again by deviceid). */
	private static JSONObject initDevice(Map<String, String> p, HttpExchange ex) throws Exception {
		String deviceid = p.get("deviceid");
		if (empty(deviceid)) throw new Fail(1, "设备信息不完整");
		Map<String, String> d = deviceOrNew(deviceid);
		for (String k : new String[] {"mac", "model", "os", "_version"}) {
			if (p.containsKey(k)) d.put(k, p.get(k));
		}
		String md5 = DesCipher.md5(deviceid);
		String key = md5.substring(0, 24), iv = md5.substring(0, 8);
		JSONObject data = new JSONObject();
		data.put("udid", d.get("udid"));
		data.put("rsakey", desEncrypt(key, iv, publicPem()));
		data.put("password", desEncrypt(key, iv, d.get("rsaPwd")));
		for (String k : new String[] {"sn", "token", "initpwd"}) { // a device without a pass pod gets ""
			data.put(k, empty(d.get("sn")) ? "" : desEncrypt(key, iv, d.get(k)));
		}
		data.put("ip", ex.getRemoteAddress().getAddress().getHostAddress());
		data.put("time", String.valueOf(serverTimeMillis() / 1000));
		return envelope(0, "", data);
	}

	/** POST udid: gives the device its pass pod; each field RSA-encrypted with the private key, Base64. */
	private static JSONObject initPassPod(Map<String, String> p) throws Exception {
		Map<String, String> d = devices.get(p.get("udid"));
		if (d == null) throw new Fail(1, "设备未注册");
		givePassPod(d);
		JSONObject data = new JSONObject();
		for (String k : new String[] {"sn", "initpwd", "token"}) {
			data.put(k, rsaPrivateEncrypt(d.get(k)));
		}
		return envelope(0, "", data);
	}

	/** GET: the server clock. */
	private static JSONObject time() throws Exception {
		long now = serverTimeMillis();
		JSONObject data = new JSONObject();
		data.put("time", (int) (now / 1000));
		data.put("passpod_server_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)));
		data.put("startup_img", startupImg);
		return envelope(0, "", data);
	}

	/** GET: the ads set by the tests, as one object keyed by ad name; [] when there are none. */
	private static JSONObject adList() throws Exception {
		if (ads.isEmpty()) return envelope(0, "", new JSONArray());
		JSONObject data = new JSONObject();
		for (Map.Entry<String, Map<String, String>> e : ads.entrySet()) {
			data.put(e.getKey(), new JSONObject(e.getValue()));
		}
		return envelope(0, "", data);
	}

	/** POST appversion, os, data, type, time: kept for lastLog(). */
	private static JSONObject log(String path, Map<String, String> p) throws Exception {
		Map<String, String> entry = new LinkedHashMap<String, String>(p);
		entry.put("path", path);
		logs.add(entry);
		return envelope(0, "", new JSONObject());
	}

	/** POST udid, uid, tokenring, pwd (DES of password + ts), _version: checks the account's password. */
	private static JSONObject checkPassword(Map<String, String> p) throws Exception {
		Auth a = auth(p);
		String pwd = empty(p.get("pwd")) ? "" : stripTs(a.des(p.get("pwd")));
		if (!pwd.equals(a.account.get("password"))) throw new Fail(1, "密码错误");
		return envelope(0, "", new JSONObject());
	}

	/** POST udid, uid, tokenring and any of nickname, sex, location, signature: updates the account. */
	private static JSONObject changeInfo(Map<String, String> p) throws Exception {
		Auth a = auth(p);
		JSONObject data = new JSONObject();
		for (String k : new String[] {"nickname", "sex", "location", "signature"}) {
			if (p.containsKey(k)) a.account.put(k, p.get(k));
			data.put(k, a.account.get(k));
		}
		return envelope(0, "", data);
	}

	/** POST phonenum (plain or DES/RSA as each caller sends it, see phone()) or uid+tokenring (the account's phone): a new 6-digit code. */
	private static JSONObject sendSmsCode(Map<String, String> p) throws Exception {
		String phone = empty(p.get("phonenum")) ? auth(p).account.get("phone") : p.get("phonenum");
		if (empty(phone)) throw new Fail(1, "未绑定手机");
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		smsCodes.put(phone, code);
		return envelope(0, "", new JSONObject());
	}

	/** True when code is the last code sent to phone; a right code is used up. */
	static boolean checkSmsCode(String phone, String code) {
		if (empty(phone) || empty(code) || !code.equals(smsCodes.get(phone))) return false;
		smsCodes.remove(phone);
		return true;
	}

	/** The first account whose field holds value, or null. */
	static Map<String, String> accountBy(String field, String value) {
		for (Map<String, String> a : accounts.values()) {
			if (value != null && value.equals(a.get(field))) return a;
		}
		return null;
	}

	/** An account's field, or dflt when it is empty. */
	static String field(Map<String, String> account, String k, String dflt) {
		return empty(account.get(k)) ? dflt : account.get(k);
	}

	/** An account's numeric field (0 when empty). */
	static int num(Map<String, String> account, String k) {
		return Integer.parseInt(field(account, k, "0"));
	}

	static List<String> boundList(String udid) {
		List<String> l = bound.get(udid);
		if (l == null) bound.put(udid, l = new ArrayList<String>());
		return l;
	}

	static Map<String, Map<String, String>> accounts() {
		return accounts;
	}

	static Map<String, Map<String, String>> devices() {
		return devices;
	}

	// ------------------------------------------------------------------ wire rules
	/** An authenticated request: the device by udid, the account by the token inside tokenring, uid checked. */
	static final class Auth {
		Map<String, String> account;
		String key, iv;

		String des(String b64) throws Exception {
			return desDecrypt(key, iv, b64);
		}
	}

	static Auth auth(Map<String, String> p) throws Exception {
		Map<String, String> d = devices.get(p.get("udid"));
		if (d == null) throw new Fail(1, "设备未注册");
		Auth a = new Auth();
		String token;
		try {
			token = stripTs(rsaPrivateDecrypt(p.get("tokenring")));
		} catch (Exception e) {
			throw new Fail(2, "登录已失效，请重新登录");
		}
		for (Map<String, String> acc : accounts.values()) {
			if (token.equals(acc.get("token"))) a.account = acc;
		}
		if (a.account == null) throw new Fail(2, "登录已失效，请重新登录");
		a.key = DesCipher.md5(token).substring(0, 24);
		a.iv = DesCipher.md5(d.get("rsaPwd")).substring(0, 8);
		String uid;
		try {
			uid = stripTs(a.des(p.get("uid")));
		} catch (Exception e) {
			throw new Fail(2, "登录已失效，请重新登录");
		}
		if (!uid.equals(a.account.get("uid"))) throw new Fail(2, "登录已失效，请重新登录");
		return a;
	}

	/** Drops the trailing 10-digit seconds time stamp the app appends. */
	static String stripTs(String s) {
		return s.matches("(?s).*\\d{10}") ? s.substring(0, s.length() - 10) : s;
	}

	static String desEncrypt(String key, String iv, String text) throws Exception {
		return DesCipher.encrypt(key.getBytes(StandardCharsets.UTF_8), iv.getBytes(StandardCharsets.UTF_8), text);
	}

	static String desDecrypt(String key, String iv, String b64) throws Exception {
		byte[] plain = DesCipher.decrypt(key.getBytes(StandardCharsets.UTF_8), iv.getBytes(StandardCharsets.UTF_8),
				unBase64(b64));
		return new String(plain, StandardCharsets.UTF_8);
	}

	/** MIME-tolerant Base64, URL-decoded first while it still holds %xx (fields the app URL-encodes). */
	static byte[] unBase64(String s) throws Exception {
		while (s.matches("(?s).*%[0-9A-Fa-f]{2}.*")) s = URLDecoder.decode(s, "UTF-8");
		return Base64.getMimeDecoder().decode(s);
	}

	static String rsaPrivateDecrypt(String b64) throws Exception {
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE");
		c.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
		return new String(c.doFinal(unBase64(b64)), StandardCharsets.UTF_8);
	}

	/** PKCS#1 type 1 with the private key; the app decrypts with the public key. */
	static String rsaPrivateEncrypt(String text) throws Exception {
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE");
		c.init(Cipher.ENCRYPT_MODE, rsa.getPrivate());
		return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	static String publicPem() {
		String b64 = Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(rsa.getPublic().getEncoded());
		return "-----BEGIN PUBLIC KEY-----\n" + b64 + "\n-----END PUBLIC KEY-----\n";
	}

	/** The project's generator for the minute of t, padded to 8 digits as the app pads it. */
	static String passwordAt(Map<String, String> d, long t) {
		if (empty(d.get("sn"))) return "";
		String code = new NumericCodeGenerator().generateCode(d.get("sn"), d.get("token"),
				new SimpleDateFormat("yyyyMMddHHmm").format(new Date(t)));
		return String.format("%08d", Long.parseLong(code));
	}

	/** For routes that take a dynamic password: right for the server's minute, or the one before or after. */
	static boolean checkDynamicPassword(Map<String, String> d, String code) {
		long now = serverTimeMillis();
		for (long m = -1; m <= 1; m++) {
			if (!empty(code) && code.equals(passwordAt(d, now + m * 60000))) return true;
		}
		return false;
	}

	// ------------------------------------------------------------------ state helpers
	static Map<String, String> deviceOrNew(String deviceid) {
		for (Map<String, String> d : devices.values()) {
			if (deviceid.equals(d.get("deviceid"))) return d;
		}
		Map<String, String> d = new LinkedHashMap<String, String>();
		d.put("udid", randomHex(32));
		d.put("deviceid", deviceid);
		d.put("rsaPwd", randomHex(16));
		d.put("sn", ""); d.put("token", ""); d.put("initpwd", "");
		devices.put(d.get("udid"), d);
		return d;
	}

	/** sn: "3" + 8 digits, token: 32 hex, initpwd: 6 digits; kept once given. */
	static void givePassPod(Map<String, String> d) {
		if (!empty(d.get("sn"))) return;
		d.put("sn", "3" + String.format("%08d", RANDOM.nextInt(100000000)));
		d.put("token", randomHex(32));
		d.put("initpwd", String.format("%06d", RANDOM.nextInt(1000000)));
	}

	static String randomHex(int n) {
		StringBuilder b = new StringBuilder();
		while (b.length() < n) b.append(Integer.toHexString(RANDOM.nextInt(16)));
		return b.toString();
	}

	static JSONObject envelope(int code, String strInfo, Object data) {
		try {
			return new JSONObject().put("code", code).put("strInfo", strInfo).put("dataObject", data);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static void form(String raw, Map<String, String> into) throws IOException {
		if (empty(raw)) return;
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) continue;
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
			into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
		return out.toByteArray();
	}

	static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	static Map<String, String> copy(Map<String, String> m) {
		return m == null ? null : new LinkedHashMap<String, String>(m);
	}

	@SuppressWarnings("unchecked")
	static List<String> castList(Object o) {
		return (List<String>) o;
	}

	@SuppressWarnings("unchecked")
	static Map<String, String> cast(Object o) {
		return (Map<String, String>) o;
	}

	static final class Fail extends Exception {
		final int code;

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	// ------------------------------------------------------------------ class-loader bridge
	/** The copy that holds the state: the system class loader's (this one when that loader lacks the class). */
	static Class<?> home() {
		return home(StandIn.class);
	}

	static Class<?> home(Class<?> c) {
		try {
			return Class.forName(c.getName(), true, ClassLoader.getSystemClassLoader());
		} catch (ClassNotFoundException e) {
			return c; // e.g. exec:java inside Maven's JVM
		}
	}

	static boolean away() {
		return away(StandIn.class);
	}

	/** True in a sandbox's copy of an area class: its public state methods forward with call(area, ...). */
	static boolean away(Class<?> c) {
		return home(c) != c;
	}

	static Object call(String name, Object... args) {
		return call(StandIn.class, name, args);
	}

	/** Calls the public static method of that name and arity on the home copy of c (arguments and results are JDK types). */
	static Object call(Class<?> c, String name, Object... args) {
		try {
			for (Method m : home(c).getMethods()) {
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length) return m.invoke(null, args);
			}
			throw new NoSuchMethodException(name);
		} catch (Exception e) {
			throw new IllegalStateException(c.getSimpleName() + "." + name, e);
		}
	}
}
