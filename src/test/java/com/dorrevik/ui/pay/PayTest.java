/*
 * Robolectric tests of the payment and recharge flows. A plain Activity plays the game and calls
 * openPaymentDialog with a Recorder as listener, and the intent it starts is then run in
 * SdkActivity. The dialog under test is picked from the shown dialogs by exact class. Clicks and
 * editor actions are followed by settle(), so server replies and posted UI work land before
 * assertions. The tests cover balance payment, bad passwords, web-page payment when the balance is
 * short, typed amounts, cancellation with error 103, Unity messages, the recharge page, password
 * recovery and an expired token.
 */
package com.dorrevik.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dorrevik.CallbackListener;
import com.dorrevik.DorrevikError;
import com.dorrevik.R;
import com.dorrevik.SdkTestBase;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.hj.sdk.DemoActivity;
import com.dorrevik.server.SdkServer;
import com.dorrevik.util.Util;
import com.dorrevik.widget.menu.BaseDialog;
import com.dorrevik.widget.menu.ContentDialog;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends SdkTestBase {

	/** Records what the game's CallbackListener receives. */
	static final class Recorder extends CallbackListener {
		/**
		 * Every success is appended, so a test can assert there was exactly one callback and which
		 * order it named.
		 */
		final List<String> paid = new ArrayList<String>();
		DorrevikError error;
		String errorOrder;
		String recharged;

		@Override
		public void onPaymentSuccess(String orderSerial) {
			paid.add(orderSerial);
		}

		@Override
		public void onPaymentError(DorrevikError e, String orderSerial) {
			error = e;
			errorOrder = orderSerial;
		}

		@Override
		public void onRechargeSuccess(String orderSerial) {
			recharged = orderSerial;
		}
	}

	private final Recorder recorder = new Recorder();
	private SdkActivity activity;
	private String orderNo;

	/**
	 * callbackListener is static and one test assigns it, so clearing it after each test keeps the
	 * recorder out of later tests.
	 */
	@After
	public void clearListener() {
		SdkActivity.callbackListener = null;
	}

	/** Opens the payment screen as a game does; returns its dialog. */
	private Dialog openPay(float money) {
		// openPaymentDialog returns the order number and starts SdkActivity from the game, and
		// that intent is read back from the game's shadow.
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		orderNo = init().openPaymentDialog(game, money, "Gem", "ext1", recorder);
		return start(shadowOf(game).getNextStartedActivity(), BaseDialog.class);
	}

	private <T extends Dialog> T start(Intent intent, Class<T> type) {
		activity = Robolectric.buildActivity(SdkActivity.class, intent).setup().get();
		return shown(type);
	}

	/** The dialog of exactly this class shown last. */
	private static <T extends Dialog> T shown(Class<T> type) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).getClass() == type) {
				return type.cast(dialogs.get(i));
			}
		}
		return null;
	}

	/** Waits for the pay view's balance and the user's info. */
	private static void waitForBalance(final Dialog pay) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A non-empty balance text is the signal that the user's info has loaded. settle()
				// then lets the rest of that update finish.
				return text(pay, R.id.dcn_pay_account_balance_value).length() > 0;
			}
		});
		settle();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static void type(Dialog d, int id, String s) {
		((EditText) d.findViewById(id)).setText(s);
	}

	private static void done(Dialog d, int id) throws Exception {
		((EditText) d.findViewById(id)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		settle();
	}

	private static void click(Dialog d, int id) throws Exception {
		d.findViewById(id).performClick();
		settle();
	}

	/** Follows a web page to the URL its WebView was given and gives it a result link. */
	private static Uri follow(Dialog page, String resultLink) {
		WebView web = (WebView) page.findViewById(R.id.dcn_webview);
		Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
		if (resultLink != null) {
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, resultLink));
		}
		return url;
	}

	@Test
	public void paysFromTheBalanceWithThePaymentPassword() throws Exception {
		SdkServer.Account account = signIn("payer");
		account.payPassword = "pay123";
		server.credit(account.mid, 500);
		Dialog pay = openPay(4.99f);
		waitForBalance(pay);
		assertEquals("Gem", text(pay, R.id.dcn_pay_trade_name_value));
		// Amounts are shown at 100 units per 1.0. A 4.99 price is 499, and a balance of 500 covers
		// it, so the shortfall row stays hidden and 1 remains after paying.
		assertEquals("499乐豆", text(pay, R.id.dcn_pay_trade_price_value));
		assertEquals("500乐豆", text(pay, R.id.dcn_pay_account_balance_value));
		assertEquals(View.GONE, pay.findViewById(R.id.dcn_need_to_pay).getVisibility());
		assertEquals(View.VISIBLE, pay.findViewById(R.id.dcn_pay_pw_group).getVisibility());
		type(pay, R.id.dcn_pay_password, "pay123");
		done(pay, R.id.dcn_pay_password);
		assertEquals(1, recorder.paid.size());
		assertEquals(orderNo, recorder.paid.get(0));
		assertEquals(1, account.balance);
		assertFalse(pay.isShowing());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void balancePaymentRefusesBadPasswords() throws Exception {
		SdkServer.Account account = signIn("refused");
		account.payPassword = "pay123";
		server.credit(account.mid, 500);
		Dialog pay = openPay(3f);
		waitForBalance(pay);
		// An empty password is rejected with the enter-password prompt. The 4-character "pay" gets
		// the wrong-password message without any error reaching the listener.
		click(pay, R.id.dcn_recharge_and_pay);
		assertEquals(activity.getString(R.string.dcn_enter_pay_ps_content), text(pay, R.id.dcn_error_message));
		type(pay, R.id.dcn_pay_password, "pay");
		click(pay, R.id.dcn_recharge_and_pay);
		assertEquals(activity.getString(R.string.dcn_wrong_pay_password), text(pay, R.id.dcn_error_message));
		assertEquals(null, recorder.error);
		type(pay, R.id.dcn_pay_password, "wrong12");
		// a second tap while the request is out sends no second one
		int before = server.requests().size();
		// The first tap gets no settle(), so the second arrives while the request is still out,
		// and only one /pay must be recorded. The server then rejects wrong12 with
		// ERR_PAY_PASSWORD and leaves the balance at 500.
		pay.findViewById(R.id.dcn_recharge_and_pay).performClick();
		click(pay, R.id.dcn_recharge_and_pay);
		assertEquals(1, Collections.frequency(server.requests().subList(before, server.requests().size()), "/pay"));
		assertEquals(SdkServer.ERR_PAY_PASSWORD, recorder.error.getMErrorCode());
		assertEquals("支付密码错误", text(pay, R.id.dcn_error_message));
		assertEquals(orderNo, recorder.errorOrder);
		assertEquals(500, account.balance);
		assertTrue(recorder.paid.isEmpty());
		assertTrue(pay.isShowing());
	}

	@Test
	public void shortBalancePaysThroughTheWebPage() throws Exception {
		SdkServer.Account account = signIn("webpayer");
		server.credit(account.mid, 498);
		Dialog pay = openPay(4.99f);
		waitForBalance(pay);
		assertEquals(View.VISIBLE, pay.findViewById(R.id.dcn_need_to_pay).getVisibility());
		// A balance of 498 against a price of 499 leaves a shortfall of 1 unit, shown together
		// with its money value of 0.01.
		assertEquals("1乐豆（0.01元）", text(pay, R.id.dcn_need_to_pay_value));
		click(pay, R.id.dcn_recharge_and_pay);
		ContentDialog page = shown(ContentDialog.class);
		// The fail link carries error_code 5 and error_msg "declined". These reach the listener
		// and the pay view's error text, and the web page closes while the pay view stays.
		Uri url = follow(page, "djconnect://pay?pay_result=fail&error_code=5&error_msg=declined");
		assertEquals("/ucenter/pay", url.getPath());
		assertEquals("4.99", url.getQueryParameter("amount"));
		assertEquals(orderNo, url.getQueryParameter("order_no"));
		assertEquals(account.token, url.getQueryParameter("token"));
		settle();
		assertEquals(5, recorder.error.getMErrorCode());
		assertEquals("declined", text(pay, R.id.dcn_error_message));
		assertFalse(page.isShowing());
		assertTrue(pay.isShowing());

		click(pay, R.id.dcn_recharge_and_pay);
		// A second attempt ends with the success link for the same order, which reports it paid
		// and finishes the activity.
		follow(shown(ContentDialog.class), "djconnect://pay?pay_result=success&order_no=" + orderNo);
		settle();
		assertEquals(1, recorder.paid.size());
		assertEquals(orderNo, recorder.paid.get(0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unityHearsNotLoggedInAndTheCancel() throws Exception {
		// UnityPlayer.messages is a static list, so it is cleared first and indexes from 0 refer
		// to this test only.
		UnityPlayer.messages.clear();
		DemoActivity game = Robolectric.buildActivity(DemoActivity.class).create().get();
		game.onInitSDK(MERCHANT_ID, APP_ID, APP_KEY, "", "0", "5");
		// Paying before any sign-in sends the not-logged-in message to Unity and opens no pay
		// view.
		game.onPayment("1.5", "Gem", "x");
		assertEquals("PlatformsUnity.OnIsNotLogin(please login first!)", UnityPlayer.messages.get(0));
		signIn("unitypayer");
		game.onPayment("1.5", "Gem", "x");
		Dialog pay = start(shadowOf(game).getNextStartedActivity(), BaseDialog.class);
		click(pay, R.id.dcn_cancel_button);
		String message = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
		// Cancelling sends an onPaymentError message with code 103 and the order number.
		assertTrue(message, message.startsWith("PlatformsUnity.onPaymentError(errorCode-103-errorMsg-用户取消支付-orderNo-"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backCancelsEitherPayViewWithError103() throws Exception {
		signIn("backer");
		// A price of 6 opens the fixed-price view, while 0 opens the typed-amount view. Back on
		// either must report 103.
		openPay(6f).onBackPressed();
		settle();
		assertEquals(103, recorder.error.getMErrorCode());
		assertEquals(orderNo, recorder.errorOrder);
		assertTrue(activity.isFinishing());
		// The error is reset so the second assertion cannot pass on the first report.
		recorder.error = null;
		openPay(0f).onBackPressed();
		settle();
		assertEquals(103, recorder.error.getMErrorCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void freeAmountIsTypedThenPaidOnTheWebPage() throws Exception {
		signIn("freepayer");
		Dialog view = openPay(0f);
		String refused = activity.getString(R.string.dcn_recharge_user_enter_error_value);
		click(view, R.id.dcn_confirm_button);
		assertEquals(refused, ShadowToast.getTextOfLatestToast());
		// Both an empty field and "0" are refused with a toast and open no web page.
		type(view, R.id.dcn_user_enter_value, "0");
		click(view, R.id.dcn_confirm_button);
		assertEquals(refused, ShadowToast.getTextOfLatestToast());
		assertEquals(null, shown(ContentDialog.class));
		type(view, R.id.dcn_user_enter_value, "12");
		click(view, R.id.dcn_confirm_button);
		Uri url = follow(shown(ContentDialog.class), "djconnect://pay?pay_result=success&order_no=" + orderNo);
		// The typed "12" is passed on as a float, hence "12.0".
		assertEquals("12.0", url.getQueryParameter("amount"));
		assertEquals(orderNo, url.getQueryParameter("order_no"));
		settle();
		assertEquals(1, recorder.paid.size());
		assertEquals(orderNo, recorder.paid.get(0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rechargePageGoesBackShowsHelpAndReportsTheResult() throws Exception {
		SdkServer.Account account = signIn("charger");
		init();
		SdkActivity.callbackListener = recorder;
		// At POSITION_FORUM the activity shows a ContentDialog loading /recharge with the user's
		// mid and token. The listener is set directly because no payment call installs it.
		Intent intent = new Intent(context(), SdkActivity.class).putExtra(SdkActivity.KEY_POSITION, SdkActivity.POSITION_FORUM);
		ContentDialog page = start(intent, ContentDialog.class);
		Uri url = follow(page, null);
		assertEquals("/recharge", url.getPath());
		assertEquals(String.valueOf(account.mid), url.getQueryParameter("mid"));
		assertEquals(account.token, url.getQueryParameter("token"));
		WebView web = (WebView) page.findViewById(R.id.dcn_webview);
		// An ordinary link opens in the page, and back then goes back in it.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/card"));
		shadowOf(web).pushEntryToHistory(url.toString());
		shadowOf(web).pushEntryToHistory("http://127.0.0.1/card");
		page.onBackPressed();
		assertTrue(page.isShowing());
		// Two history entries let back step once inside the WebView while the page stays open.
		assertEquals(1, shadowOf(web).getGoBackInvocations());

		click(page, R.id.dcn_recharge_help);
		ContentDialog help = shown(ContentDialog.class);
		ExpandableListView list = (ExpandableListView) help.findViewById(R.id.expandableListView);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// The help list has six groups. Tapping a child's title layer toggles its content between
		// GONE and VISIBLE.
		assertEquals(6, adapter.getGroupCount());
		assertTrue(list.expandGroup(0));
		View entry = adapter.getChildView(0, 0, false, null, list);
		assertEquals("什么是支付密码?", ((TextView) entry.findViewById(R.id.dcn_title)).getText().toString());
		View content = entry.findViewById(R.id.dcn_content);
		assertEquals(View.GONE, content.getVisibility());
		entry.findViewById(R.id.dcn_title_layer).performClick();
		assertEquals(View.VISIBLE, content.getVisibility());
		entry.findViewById(R.id.dcn_title_layer).performClick();
		assertEquals(View.GONE, content.getVisibility());
		click(help, R.id.dcn_recharge_help_back);
		assertFalse(help.isShowing());

		// A recharge success link reports its order_no, R77, through onRechargeSuccess and then
		// closes the page and the activity.
		follow(page, "djconnect://recharge?pay_result=success&order_no=R77");
		settle();
		assertEquals("R77", recorder.recharged);
		assertFalse(page.isShowing());
		assertTrue(activity.isFinishing());
	}

	/** Opens "forgot payment password" from the pay view, once the user's info is in. */
	private PaymentPasswordDialog openForgotPassword() throws Exception {
		Dialog pay = openPay(1f);
		waitForBalance(pay);
		assertEquals(View.VISIBLE, pay.findViewById(R.id.dcn_forget_password).getVisibility());
		click(pay, R.id.dcn_forget_password);
		return shown(PaymentPasswordDialog.class);
	}

	@Test
	public void forgottenPaymentPasswordIsChangedAfterAPhoneCode() throws Exception {
		final SdkServer.Account account = signIn("forgot");
		account.payPassword = "pay123";
		account.phone = "13800138000";
		PaymentPasswordDialog password = openForgotPassword();
		// Only a phone is set, so the question option is hidden.
		assertEquals(View.GONE, password.findViewById(R.id.dcn_use_question_check).getVisibility());
		click(password, R.id.dcn_use_phone_check);
		PaymentCheckDialog check = shown(PaymentCheckDialog.class);
		type(check, R.id.dcn_phone_number, "13800138000");
		click(check, R.id.dcn_get_code);
		assertNotNull(account.code);
		// The wrong code is picked to differ from the server's code, whatever that code is.
		type(check, R.id.dcn_code, "000000".equals(account.code) ? "111111" : "000000");
		done(check, R.id.dcn_code);
		assertEquals("验证码错误", text(check, R.id.dcn_error_message));
		assertTrue(check.isShowing());
		type(check, R.id.dcn_code, account.code);
		done(check, R.id.dcn_code);
		assertFalse(check.isShowing());
		// A correct code closes the check and reveals the new-password fields, and done on the
		// repeat field saves "newpw1".
		assertEquals(View.VISIBLE, password.findViewById(R.id.dcn_payment_password).getVisibility());
		type(password, R.id.dcn_enter_password_et, "newpw1");
		type(password, R.id.dcn_enter_repeat_password_et, "newpw1");
		done(password, R.id.dcn_enter_repeat_password_et);
		assertEquals("newpw1", account.payPassword);
		assertEquals(activity.getString(R.string.dcn_set_pay_password_success), ShadowToast.getTextOfLatestToast());
		assertFalse(password.isShowing());
	}

	@Test
	public void paymentPasswordIsCancelledAfterTheSecurityAnswer() throws Exception {
		SdkServer.Account account = signIn("asker");
		account.payPassword = "pay123";
		account.question = "pet?";
		account.answer = "cat";
		PaymentPasswordDialog password = openForgotPassword();
		// Only a security question is set, so the phone option is hidden.
		assertEquals(View.GONE, password.findViewById(R.id.dcn_use_phone_check).getVisibility());
		click(password, R.id.dcn_use_question_check);
		PaymentCheckDialog check = shown(PaymentCheckDialog.class);
		assertEquals("pet?", text(check, R.id.dcn_question));
		type(check, R.id.dcn_answer, "dog");
		done(check, R.id.dcn_answer);
		assertEquals("密保答案错误", ShadowToast.getTextOfLatestToast());
		assertTrue(check.isShowing());
		type(check, R.id.dcn_answer, "cat");
		done(check, R.id.dcn_answer);
		assertFalse(check.isShowing());
		click(password, R.id.dcn_set_payment_ok);
		// Confirming without a new password removes the payment password on the server.
		assertEquals(null, account.payPassword);
		assertEquals(activity.getString(R.string.dcn_cancel_pay_password_success), ShadowToast.getTextOfLatestToast());
		assertFalse(password.isShowing());
	}

	@Test
	public void expiredTokenShowsOneDialogThatSendsToLogin() throws Exception {
		SdkServer.Account account = signIn("expired");
		// The server's token changes, so the token the client holds is stale on its first request.
		account.token = "renewed-elsewhere";
		openPay(1f);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return TokenErrorDialog.getCurrentDialog() != null && TokenErrorDialog.getCurrentDialog().isShowing();
			}
		});
		settle();
		// Several requests may fail on the stale token, but only one TokenErrorDialog may ever be
		// shown.
		int shownTokenErrorDialogs = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			shownTokenErrorDialogs += d instanceof TokenErrorDialog ? 1 : 0;
		}
		assertEquals(1, shownTokenErrorDialogs);
		Dialog expired = TokenErrorDialog.getCurrentDialog();
		// Restart logs the user out and starts SdkActivity at the login position.
		click(expired, R.id.dcn_restart_button);
		assertFalse(expired.isShowing());
		assertFalse(Util.isLogined(context()));
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SdkActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(SdkActivity.POSITION_LOGIN, login.getIntExtra(SdkActivity.KEY_POSITION, -1));
	}
}
