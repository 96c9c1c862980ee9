package com.dorrevik.net;

import android.content.Context;
import android.net.Uri;

import com.dorrevik.R;
import com.dorrevik.util.DeviceUtil;
import com.dorrevik.util.Util;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * Builds the URIs of the requests to the SDK's server. init() must run first (Dorrevik's
 * constructor calls it).
 *
 * Every URI carries its own parameters, then merchant_id, app_id, channel, device_id and time,
 * then sign. sign is Util.md5 of the values of all the other parameters, each as it is encoded in
 * the query, joined in their order in the query, followed by the app key. A null value leaves its
 * parameter out.
 */
public final class UrlBuilder {

	/**
	 * server is empty until init, so a URI built before then has only a path.
	 */
	private static String server = "";
	private static String merchantId;
	private static String appId;
	private static String appKey;
	private static String channel;
	private static String deviceId;
	private static long lastOrderTime;
	/**
	 * The counter is reset each new millisecond and is guarded by the class lock in createOrderNo.
	 */
	private static int orderCounter;

	private UrlBuilder() {
	}

	/**
	 * Records the ids and reads the server's base URL, property "server" of res/raw/module.
	 * eventURL is taken for the caller's sake: no request goes there.
	 */
	public static void init(Context context, String merchantId, String appId, String appKey, String eventURL) {
		UrlBuilder.merchantId = merchantId;
		UrlBuilder.appId = appId;
		UrlBuilder.appKey = appKey;
		// The channel and the device id are read once here and reused for every URI.
		UrlBuilder.channel = Util.getPackageChannel(context);
		UrlBuilder.deviceId = DeviceUtil.getDeviceId(context);
		String base = "";
		try {
			InputStream in = context.getResources().openRawResource(R.raw.module);
			try {
				Properties properties = new Properties();
				properties.load(in);
				// A missing file or property leaves base empty; the exception is only printed.
				base = properties.getProperty("server", "").trim();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A trailing slash would double the one each path starts with.
		while (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		server = base;
	}

	/**
	 * Sent once at init; mid is 0 when nobody has logged in yet.
	 */
	public static Uri buildStartUri(long mid) {
		// A long mid is never null, so mid=0 is still sent.
		return new Request("/start").add("mid", mid).build();
	}

	public static Uri buildGuestLoginUri() {
		return new Request("/guest/login").build();
	}

	public static Uri buildLogoutUri(long mid, String token) {
		return new Request("/logout").add("mid", mid).add("token", token).build();
	}

	public static Uri getUserInfoUri(long mid, String token) {
		return new Request("/user/info").add("mid", mid).add("token", token).build();
	}

	/**
	 * A new order number: the mid, the time in milliseconds and a counter that keeps two numbers
	 * made in the same millisecond apart.
	 */
	public static synchronized String createOrderNo(long mid) {
		long now = System.currentTimeMillis();
		// Any change of the clock value, forward or back, restarts the counter.
		if (now != lastOrderTime) {
			lastOrderTime = now;
			orderCounter = 0;
		}
		orderCounter++;
		// Example: mid 42, now 1234567890123 and the first order in that millisecond give
		// "421234567890123001". %03d pads to three digits, so a thousandth order in one
		// millisecond gets four.
		return mid + "" + now + String.format(Locale.US, "%03d", orderCounter);
	}

	public static Uri getFeedbackUri(long mid, String token, String message) {
		return new Request("/feedback").add("mid", mid).add("token", token).add("message", message).build();
	}

	/**
	 * The server decides the page size.
	 */
	public static Uri getRecommendUri(String token, int page) {
		return new Request("/recommend").add("token", token).add("page", page).build();
	}

	/**
	 * An empty password cancels the payment password.
	 */
	public static Uri buildSetPayPasswordUri(long mid, String token, String password) {
		// An empty password is still sent, as "password="; only null leaves the parameter out.
		return new Request("/paypwd/set").add("mid", mid).add("token", token).add("password", password).build();
	}

	/**
	 * Sends an SMS code to the phone bound to the account.
	 */
	public static Uri buildSendCodeUri(long mid, String phone) {
		return new Request("/code/send").add("mid", mid).add("phone", phone).build();
	}

	/**
	 * Checks either the security answer or the SMS code; the other one is null.
	 */
	public static Uri buildCheckUri(long mid, String answer, String code) {
		// Whichever of answer and code is null is left out of both the query and the sign.
		return new Request("/check").add("mid", mid).add("answer", answer).add("code", code).build();
	}

	/**
	 * Balance, in hundredths, and whether a payment password is needed.
	 */
	public static Uri getBalanceUri(long mid, String token) {
		return new Request("/balance").add("mid", mid).add("token", token).build();
	}

	/**
	 * The web pay page, which PayWebContent shows.
	 */
	public static Uri getUcenterPayUri(long mid, String token, float amount, String tradeId, String productName,
			String password, String orderId, boolean useBalance) {
		// The amount goes out as String.valueOf(float): 9.9f gives "9.9" and 1.0f gives "1.0", and
		// the sign uses that same text. use_balance goes out as 1 or 0.
		return new Request("/ucenter/pay").add("mid", mid).add("token", token).add("amount", String.valueOf(amount))
				.add("trade_id", tradeId).add("product_name", productName).add("password", password)
				.add("order_no", orderId).add("use_balance", useBalance ? 1 : 0).build();
	}

	/**
	 * Pays from the balance.
	 */
	public static Uri getPayUri(long mid, String token, float amount, String tradeId, String productName,
			String password, String orderId) {
		return new Request("/pay").add("mid", mid).add("token", token).add("amount", String.valueOf(amount))
				.add("trade_id", tradeId).add("product_name", productName).add("password", password)
				.add("order_no", orderId).build();
	}

	/** The messages after datetimestamp, the time of the last one stored ("0" for all). */
	public static Uri getMsgsUri(long mid, String token, int page, int pageSize, String datetimestamp) {
		return new Request("/msgs").add("mid", mid).add("token", token).add("page", page)
				.add("page_size", pageSize).add("datetimestamp", datetimestamp).build();
	}

	public static Uri buildLoginUri(String name, String password) {
		return new Request("/login").add("name", name).add("password", password).build();
	}

	public static Uri buildRegisterUri(String name, String password) {
		return new Request("/register").add("name", name).add("password", password).build();
	}

	/**
	 * Sends an SMS code to a phone that is to be registered.
	 */
	public static Uri buildRegisterCodeUri(String phone) {
		return new Request("/register/code").add("phone", phone).build();
	}

	/**
	 * Registers the phone with its SMS code; with a null password the server makes one.
	 */
	public static Uri buildPhoneRegisterUri(String phone, String code, String password) {
		// A null password is not sent at all.
		return new Request("/register/phone").add("phone", phone).add("code", code).add("password", password).build();
	}

	/**
	 * Which recovery data (bound phone, security question) the account has.
	 */
	public static Uri buildAccountCheckUri(String name) {
		return new Request("/account/check").add("name", name).build();
	}

	/**
	 * Sets a new password once buildCheckUri's code or answer was right.
	 */
	public static Uri buildResetPasswordUri(long mid, String password) {
		return new Request("/password/reset").add("mid", mid).add("password", password).build();
	}

	/**
	 * The recharge and payment records of the user.
	 */
	public static Uri getTradingRecordUri(long mid, String token) {
		return new Request("/records").add("mid", mid).add("token", token).build();
	}

	public static Uri buildChangePasswordUri(long mid, String token, String oldPassword, String newPassword) {
		return new Request("/password/change").add("mid", mid).add("token", token).add("old_password", oldPassword)
				.add("new_password", newPassword).build();
	}

	/**
	 * Sends an SMS code to a phone that is to be bound to the account.
	 */
	public static Uri buildBindCodeUri(long mid, String token, String phone) {
		return new Request("/phone/code").add("mid", mid).add("token", token).add("phone", phone).build();
	}

	/**
	 * Binds the phone, with the code sent to it; a phone bound before is replaced.
	 */
	public static Uri buildBindPhoneUri(long mid, String token, String phone, String code) {
		return new Request("/phone/bind").add("mid", mid).add("token", token).add("phone", phone).add("code", code).build();
	}

	public static Uri buildSetQuestionUri(long mid, String token, String question, String answer) {
		return new Request("/question/set").add("mid", mid).add("token", token).add("question", question)
				.add("answer", answer).build();
	}

	/**
	 * The user's recharge web page, which PayWebContent shows when it is given no URL.
	 */
	public static Uri getRechargeUri(long mid, String token) {
		return new Request("/recharge").add("mid", mid).add("token", token).build();
	}

	/**
	 * The parameters of one URI, in order.
	 */
	private static final class Request {
		private final String path;
		private final List<String> names = new ArrayList<String>();
		private final List<String> values = new ArrayList<String>();

		Request(String path) {
			this.path = path;
		}

		Request add(String name, Object value) {
			// A null value drops the name as well, so the parameter is absent from both the query
			// and the sign.
			if (value != null) {
				names.add(name);
				// Each value is turned into text once, so the query and the sign use the same
				// string.
				values.add(String.valueOf(value));
			}
			return this;
		}

		Uri build() {
			// These are added last, so they follow the request's own parameters in both the query
			// and the sign. A null id, as before init, is left out.
			add("merchant_id", merchantId);
			add("app_id", appId);
			add("channel", channel);
			add("device_id", deviceId);
			// time makes every URI, and so its sign, differ from one millisecond to the next.
			add("time", System.currentTimeMillis());
			// Since init strips trailing slashes, a base ending in "/" still gives a single slash
			// before the path.
			Uri.Builder builder = Uri.parse(server + path).buildUpon();
			StringBuilder signed = new StringBuilder();
			for (int i = 0; i < names.size(); i++) {
				// appendQueryParameter encodes the value the way Uri.encode does, so "x y" appears
				// as "x%20y" in both the query and the signed text. Names are not signed.
				builder.appendQueryParameter(names.get(i), values.get(i));
				signed.append(Uri.encode(values.get(i)));
			}
			// A null appKey adds nothing. Example: values "7" and "x y" with key "k" are signed as
			// "7x%20yk".
			signed.append(appKey == null ? "" : appKey);
			// sign is added after the loop, so it is never part of its own signed text.
			builder.appendQueryParameter("sign", Util.md5(signed.toString()));
			return builder.build();
		}
	}
}
