// A stand-in for the SDK's own HTTP server, for the example and the tests: it is not part of the SDK.
package com.dorrevik.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Answers, on 127.0.0.1, the requests that com.dorrevik.net.UrlBuilder builds, with the JSON that
 * ResParser reads, from state kept in memory. Every request must carry the sign UrlBuilder makes
 * with the app key this server is given. Billing answers unpaid: a balance starts at 0 and only
 * credit() raises it.
 *
 * Errors are {"error_code":N,"error_msg":"..."} with HTTP 200; the codes are the ERR_ constants.
 */
public final class SdkServer {

	public static final int DEFAULT_PORT = 18480;

	public static final int ERR_SIGN = 100;
	public static final int ERR_PARAM = 101;
	/** No such user, or the phone is not the one bound to the account. */
	public static final int ERR_USER = 102;
	/** The password given is not the account's. */
	public static final int ERR_PASSWORD = 103;
	public static final int ERR_TOKEN = 104;
	public static final int ERR_BALANCE = 105;
	public static final int ERR_PAY_PASSWORD = 106;
	public static final int ERR_CODE = 107;
	public static final int ERR_ANSWER = 108;
	public static final int ERR_ORDER = 109;

	/** The message of ERR_TOKEN; the SDK's string dcn_token_error must read the same. */
	public static final String TOKEN_ERROR = "token已过期，请重新登录";

	private static final int RECOMMEND_PAGE_SIZE = 10;
	/** Where the stand-in serves an avatar image, which an account's avatarUrl may point at. */
	public static final String AVATAR_PATH = "/avatar.png";
	public static final int AVATAR_SIZE = 24;

	/** What UrlBuilder builds. */
	private static final List<String> PATHS = Arrays.asList("/start", "/user/info", "/logout", "/balance",
			"/pay", "/paypwd/set", "/code/send", "/check", "/feedback", "/msgs", "/recommend",
			"/records", "/password/change", "/phone/code", "/phone/bind", "/question/set");

	/** The requests of the login screen and of the password retrieval. */
	private static final List<String> LOGIN_PATHS = Arrays.asList("/login", "/register", "/register/code",
			"/register/phone", "/account/check", "/password/reset");

	/** One account. A test may set the fields it needs (phone, question, payPassword ...). */
	public static final class Account {
		public final long mid;
		public final String name;
		public String password;
		public String token;
		public String nickname;
		/** The bound phone, or null. */
		public String phone;
		public String question;
		public String answer;
		/** The payment password, or null when none is set. */
		public String payPassword;
		/** The last SMS code sent, or null. */
		public String code;
		/** The phone a code to bind was sent to. */
		String codePhone;
		public String gender = "";
		public int level = 1;
		public String avatarUrl = "";
		public String channelUrl = "";
		public String forumUrl = "";
		public final long createdDate = System.currentTimeMillis();
		public String lastLoginTime = now();
		/** In hundredths. */
		public int balance;
		public final List<String> feedback = new ArrayList<String>();
		final List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
		final List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
		final Set<String> paidOrders = new HashSet<String>();
		/** Set by a right SMS code or security answer at /check; a password reset takes it. */
		boolean mayReset;

		Account(long mid, String name, String password) {
			this.mid = mid;
			this.name = name;
			this.password = password;
			this.nickname = name;
		}
	}

	/** A failed request: its reply is the error JSON. */
	private static final class Failure extends Exception {
		private static final long serialVersionUID = 1L;
		final int code;

		Failure(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private final String appKey;
	private final SecureRandom random = new SecureRandom();
	private final Map<Long, Account> accounts = new LinkedHashMap<Long, Account>();
	private final List<Map<String, Object>> games = new ArrayList<Map<String, Object>>();
	private final List<String> requests = new ArrayList<String>();
	private long nextMid = 10001;
	private long nextMessageId = 1;
	private int nextOrder = 1;
	/** The SMS codes sent to phones that are to be registered, by phone. */
	private final Map<String, String> registerCodes = new LinkedHashMap<String, String>();
	private HttpServer server;

	public SdkServer(String appKey) {
		this.appKey = appKey;
	}

	public synchronized void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				reply(exchange);
			}
		});
		server.start();
	}

	/**
	 * Not synchronized: stopping waits for a request in progress, which needs this server's lock.
	 */
	public void stop() {
		HttpServer running;
		synchronized (this) {
			running = server;
			server = null;
		}
		if (running != null) {
			running.stop(0);
		}
	}

	public synchronized Account addAccount(String name, String password) {
		Account account = new Account(nextMid++, name, password);
		account.token = newToken();
		accounts.put(account.mid, account);
		return account;
	}

	/** Raises the balance by amount hundredths and records the recharge. */
	public synchronized void credit(long mid, int amount) {
		Account account = known(mid);
		account.balance += amount;
		addRecord(account, "credit", String.format(Locale.ROOT, "%.2f", amount / 100.0), "", "C" + nextOrder++);
	}

	/** Adds an unread message for the account; returns its id. */
	public synchronized long addMessage(long mid, String from, String content) {
		Map<String, Object> msg = new LinkedHashMap<String, Object>();
		msg.put("id", nextMessageId);
		msg.put("createdByInfo", from);
		msg.put("createdDate", now());
		msg.put("content", content);
		msg.put("createdAvatar", "");
		msg.put("datetimestamp", System.currentTimeMillis());
		known(mid).messages.add(msg);
		return nextMessageId++;
	}

	/** Adds a recommended game; size ends with its unit, e.g. "12M". */
	public synchronized void addGame(String name, String description, String version, String size, String url) {
		Map<String, Object> game = new LinkedHashMap<String, Object>();
		game.put("logo", "");
		game.put("gameName", name);
		game.put("description", description);
		game.put("version", version);
		game.put("url", url);
		game.put("star", "");
		game.put("size", size);
		games.add(game);
	}

	private Account known(long mid) {
		Account account = accounts.get(mid);
		if (account == null) {
			throw new IllegalArgumentException("no account " + mid);
		}
		return account;
	}

	/** The paths of the requests received, in order. */
	public synchronized List<String> requests() {
		return new ArrayList<String>(requests);
	}

	private synchronized void reply(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		requests.add(path);
		if (AVATAR_PATH.equals(path)) {
			sendAvatar(exchange);
			return;
		}
		int status = 200;
		Object body;
		try {
			if (!PATHS.contains(path) && !LOGIN_PATHS.contains(path)) {
				status = 404;
				throw new Failure(ERR_PARAM, "unknown request " + path);
			}
			Map<String, String> q = checkSign(exchange.getRequestURI().getRawQuery());
			body = LOGIN_PATHS.contains(path) ? answerLogin(path, q) : answer(path, q);
		} catch (Failure f) {
			body = error(f.code, f.getMessage());
		}
		byte[] bytes = json(body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** An avatar image: a PNG of AVATAR_SIZE pixels square, in one colour. */
	private static void sendAvatar(HttpExchange exchange) throws IOException {
		BufferedImage image = new BufferedImage(AVATAR_SIZE, AVATAR_SIZE, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		exchange.sendResponseHeaders(200, png.size());
		OutputStream out = exchange.getResponseBody();
		png.writeTo(out);
		out.close();
	}

	/** The reply to one request to one of PATHS. */
	private Object answer(String path, Map<String, String> q) throws Failure {
		if ("/start".equals(path)) {
			return status();
		} else if ("/user/info".equals(path)) {
			return userInfo(signedIn(q));
		} else if ("/logout".equals(path)) {
			signedIn(q).token = null;
			return status();
		} else if ("/balance".equals(path)) {
			Account a = signedIn(q);
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			r.put("walletMoney", a.balance);
			r.put("NEED_PAY_PASSWORD", a.payPassword != null ? 1 : 0);
			return r;
		} else if ("/pay".equals(path)) {
			return pay(signedIn(q), q);
		} else if ("/paypwd/set".equals(path)) {
			Account a = signedIn(q);
			String password = q.get("password");
			if (password == null || password.length() == 0) {
				a.payPassword = null;
			} else if (password.length() < 6 || password.length() > 16) {
				throw new Failure(ERR_PARAM, "支付密码须为6到16位");
			} else {
				a.payPassword = password;
			}
			return status();
		} else if ("/code/send".equals(path)) {
			Account a = account(q);
			String phone = required(q, "phone");
			if (a.phone == null || !a.phone.equals(phone)) {
				throw new Failure(ERR_USER, "手机号码与绑定的号码不一致");
			}
			a.code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
			return status();
		} else if ("/check".equals(path)) {
			Account a = account(q);
			String code = q.get("code");
			String answer = q.get("answer");
			if (code != null) {
				if (a.code == null || !a.code.equals(code)) {
					throw new Failure(ERR_CODE, "验证码错误");
				}
				a.code = null;
			} else if (answer != null) {
				if (a.answer == null || !a.answer.equals(answer)) {
					throw new Failure(ERR_ANSWER, "密保答案错误");
				}
			} else {
				throw new Failure(ERR_PARAM, "缺少参数 code 或 answer");
			}
			a.mayReset = true;
			return status();
		} else if ("/feedback".equals(path)) {
			Account a = signedIn(q);
			String message = required(q, "message");
			if (message.trim().length() == 0) {
				throw new Failure(ERR_PARAM, "反馈内容为空");
			}
			a.feedback.add(message);
			return status();
		} else if ("/msgs".equals(path)) {
			Account a = signedIn(q);
			long after = number(q, "datetimestamp");
			List<Map<String, Object>> newer = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> msg : a.messages) {
				if ((Long) msg.get("datetimestamp") > after) {
					newer.add(msg);
				}
			}
			return list("messages", page(newer, number(q, "page"), number(q, "page_size")));
		} else if ("/recommend".equals(path)) {
			byToken(required(q, "token"));
			return list("goodgames", page(games, number(q, "page"), RECOMMEND_PAGE_SIZE));
		} else if ("/password/change".equals(path)) {
			Account a = signedIn(q);
			if (!a.password.equals(q.get("old_password"))) {
				throw new Failure(ERR_PASSWORD, "原密码错误");
			}
			String password = required(q, "new_password");
			if (password.length() < 6 || password.length() > 16) {
				throw new Failure(ERR_PARAM, "密码长度为6-16位");
			}
			a.password = password;
			return status();
		} else if ("/phone/code".equals(path)) {
			Account a = signedIn(q);
			a.codePhone = phone(q);
			a.code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
			return status();
		} else if ("/phone/bind".equals(path)) {
			Account a = signedIn(q);
			String phone = phone(q);
			if (a.code == null || !a.code.equals(q.get("code")) || !phone.equals(a.codePhone)) {
				throw new Failure(ERR_CODE, "验证码错误");
			}
			a.phone = phone;
			a.code = null;
			return status();
		} else if ("/question/set".equals(path)) {
			Account a = signedIn(q);
			String question = required(q, "question");
			String answer = required(q, "answer");
			if (question.trim().length() == 0 || answer.trim().length() == 0) {
				throw new Failure(ERR_PARAM, "密保问题和答案不能为空");
			}
			a.question = question;
			a.answer = answer;
			return status();
		} else {
			return list("histories", signedIn(q).records);
		}
	}

	/** The last SMS code sent to register the phone, or null. */
	public synchronized String registerCode(String phone) {
		return registerCodes.get(phone);
	}

	/** The reply to one request to one of LOGIN_PATHS. */
	private Object answerLogin(String path, Map<String, String> q) throws Failure {
		if ("/login".equals(path)) {
			Account a = byName(required(q, "name"));
			if (!a.password.equals(q.get("password"))) {
				throw new Failure(ERR_PASSWORD, "密码错误");
			}
			a.token = newToken();
			Object reply = userInfo(a);
			// Later replies give this sign-in as the last one.
			a.lastLoginTime = now();
			return reply;
		} else if ("/register".equals(path)) {
			String name = required(q, "name");
			if (!name.matches("[A-Za-z]\\w{5,15}")) {
				throw new Failure(ERR_PARAM, "用户名为6-16位字母、数字或下划线，以字母开头");
			}
			return register(name, password(q.get("password")), null);
		} else if ("/register/code".equals(path)) {
			String phone = freePhone(required(q, "phone"));
			registerCodes.put(phone, String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
			return status();
		} else if ("/register/phone".equals(path)) {
			String phone = freePhone(required(q, "phone"));
			String code = registerCodes.get(phone);
			if (code == null || !code.equals(q.get("code"))) {
				throw new Failure(ERR_CODE, "验证码错误");
			}
			registerCodes.remove(phone);
			// Without a password of the user's own, one is made (and, by a real server, sent by SMS).
			String password = q.get("password");
			return register(phone, password == null ? newToken().substring(0, 8) : password(password), phone);
		} else if ("/account/check".equals(path)) {
			Account a = byName(required(q, "name"));
			if (a.phone == null && a.question == null) {
				throw new Failure(ERR_USER, "该账号未绑定手机也未设置密保问题，无法找回密码");
			}
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			r.put("mid", a.mid);
			r.put("username", encode(a.name));
			// Only the ends of the phone: the caller has not proved who he is yet.
			r.put("member_num", a.phone == null ? "" : a.phone.replaceAll("(?<=.{3}).(?=.{4})", "*"));
			r.put("pwd_question", a.question == null ? "" : encode(a.question));
			return r;
		} else {
			Account a = account(q);
			if (!a.mayReset) {
				throw new Failure(ERR_CODE, "请先验证手机或密保答案");
			}
			a.password = password(q.get("password"));
			a.mayReset = false;
			return status();
		}
	}

	/** A new account, answered like a login, with its password. */
	private Map<String, Object> register(String name, String password, String phone) throws Failure {
		for (Account a : accounts.values()) {
			if (a.name.equals(name)) {
				throw new Failure(ERR_PARAM, "用户名已存在");
			}
		}
		Account a = addAccount(name, password);
		a.phone = phone;
		Map<String, Object> r = userInfo(a);
		r.put("password", password);
		return r;
	}

	private static String password(String password) throws Failure {
		if (password == null || !password.matches("[A-Za-z0-9]{6,16}")) {
			throw new Failure(ERR_PARAM, "密码为6-16位字母或数字");
		}
		return password;
	}

	/** The phone, when it is a phone number that no account uses yet. */
	private String freePhone(String phone) throws Failure {
		if (!phone.matches("1\\d{10}")) {
			throw new Failure(ERR_PARAM, "手机号格式不正确");
		}
		for (Account a : accounts.values()) {
			if (phone.equals(a.phone) || phone.equals(a.name)) {
				throw new Failure(ERR_PARAM, "该手机号已注册");
			}
		}
		return phone;
	}

	private Account byName(String name) throws Failure {
		for (Account a : accounts.values()) {
			if (a.name.equals(name)) {
				return a;
			}
		}
		throw new Failure(ERR_USER, "该用户不存在");
	}

	/** Pays from the balance. */
	private Object pay(Account a, Map<String, String> q) throws Failure {
		int amount = hundredths(q.get("amount"));
		String orderNo = required(q, "order_no");
		if (a.paidOrders.contains(orderNo)) {
			throw new Failure(ERR_ORDER, "订单已支付");
		}
		if (a.payPassword != null && !a.payPassword.equals(q.get("password"))) {
			throw new Failure(ERR_PAY_PASSWORD, "支付密码错误");
		}
		if (a.balance < amount) {
			throw new Failure(ERR_BALANCE, "余额不足");
		}
		a.balance -= amount;
		a.paidOrders.add(orderNo);
		String name = q.get("product_name");
		addRecord(a, "balance", q.get("amount"), name == null ? "" : name, orderNo);
		return payResult(a, orderNo, true);
	}

	private Map<String, Object> payResult(Account a, String orderNo, boolean paid) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("order_no", orderNo);
		r.put("walletMoney", a.balance);
		r.put("NEED_PAY_PASSWORD", a.payPassword != null ? 1 : 0);
		r.put("pay_reuslt", paid ? "1" : "0");
		return r;
	}

	private void addRecord(Account a, String channel, String money, String appName, String orderNo) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("payChannelName", channel);
		r.put("moneyAct", money);
		r.put("time", now());
		r.put("appName", appName);
		r.put("orderNo", orderNo);
		a.records.add(r);
	}

	private Map<String, Object> userInfo(Account a) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("mid", a.mid);
		r.put("username", encode(a.name));
		r.put("nickname", encode(a.nickname));
		r.put("token", a.token);
		r.put("gender", a.gender);
		r.put("level", a.level);
		r.put("avatar_url", a.avatarUrl);
		r.put("created_date", a.createdDate);
		r.put("member_num", a.phone == null ? "" : a.phone);
		r.put("pwd_question", a.question == null ? "" : encode(a.question));
		r.put("is_bind_num", a.phone != null ? 1 : 0);
		r.put("pay_password", a.payPassword != null ? 1 : 0);
		r.put("last_login_time", a.lastLoginTime);
		r.put("channel_url", a.channelUrl);
		r.put("forum_url", a.forumUrl);
		return r;
	}

	/** The account named by mid, whose token must be the one given. */
	private Account signedIn(Map<String, String> q) throws Failure {
		Account a = account(q);
		String token = q.get("token");
		if (token == null || !token.equals(a.token)) {
			throw new Failure(ERR_TOKEN, TOKEN_ERROR);
		}
		return a;
	}

	private Account account(Map<String, String> q) throws Failure {
		Account a = accounts.get(number(q, "mid"));
		if (a == null) {
			throw new Failure(ERR_USER, "该用户不存在");
		}
		return a;
	}

	private Account byToken(String token) throws Failure {
		for (Account a : accounts.values()) {
			if (token.equals(a.token)) {
				return a;
			}
		}
		throw new Failure(ERR_TOKEN, TOKEN_ERROR);
	}

	/**
	 * The decoded parameters, once sign is right: the MD5 of the other parameters' values as they
	 * stand in the query, in their order, followed by the app key.
	 */
	private Map<String, String> checkSign(String rawQuery) throws Failure {
		Map<String, String> q = new LinkedHashMap<String, String>();
		StringBuilder signed = new StringBuilder();
		String sign = null;
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				String name = decode(eq < 0 ? pair : pair.substring(0, eq));
				String raw = eq < 0 ? "" : pair.substring(eq + 1);
				if ("sign".equals(name)) {
					sign = raw;
				} else {
					signed.append(raw);
					q.put(name, decode(raw));
				}
			}
		}
		signed.append(appKey);
		if (sign == null || !sign.equalsIgnoreCase(md5(signed.toString()))) {
			throw new Failure(ERR_SIGN, "签名错误");
		}
		return q;
	}

	private static Map<String, Object> status() {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("result", 1);
		return r;
	}

	private static Map<String, Object> error(int code, String message) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("error_code", code);
		r.put("error_msg", message);
		return r;
	}

	private static Map<String, Object> list(String key, List<?> items) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put(key, items);
		return r;
	}

	/** Page 1 is the first; a page past the end is empty. */
	private static List<?> page(List<?> items, long page, long size) throws Failure {
		if (page < 1 || size < 1) {
			throw new Failure(ERR_PARAM, "page 和 page_size 须大于0");
		}
		long from = (page - 1) * size;
		if (from >= items.size()) {
			return new ArrayList<Object>();
		}
		return new ArrayList<Object>(items.subList((int) from, (int) Math.min(items.size(), from + size)));
	}

	private static String required(Map<String, String> q, String name) throws Failure {
		String value = q.get(name);
		if (value == null) {
			throw new Failure(ERR_PARAM, "缺少参数 " + name);
		}
		return value;
	}

	/** A mobile number: 11 digits starting with 1. */
	private static String phone(Map<String, String> q) throws Failure {
		String phone = required(q, "phone");
		if (!phone.matches("1\\d{10}")) {
			throw new Failure(ERR_PARAM, "手机号格式不正确");
		}
		return phone;
	}

	private static long number(Map<String, String> q, String name) throws Failure {
		try {
			return Long.parseLong(required(q, name));
		} catch (NumberFormatException e) {
			throw new Failure(ERR_PARAM, "参数错误 " + name);
		}
	}

	/** An amount in yuan, as the SDK sends it ("1.5"), in hundredths; it must be above 0. */
	private static int hundredths(String amount) throws Failure {
		try {
			int value = Math.round(Float.parseFloat(amount) * 100);
			if (value > 0) {
				return value;
			}
		} catch (RuntimeException e) {
			// falls through to the error
		}
		throw new Failure(ERR_PARAM, "金额错误");
	}

	private String newToken() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		return hex(bytes);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
	}

	private static String md5(String s) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format(Locale.ROOT, "%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			return s == null ? "" : URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Writes maps, lists, strings, numbers, booleans and null as JSON. */
	private static String json(Object value) {
		StringBuilder sb = new StringBuilder();
		writeJson(sb, value);
		return sb.toString();
	}

	private static void writeJson(StringBuilder sb, Object value) {
		if (value == null) {
			sb.append("null");
		} else if (value instanceof Number || value instanceof Boolean) {
			sb.append(value);
		} else if (value instanceof Map) {
			sb.append('{');
			Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) value).entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<?, ?> e = it.next();
				writeJson(sb, String.valueOf(e.getKey()));
				sb.append(':');
				writeJson(sb, e.getValue());
				if (it.hasNext()) {
					sb.append(',');
				}
			}
			sb.append('}');
		} else if (value instanceof List) {
			sb.append('[');
			List<?> items = (List<?>) value;
			for (int i = 0; i < items.size(); i++) {
				if (i > 0) {
					sb.append(',');
				}
				writeJson(sb, items.get(i));
			}
			sb.append(']');
		} else {
			String s = value.toString();
			sb.append('"');
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		}
	}
}
