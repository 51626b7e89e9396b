/*
 * Stand-in for the servers this SDK talks to, which are not reachable here: the project's back end
 * (accounts, tokens, switches, notice, update info, orders, pay results), the prepaid-card gateway
 * and the file hosts (APK, avatar). It is a sign-in and billing stand-in: accounts live in memory,
 * every payment answers unpaid unless a test's own call to setPaid(true) says otherwise.
 *
 * One loopback HTTP server (com.sun.net.httpserver). start() points the JVM's standard
 * http.proxyHost/http.proxyPort at it, so HttpURLConnection sends every request here and the Host
 * header tells the servers apart; stop() clears them. Settings come from stubs/data/backend.properties,
 * served files from stubs/files/.
 */
package com.pelvodex.stub;

import com.pelvodex.paymentcenter.util.payutil.prepaidcard.CardEncryptor;
import com.pelvodex.paymentcenter.util.payutil.prepaidcard.ParamSigner;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public final class BackendStub {

	private static final File DATA_FILE = new File("stubs/data/backend.properties");
	private static final File FILES_DIR = new File("stubs/files");

	private static HttpServer server;
	private static ExecutorService pool;
	private static final Properties data = new Properties();
	private static final Map<String, Account> accountsByName = new HashMap<String, Account>();
	private static final Map<String, String> sessions = new HashMap<String, String>();
	private static final Map<String, byte[]> extraFiles = new HashMap<String, byte[]>();
	private static final List<Map<String, String>> requests = Collections
			.synchronizedList(new ArrayList<Map<String, String>>());
	private static final AtomicInteger counter = new AtomicInteger();
	private static final SecureRandom random = new SecureRandom();
	private static volatile boolean paid = false;
	private static KeyPair alipayKeys;

	private static final class Account {
		String uid, name, pass, phone = "", token;
	}

	private BackendStub() {
	}

	/** Starts the server on a free loopback port with fresh state and points the JVM's proxy at it. */
	public static synchronized int start() throws IOException {
		stop();
		data.clear();
		try (Reader reader = new InputStreamReader(Files.newInputStream(DATA_FILE.toPath()),
				StandardCharsets.UTF_8)) {
			data.load(reader);
		}
		accountsByName.clear();
		sessions.clear();
		extraFiles.clear();
		requests.clear();
		paid = false;
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			alipayKeys = generator.generateKeyPair();
		} catch (Exception e) {
			throw new IOException(e);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", BackendStub::handle);
		pool = Executors.newCachedThreadPool();
		server.setExecutor(pool);
		server.start();
		int port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", server.getAddress().getHostString());
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			pool.shutdownNow();
			server = null;
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	/** A test's own call: makes the pay-result query answer paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** A test's own call: overrides one value of the data file until the next start(). */
	public static void setData(String key, String value) {
		data.setProperty(key, value);
	}

	/** A test's own call: serves these bytes under a file name, as if it were in stubs/files. */
	public static void serveFile(String name, byte[] bytes) {
		synchronized (extraFiles) {
			extraFiles.put(name, bytes);
		}
	}

	/** The private key matching the RSAPublic handed out with Alipay orders (base64 PKCS#8). */
	public static String alipayPrivateKey() {
		return Base64.getEncoder().encodeToString(alipayKeys.getPrivate().getEncoded());
	}

	/** Every request received so far: "host", "path", "method", "range" and the form fields. */
	public static List<Map<String, String>> requests() {
		synchronized (requests) {
			return new ArrayList<Map<String, String>>(requests);
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			String host = exchange.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceFirst(":\\d+$", "");
			String path = exchange.getRequestURI().getPath();
			Map<String, String> params = new LinkedHashMap<String, String>();
			parseForm(exchange.getRequestURI().getRawQuery(), params);
			parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
			Map<String, String> record = new LinkedHashMap<String, String>(params);
			record.put("host", host);
			record.put("path", path);
			record.put("method", exchange.getRequestMethod());
			String range = exchange.getRequestHeaders().getFirst("Range");
			if (range != null) {
				record.put("range", range);
			}
			requests.add(record);

			if (path.endsWith(".apk") || path.endsWith(".png")) {
				serveFile(exchange, path);
				return;
			}
			String answer;
			if (host.equals("pay.appcenter.example") || host.equals("pay.example")) {
				answer = account(params);
			} else if (host.equals("pay.payment-center.example")) {
				answer = path.endsWith("paytype.php") ? payType() : paymentCenter(params);
			} else if (path.endsWith("/alipay/get_order.php")) {
				answer = alipayOrder();
			} else if (path.endsWith("/19pay/get_order.php")) {
				answer = prepaidOrder();
			} else if (path.endsWith("/pgworder/orderdirect.do")) {
				answer = gateway(params);
			} else if (path.endsWith("/19pay/return_data.php")) {
				answer = new JSONObject().put("status", paid ? "1" : "0").toString();
			} else if (path.endsWith("/payeco/get_order.php")) {
				answer = unionPayOrder(params);
			} else {
				send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8), null);
				return;
			}
			send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
		} catch (Exception e) {
			send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
		} finally {
			exchange.close();
		}
	}

	// ---------------------------------------------------------------- accounts

	private static synchronized String account(Map<String, String> p) throws Exception {
		Account account;
		switch (p.getOrDefault("a", "")) {
		case "reg":
			if (p.getOrDefault("xname", "").trim().isEmpty()) {
				return fail("用户名不能为空");
			}
			if (accountsByName.containsKey(p.get("xname"))) {
				return fail("该用户名已被注册");
			}
			account = create(p.get("xname"), p.getOrDefault("xpass", ""));
			account.phone = p.getOrDefault("xphone", "");
			return signedIn(account, false);
		case "randreg":
			String name;
			do {
				name = "示例" + (100000 + random.nextInt(900000));
			} while (accountsByName.containsKey(name));
			StringBuilder pass = new StringBuilder();
			while (pass.length() < 8) {
				pass.append("abcdefghijkmnpqrstuvwxyz23456789".charAt(random.nextInt(32)));
			}
			account = create(name, pass.append("a8").toString());
			return signedIn(account, false);
		case "checkup":
			return accountsByName.containsKey(p.get("xname")) ? fail("该用户名已被注册") : ok();
		case "login":
			account = accountsByName.get(p.get("xname"));
			if (account == null) {
				return fail("帐号不存在");
			}
			if (!account.pass.equals(p.get("xpass"))) {
				return fail("密码错误");
			}
			return signedIn(account, true);
		case "loginout":
			return sessions.containsKey(p.get("xsession")) ? ok() : fail("会话已失效");
		case "gettoken":
			account = byUid(p.get("xuid"));
			if (account == null) {
				return fail("用户不存在");
			}
			account.token = newId("T");
			return new JSONObject().put("xsta", "1")
					.put("xinfo", new JSONObject().put("xtoken", account.token)).toString();
		case "manage":
			return manage(p);
		default:
			return fail("未知操作");
		}
	}

	private static String manage(Map<String, String> p) throws Exception {
		Account account = byUid(p.get("xuid"));
		if (account == null) {
			return fail("用户不存在");
		}
		String pass = p.getOrDefault("xpass", "");
		String name = p.getOrDefault("xname", "");
		String phone = p.getOrDefault("xphone", "");
		if (!pass.isEmpty() && !account.pass.equals(p.get("xoldpass"))) {
			return fail("旧密码错误");
		}
		if (!name.isEmpty() && !name.equals(account.name) && accountsByName.containsKey(name)) {
			return fail("该用户名已被注册");
		}
		if (!phone.isEmpty() && !phone.matches("\\d{11}")) {
			return fail("手机号码格式不对");
		}
		if (!pass.isEmpty()) {
			account.pass = pass;
		}
		if (!name.isEmpty()) {
			accountsByName.remove(account.name);
			account.name = name;
			accountsByName.put(name, account);
		}
		if (!phone.isEmpty()) {
			account.phone = phone;
		}
		return ok();
	}

	private static Account create(String name, String pass) {
		Account account = new Account();
		account.uid = String.valueOf(10000 + counter.incrementAndGet());
		account.name = name;
		account.pass = pass;
		accountsByName.put(name, account);
		return account;
	}

	private static Account byUid(String uid) {
		for (Account account : accountsByName.values()) {
			if (account.uid.equals(uid)) {
				return account;
			}
		}
		return null;
	}

	private static String signedIn(Account account, boolean withPhone) throws Exception {
		String session = newId("S");
		sessions.put(session, account.uid);
		account.token = newId("T");
		JSONObject info = new JSONObject().put("xuid", account.uid).put("xname", account.name)
				.put("xpass", account.pass).put("xsession", session).put("xtoken", account.token)
				.put("xavatar", "http://pay.appcenter.example/avatar/" + account.uid + ".png");
		if (withPhone) {
			info.put("xphone", account.phone);
		}
		return new JSONObject().put("xsta", "1").put("xinfo", info).toString();
	}

	private static String ok() throws Exception {
		return new JSONObject().put("xsta", "1").toString();
	}

	private static String fail(String message) throws Exception {
		return new JSONObject().put("xsta", "0").put("message", message).toString();
	}

	// ---------------------------------------------------------------- switches, notice, update

	private static String payType() throws Exception {
		return new JSONObject().put("pay_channel", data.getProperty("pay_channel", "")).toString();
	}

	private static String paymentCenter(Map<String, String> p) throws Exception {
		JSONObject answer = new JSONObject().put("status", "1");
		switch (p.getOrDefault("a", "")) {
		case "modifypass":
			return answer.put("status", data.getProperty("find_password", "0")).toString();
		case "paycancelreason":
			return answer.put("status", data.getProperty("cancel_reason", "0")).toString();
		case "gamenotice":
			String notice = data.getProperty("notice_content", "");
			if (notice.isEmpty()) {
				return answer.put("status", "0").toString();
			}
			return answer.put("notice_content", notice)
					.put("notice_url", data.getProperty("notice_url", "")).toString();
		case "checkupdate":
			int offered = Integer.parseInt(data.getProperty("update_version_code", "0"));
			int current;
			try {
				current = Integer.parseInt(p.getOrDefault("xversioncode", "0"));
			} catch (NumberFormatException e) {
				current = 0;
			}
			if (offered <= current) {
				return answer.put("status", "0").toString();
			}
			return answer.put("version_code", String.valueOf(offered))
					.put("update_url", data.getProperty("update_url", ""))
					.put("update_msg", data.getProperty("update_msg", "")).toString();
		case "activate":
		case "stapayleave":
		case "stapayresult":
			return answer.toString();
		default:
			return answer.put("status", "0").toString();
		}
	}

	// ---------------------------------------------------------------- orders and the gateway

	private static String alipayOrder() throws Exception {
		Base64.Encoder base64 = Base64.getEncoder();
		JSONObject info = new JSONObject()
				.put("alixPartner", data.getProperty("alipay_partner", ""))
				.put("alixSeller", data.getProperty("alipay_seller", ""))
				.put("RSAPrivate", base64.encodeToString(alipayKeys.getPrivate().getEncoded()))
				.put("RSAPublic", base64.encodeToString(alipayKeys.getPublic().getEncoded()));
		return new JSONObject().put("status", "1").put("order_id", newId("AL"))
				.put("pay_channel_info", info.toString()).toString();
	}

	private static String prepaidOrder() throws Exception {
		JSONObject info = new JSONObject().put("merchant_id", data.getProperty("merchant_id", ""))
				.put("merchant_key", data.getProperty("merchant_key", ""));
		return new JSONObject().put("status", "1").put("order_id", newId("PC"))
				.put("pay_channel_info", info.toString()).toString();
	}

	/** The prepaid-card gateway: checks the signature and the card encryption, then takes the order. */
	private static String gateway(Map<String, String> p) {
		String key = data.getProperty("merchant_key", "");
		String src = "version_id=" + p.get("version_id") + "&merchant_id=" + p.get("merchant_id")
				+ "&order_date=" + p.get("order_date") + "&order_id=" + p.get("order_id") + "&amount="
				+ p.get("amount") + "&currency=" + p.get("currency") + "&cardnum1=" + p.get("cardnum1")
				+ "&cardnum2=" + p.get("cardnum2") + "&pm_id=" + p.get("pm_id") + "&pc_id="
				+ p.get("pc_id") + "&merchant_key=" + key;
		String code;
		if (!data.getProperty("merchant_id", "").equals(p.get("merchant_id"))
				|| !new ParamSigner().sign(src, "").equalsIgnoreCase(p.getOrDefault("verifystring", ""))) {
			code = "<result>F</result><resultstr>11111</resultstr>";
		} else if (!isDigits(decrypt(p.get("cardnum1"), key)) || !isDigits(decrypt(p.get("cardnum2"), key))) {
			code = "<result>F</result><resultstr>82009</resultstr>";
		} else {
			code = "<result>P</result><resultstr>10120</resultstr>";
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>" + code + "</root>";
	}

	private static String decrypt(String text, String key) {
		try {
			return CardEncryptor.decrypt(text, key);
		} catch (Exception e) {
			return null;
		}
	}

	private static boolean isDigits(String s) {
		return s != null && s.matches("\\d+");
	}

	private static String unionPayOrder(Map<String, String> p) throws Exception {
		if (data.getProperty("payeco_merchant_id", "").isEmpty()) { // no UnionPay merchant: no order
			return new JSONObject().put("status", "0").toString();
		}
		JSONObject request = new JSONObject(
				new JSONObject(p.getOrDefault("mobileinfo", "{}")).optString("extra", "{}"));
		String amount = request.optString("merchantOrderAmt", "");
		String orderId = newId("UP");
		String merchantName = data.getProperty("payeco_merchant_name", "");
		String[][] fields = { { "resultCode", amount.isEmpty() ? "00A3" : "0000" },
				{ "orderId", orderId }, { "merchantName", merchantName },
				{ "merchantOrderId", request.optString("merchantOrderId", "") },
				{ "merchantOrderAmt", amount },
				{ "merchantOrderDesc", request.optString("merchantOrderDesc", "") },
				{ "merchantSignMsg", new ParamSigner().sign(orderId + amount, "") },
				{ "privateField", "" }, { "transactionId", newId("TX") } };
		StringBuilder xml = new StringBuilder(
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?><upPay application=\"SubmitOrder.Rsp\">");
		for (String[] field : fields) {
			xml.append('<').append(field[0]).append('>').append(escape(field[1])).append("</")
					.append(field[0]).append('>');
		}
		xml.append("</upPay>");
		JSONObject info = new JSONObject()
				.put("postdata", URLEncoder.encode(xml.toString(), "UTF-8"))
				.put("merchantId", data.getProperty("payeco_merchant_id", ""))
				.put("merchantName", merchantName)
				.put("merchantPublicCert",
						Base64.getEncoder().encodeToString(alipayKeys.getPublic().getEncoded()))
				.put("sign", new ParamSigner().sign(xml.toString(), ""))
				.put("transTimeout", request.optString("merchanttransTimeout", ""))
				.put("merchantOrderTime", request.optString("merchantOrderTime", ""));
		return new JSONObject().put("status", "1").put("order_id", orderId)
				.put("pay_channel_info", info.toString()).toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---------------------------------------------------------------- files

	private static void serveFile(HttpExchange exchange, String path) throws IOException {
		String name = path.substring(path.lastIndexOf('/') + 1);
		byte[] bytes;
		synchronized (extraFiles) {
			bytes = extraFiles.get(name);
		}
		File file = path.startsWith("/avatar/") ? new File(FILES_DIR, "avatar.png") : new File(FILES_DIR, name);
		if (bytes == null && file.isFile()) {
			bytes = Files.readAllBytes(file.toPath());
		}
		if (bytes == null) {
			send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8), null);
			return;
		}
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		String contentType = name.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive";
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range == null || !range.startsWith("bytes=")) {
			send(exchange, 200, bytes, contentType);
			return;
		}
		// Only one range is read. A list such as bytes=0-9,20-29 leaves "9,20-29" as the end,
		// whose parse throws, so handle answers 500, where an HTTP server sends the ranges or the
		// whole file.
		String[] bounds = range.substring(6).split("-", 2);
		// An empty start is read as 0. So a suffix range such as bytes=-500 returns the first 500
		// bytes here, while HTTP servers return the last 500.
		long start = bounds[0].isEmpty() ? 0 : Long.parseLong(bounds[0].trim());
		long end = bounds.length < 2 || bounds[1].trim().isEmpty() ? bytes.length - 1
				: Math.min(Long.parseLong(bounds[1].trim()), bytes.length - 1);
		if (start >= bytes.length || start > end) {
			exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
			send(exchange, 416, new byte[0], null);
			return;
		}
		byte[] part = new byte[(int) (end - start + 1)];
		System.arraycopy(bytes, (int) start, part, 0, part.length);
		exchange.getResponseHeaders().set("Content-Range",
				"bytes " + start + "-" + end + "/" + bytes.length);
		send(exchange, 206, part, contentType);
	}

	// ---------------------------------------------------------------- plumbing

	private static void send(HttpExchange exchange, int status, byte[] body, String contentType)
			throws IOException {
		if (contentType != null) {
			exchange.getResponseHeaders().set("Content-Type", contentType);
		}
		boolean head = "HEAD".equals(exchange.getRequestMethod());
		exchange.sendResponseHeaders(status, head ? -1 : (body.length == 0 ? -1 : body.length));
		if (!head && body.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			} catch (IOException e) {
				// the client went away without reading (it only wanted the headers)
			}
		}
	}

	private static void parseForm(String form, Map<String, String> into) throws IOException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			if (!key.isEmpty()) {
				into.put(key, value);
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static String newId(String prefix) {
		return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
				+ counter.incrementAndGet();
	}
}
