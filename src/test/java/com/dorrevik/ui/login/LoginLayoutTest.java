/*
 * Exercises the SDK login dialog end to end against the test server. It covers login by name and
 * password, automatic login of the last saved account, the saved-account picker, registration by
 * name or by phone, and password retrieval by phone or by security question. open() imitates a
 * game: it calls openLoginDialog on a plain activity, builds SdkActivity from the intent that call
 * starts, and keeps the BaseDialog among the shown dialogs. The helpers reach each view through
 * its page container, and results come back through Recorder and the dialog's error layer. sent()
 * counts server requests, which shows whether an input was refused on the device or by the server.
 */
package com.dorrevik.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevik.CallbackListener;
import com.dorrevik.DorrevikError;
import com.dorrevik.R;
import com.dorrevik.SdkTestBase;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.server.SdkServer;
import com.dorrevik.service.PollingService;
import com.dorrevik.to.UserTO;
import com.dorrevik.util.Util;
import com.dorrevik.widget.menu.BaseDialog;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginLayoutTest extends SdkTestBase {

	/** Records what the login screen reports. */
	static final class Recorder extends CallbackListener {
		/**
		 * Stays null until a login succeeds; waitForResult treats either this or error becoming
		 * non-null as the end of an attempt.
		 */
		Bundle success;
		DorrevikError error;

		@Override
		public void onLoginSuccess(Bundle bundle) {
			success = bundle;
		}

		@Override
		public void onLoginError(DorrevikError error) {
			this.error = error;
		}
	}

	final Recorder recorder = new Recorder();
	Dialog dialog;
	Activity game;

	@After
	public void resetLoginState() {
		// Both flags are static and outlive the test instance, so resetting them keeps one test's
		// login state from leaking into the next.
		LoginLayout.isLoggingIn = false;
		LoginLayout.isCanceled = false;
	}

	/** Opens the login screen as a game does and returns its dialog. */
	Dialog open() {
		game = Robolectric.buildActivity(Activity.class).setup().get();
		// The instance's recorder receives this dialog's results, and the later asserts read it.
		init().openLoginDialog(game, recorder);
		Intent intent = shadowOf(game).getNextStartedActivity();
		// Building SdkActivity from the captured intent is what shows the login dialog.
		Robolectric.buildActivity(SdkActivity.class, intent).setup();
		// The login dialog, not the loading dialog that an auto-login shows over it.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			// Every shown BaseDialog overwrites the field, so the last one in the list wins; if
			// none is shown, the field keeps its earlier value, which is null on a fresh test
			// instance.
			if (shown instanceof BaseDialog) {
				dialog = shown;
			}
		}
		return dialog;
	}

	View view(int page, int id) {
		// Looking up the page container first matters because ids such as dcn_name occur on the
		// login, register and retrieval pages; a plain dialog.findViewById could return the copy
		// on another page.
		return dialog.findViewById(page).findViewById(id);
	}

	void type(int page, int id, String text) {
		((TextView) view(page, id)).setText(text);
	}

	void click(int page, int id) {
		view(page, id).performClick();
	}

	String error() {
		// Returns null rather than old text while the error layer is hidden, so a message left in
		// the TextView from an earlier attempt is not read as a new one.
		return dialog.findViewById(R.id.dcn_error_layer).getVisibility() == View.VISIBLE
				? ((TextView) dialog.findViewById(R.id.dcn_error_message)).getText().toString() : null;
	}

	void waitForResult() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Either callback ends the wait; the caller still has to check which one fired.
				return recorder.success != null || recorder.error != null;
			}
		});
	}

	void waitForError(final String message) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// equals is false while error() is null, so the wait lasts until the layer is
				// shown with exactly this text.
				return message.equals(error());
			}
		});
	}

	/** How often the path was requested since the request number given. */
	static int sent(String path, int since) {
		List<String> requests = server.requests();
		// Only requests from index since onward are counted; for example, with since 5 and 8
		// requests recorded, the last 3 are searched.
		return Collections.frequency(requests.subList(since, requests.size()), path);
	}

	static UserTO saved(String name) {
		// Returns the first saved account with that user name, or null if there is none; the
		// accounts come back as Objects, so each one is cast.
		for (Object o : DatabaseUtil.getInstance(context()).getAccounts()) {
			if (name.equals(((UserTO) o).userName)) {
				return (UserTO) o;
			}
		}
		return null;
	}

	/** An account of the server that an earlier login saved on the device. */
	static SdkServer.Account saveAccount(String name, String password) {
		SdkServer.Account account = server.addAccount(name, password);
		UserTO user = new UserTO();
		user.mid = account.mid;
		user.userName = name;
		user.password = password;
		// Saving the user in the device database makes the account look as if an earlier login had
		// stored it, which drives auto-login and the account picker.
		DatabaseUtil.getInstance(context()).saveUser(user);
		return account;
	}

	/** The user is logged in: reported, saved, polled for, and the dialog closed. */
	void assertLoggedIn(String name, String password) {
		assertNull(recorder.error);
		// The success bundle uses dj_ keys, and the mid it carries is compared as a string with
		// the saved current user's mid.
		assertEquals(name, recorder.success.getString("dj_username"));
		UserTO user = Util.getUserTO(context());
		assertEquals(String.valueOf(user.mid), recorder.success.getString("dj_mid"));
		assertEquals(user.token, recorder.success.getString("dj_token"));
		assertTrue(Util.isLogined(context()));
		assertEquals(String.valueOf(user.mid), Util.getFromSharedPreferences("key_sp_current_user_id", context()));
		// The device keeps the password that was typed or chosen; auto-login and the picker read
		// it back from there.
		assertEquals(password, saved(name).password);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void loginWithAccountAndPassword() throws Exception {
		SdkServer.Account account = server.addAccount("player1", "secret1");
		account.nickname = "Nick";
		open();
		type(R.id.dcn_content_login, R.id.dcn_name, "player1");
		type(R.id.dcn_content_login, R.id.dcn_password, "secret1");
		click(R.id.dcn_content_login, R.id.dcn_login);
		waitForResult();
		assertLoggedIn("player1", "secret1");
		assertEquals("Nick", recorder.success.getString("dj_nickname"));
		AlarmManager alarms = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
		// The next scheduled alarm carries the polling intent, which shows that a login starts
		// polling.
		Intent polling = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(PollingService.ACTION_POLLING, polling.getAction());
		assertEquals(PollingService.class.getName(), polling.getComponent().getClassName());
	}

	@Test
	public void emptyFieldsAreRefusedAndAWrongPasswordShowsTheServersMessage() throws Exception {
		server.addAccount("player2", "secret1");
		open();
		int before = server.requests().size();
		// Empty fields are checked on the device: the name first, then the password only once a
		// name is filled in.
		click(R.id.dcn_content_login, R.id.dcn_login);
		assertEquals(context().getString(R.string.dcn_no_name_warning), error());
		type(R.id.dcn_content_login, R.id.dcn_name, "player2");
		click(R.id.dcn_content_login, R.id.dcn_login);
		assertEquals(context().getString(R.string.dcn_no_password_warning), error());

		type(R.id.dcn_content_login, R.id.dcn_password, "wrong11");
		click(R.id.dcn_content_login, R.id.dcn_login);
		waitForResult();
		assertEquals(SdkServer.ERR_PASSWORD, recorder.error.getMErrorCode());
		// Exactly one /login since 'before': the two clicks with empty fields sent nothing.
		assertEquals(1, sent("/login", before));
		assertEquals("密码错误", error());
		// The login button stays visible after a failed attempt so the user can try again.
		assertEquals(View.VISIBLE, view(R.id.dcn_content_login, R.id.dcn_login).getVisibility());
		assertFalse(Util.isLogined(context()));
		assertTrue(dialog.isShowing());
	}

	@Test
	public void backReturnsToTheLoginPageThenCancelGivesError100() {
		open();
		// A second openLoginDialog while the dialog is open starts no new activity.
		init().openLoginDialog(game, new Recorder());
		assertNull(shadowOf(game).getNextStartedActivity());
		click(R.id.dcn_content_login, R.id.dcn_register);
		// Goes from login to register-method selection to register by name; a single back press
		// then returns straight to the login page, not to the method selection.
		click(R.id.dcn_content_select_register_method, R.id.dcn_name_register);
		dialog.onBackPressed();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.dcn_content_login).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.dcn_content_register_by_name).getVisibility());
		click(R.id.dcn_content_login, R.id.dcn_forget_password);
		assertTrue(dialog.findViewById(R.id.dcn_input_account).isShown());
		dialog.onBackPressed();
		assertTrue(dialog.findViewById(R.id.dcn_content_login).isShown());
		assertNull(recorder.error);
		// A back press on the login page itself cancels; idling the main looper lets the cancel
		// reach the listener as error code 100.
		dialog.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertEquals(100, recorder.error.getMErrorCode());
	}

	@Test
	public void theLastAccountLogsInWhenTheScreenOpens() throws Exception {
		// With one saved account and no switch flag set, opening the screen logs that account in
		// without any input.
		saveAccount("player3", "secret3");
		open();
		waitForResult();
		assertLoggedIn("player3", "secret3");
	}

	@Test
	public void afterASwitchOfAccountNoAutoLogin() {
		saveAccount("player4", "secret4");
		// The switch flag blocks auto-login; open() clears it and only fills the name field with
		// the saved account.
		Util.sharedPreferencesSave(context(), "KEY_SP_RESTART_APP_TO_SWITCH_ACCOUNT", true);
		open();
		assertTrue(dialog.isShowing());
		assertFalse(LoginLayout.isLoggingIn);
		assertFalse(Util.getFromSharedPreferences(context(), "KEY_SP_RESTART_APP_TO_SWITCH_ACCOUNT", true));
		assertEquals("player4", ((TextView) view(R.id.dcn_content_login, R.id.dcn_name)).getText().toString());
	}

	@Test
	public void aSavedAccountIsPickedOrDeleted() {
		saveAccount("player5", "secret5");
		saveAccount("player6", "secret6");
		Util.sharedPreferencesSave(context(), "KEY_SP_RESTART_APP_TO_SWITCH_ACCOUNT", true);
		open();
		click(R.id.dcn_content_login, R.id.dcn_select_name);
		Dialog accounts = ShadowDialog.getLatestDialog();
		// Idling lets the list lay out its rows before getChildAt reads them.
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) accounts.findViewById(R.id.dcn_accounts);
		// player5 is row 1 and player6, saved later, is row 0, so the picker lists the newest
		// account first.
		View row = list.getChildAt(1);
		assertEquals("player5", ((TextView) row.findViewById(R.id.dcn_name)).getText().toString());
		// The long click reveals the row's delete control; clicking it removes the account from
		// both the database and the list.
		row.performLongClick();
		ShadowLooper.idleMainLooper();
		list.getChildAt(1).findViewById(R.id.dcn_delete).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(saved("player5"));
		assertEquals(1, list.getChildCount());

		// Clicking a row closes the picker and fills in both the name and the password of the
		// saved account.
		list.getChildAt(0).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(accounts.isShowing());
		assertEquals("player6", ((TextView) view(R.id.dcn_content_login, R.id.dcn_name)).getText().toString());
		assertEquals("secret6", ((TextView) view(R.id.dcn_content_login, R.id.dcn_password)).getText().toString());
	}

	@Test
	public void registerByName() throws Exception {
		open();
		click(R.id.dcn_content_login, R.id.dcn_register);
		click(R.id.dcn_content_select_register_method, R.id.dcn_name_register);
		type(R.id.dcn_content_register_by_name, R.id.dcn_name, "newbie1");
		type(R.id.dcn_content_register_by_name, R.id.dcn_password_et, "pass123");
		click(R.id.dcn_content_register_by_name, R.id.dcn_complete);
		waitForResult();
		assertLoggedIn("newbie1", "pass123");
	}

	@Test
	public void nameAndPasswordRulesAndATakenName() throws Exception {
		server.addAccount("taken01", "secret1");
		open();
		click(R.id.dcn_content_login, R.id.dcn_register);
		click(R.id.dcn_content_select_register_method, R.id.dcn_name_register);
		// Each row holds a name, a password and the resource name of the expected warning, which
		// is resolved with Util.getStringId. For example, "abc" is too short, "1abcdef" starts
		// with a digit, "abc-def" has a character that is neither letter nor digit, and the
		// 17-letter name is refused with the same warning. "12345" is a password that is too
		// short, and "pass_123" contains an underscore.
		String[][] cases = { { "", "pass123", "dcn_no_name_warning" }, { "abc", "pass123", "dcn_name_too_short_warning" },
				{ "1abcdef", "pass123", "dcn_name_start_with_char_warning" },
				{ "abc-def", "pass123", "dcn_name_char_num_warning" },
				{ "abcdefghijklmnopq", "pass123", "dcn_name_char_num_warning" },
				{ "abcdefg", "", "dcn_no_password_warning" }, { "abcdefg", "12345", "dcn_password_length_warning" },
				{ "abcdefg", "pass_123", "dcn_password_wrong_char_warning" } };
		int before = server.requests().size();
		for (String[] c : cases) {
			type(R.id.dcn_content_register_by_name, R.id.dcn_name, c[0]);
			type(R.id.dcn_content_register_by_name, R.id.dcn_password_et, c[1]);
			click(R.id.dcn_content_register_by_name, R.id.dcn_complete);
			// The assert message, name "/" password, identifies the case that failed.
			assertEquals(c[0] + "/" + c[1], context().getString(Util.getStringId(context(), c[2])), error());
		}
		type(R.id.dcn_content_register_by_name, R.id.dcn_name, "taken01");
		type(R.id.dcn_content_register_by_name, R.id.dcn_password_et, "pass123");
		click(R.id.dcn_content_register_by_name, R.id.dcn_complete);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The expected toast text begins with a space, and the comparison is exact.
				return " 用户名已存在".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertNull(recorder.success);
		assertTrue(dialog.isShowing());
		// All eight cases were refused on the device; only the taken name reached /register,
		// exactly once.
		assertEquals(1, sent("/register", before));
	}

	/** Sends the SMS code to the phone and returns it as the server made it. */
	String sendCode(String phone) throws Exception {
		click(R.id.dcn_content_login, R.id.dcn_register);
		click(R.id.dcn_content_select_register_method, R.id.dcn_phone_register);
		type(R.id.dcn_content_register_by_phone, R.id.dcn_phone_number, phone);
		click(R.id.dcn_content_register_by_phone, R.id.dcn_get_password);
		// The send-success notice is shown in the same error layer that error() reads.
		waitForError(context().getString(R.string.dcn_send_code_success));
		TextView button = (TextView) view(R.id.dcn_content_register_by_phone, R.id.dcn_get_password);
		// After sending, the button turns into a countdown that starts at "60s" and is disabled.
		assertEquals("60s", button.getText().toString());
		assertFalse(button.isEnabled());
		// Returns the code the test server issued for this phone.
		return server.registerCode(phone);
	}

	@Test
	public void registerByPhoneWithTheSmsCode() throws Exception {
		open();
		String code = sendCode("13800000001");
		// Picks a value that is sure to differ from the real code, whatever the server issued.
		type(R.id.dcn_content_register_by_phone, R.id.dcn_code, code.equals("000000") ? "111111" : "000000");
		click(R.id.dcn_content_register_by_phone, R.id.register);
		waitForError("验证码错误");
		type(R.id.dcn_content_register_by_phone, R.id.dcn_code, code);
		click(R.id.dcn_content_register_by_phone, R.id.register);
		waitForResult();
		// No password was typed, so the one the device saved after registration is what the login
		// check must match.
		String password = saved("13800000001").password;
		assertLoggedIn("13800000001", password);
	}

	@Test
	public void registerByPhoneWithAnOwnPassword() throws Exception {
		open();
		String code = sendCode("17700000002");
		type(R.id.dcn_content_register_by_phone, R.id.dcn_code, code);
		type(R.id.dcn_content_register_by_phone, R.id.dcn_password_et, "mine123");
		click(R.id.dcn_content_register_by_phone, R.id.register);
		waitForResult();
		assertLoggedIn("17700000002", "mine123");
	}

	String text(int page, int id) {
		return ((TextView) view(page, id)).getText().toString();
	}

	void waitShown(final int page) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// isShown is true only when the page and all its ancestors are visible.
				return dialog.findViewById(page).isShown();
			}
		});
	}

	void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Opens the password retrieval from the login screen and checks the account. */
	void retrieve(String name) {
		open();
		click(R.id.dcn_content_login, R.id.dcn_forget_password);
		// The name goes into the account-input page reached through the login page's
		// forgot-password link.
		type(R.id.dcn_input_account, R.id.dcn_name, name);
		click(R.id.dcn_input_account, R.id.dcn_next_step);
	}

	/** Types the new password twice and waits for the complete page. */
	void reset(String password) throws Exception {
		type(R.id.dcn_password_again, R.id.dcn_new_password, password);
		type(R.id.dcn_password_again, R.id.dcn_enter_password_again, password);
		click(R.id.dcn_password_again, R.id.dcn_confirm_button);
		waitShown(R.id.dcn_complete);
	}

	@Test
	public void retrieveByPhone() throws Exception {
		SdkServer.Account account = saveAccount("phoneguy", "old1234");
		account.phone = "13900000001";
		// The switch flag stops the saved account from logging in on open, so the retrieval pages
		// can be used.
		Util.sharedPreferencesSave(context(), "KEY_SP_RESTART_APP_TO_SWITCH_ACCOUNT", true);
		retrieve("phoneguy");
		// An account with only a phone bound goes straight to the phone method page.
		waitShown(R.id.dcn_method_phone);
		type(R.id.dcn_method_phone, R.id.dcn_phone_number_et, "13900000001");
		click(R.id.dcn_method_phone, R.id.dcn_get_code);
		waitForError(context().getString(R.string.dcn_send_code_success));
		assertEquals("60s", text(R.id.dcn_method_phone, R.id.dcn_get_code));
		type(R.id.dcn_method_phone, R.id.dcn_code_et, account.code.equals("000000") ? "111111" : "000000");
		click(R.id.dcn_method_phone, R.id.dcn_phone_next_step);
		waitForToast("验证码错误");
		// A wrong code only shows a toast and leaves the phone page in place.
		assertTrue(dialog.findViewById(R.id.dcn_method_phone).isShown());
		type(R.id.dcn_method_phone, R.id.dcn_code_et, account.code);
		click(R.id.dcn_method_phone, R.id.dcn_phone_next_step);
		waitShown(R.id.dcn_password_again);
		reset("new1234");
		assertEquals("phoneguy", text(R.id.dcn_complete, R.id.dcn_user_name_text));
		assertEquals("new1234", text(R.id.dcn_complete, R.id.dcn_password));
		// The bound number appears with its middle four digits masked.
		assertEquals("139****0001", text(R.id.dcn_complete, R.id.dcn_binding_phone_number_text));
		assertEquals("new1234", saved("phoneguy").password);
		// Finish logs in with the new password.
		click(R.id.dcn_complete, R.id.dcn_finish);
		waitForResult();
		assertLoggedIn("phoneguy", "new1234");
	}

	@Test
	public void retrieveByQuestionWithThePasswordRules() throws Exception {
		SdkServer.Account account = server.addAccount("askguy1", "old1234");
		account.question = "您母亲的名字是？";
		account.answer = "ans123";
		retrieve("askguy1");
		// An account with only a question goes straight to the question page, with the security
		// notice shown.
		waitShown(R.id.dcn_method_question);
		assertEquals("您母亲的名字是？", text(R.id.dcn_method_question, R.id.dcn_ask));
		assertTrue(dialog.findViewById(R.id.dcn_security_notice_text).isShown());
		type(R.id.dcn_method_question, R.id.dcn_answer, "wrong1");
		click(R.id.dcn_method_question, R.id.dcn_question_next_step);
		waitForToast("密保答案错误");
		type(R.id.dcn_method_question, R.id.dcn_answer, "ans123");
		click(R.id.dcn_method_question, R.id.dcn_question_next_step);
		waitShown(R.id.dcn_password_again);
		// Each row holds a new password, its repeat and the expected warning, checked in that
		// order: empty, too short, bad character, missing repeat, repeat mismatch.
		String[][] cases = { { "", "", "dcn_no_new_password_warning" }, { "abc", "abc", "dcn_password_length_warning" },
				{ "abc_123", "abc_123", "dcn_password_wrong_char_warning" },
				{ "new1234", "", "dcn_no_repeat_new_password_warning" },
				{ "new1234", "new12345", "dcn_repeat_new_password_warning" } };
		for (String[] c : cases) {
			type(R.id.dcn_password_again, R.id.dcn_new_password, c[0]);
			type(R.id.dcn_password_again, R.id.dcn_enter_password_again, c[1]);
			click(R.id.dcn_password_again, R.id.dcn_confirm_button);
			assertEquals(c[0] + "/" + c[1], context().getString(Util.getStringId(context(), c[2])), error());
		}
		reset("new1234");
		// With no phone bound, the complete page shows the not-bound text instead of a number.
		assertEquals(context().getString(R.string.dcn_not_bind),
				text(R.id.dcn_complete, R.id.dcn_binding_phone_number_text));
		assertEquals("new1234", account.password);
	}

	@Test
	public void anAccountWithBothChoosesAndBackReturnsToTheLoginPage() throws Exception {
		SdkServer.Account account = server.addAccount("bothguy", "old1234");
		account.phone = "13900000002";
		account.question = "q";
		retrieve("bothguy");
		waitShown(R.id.dcn_select_method);
		// An account with both phone and question gets the method selection page, and the security
		// notice is hidden.
		assertFalse(dialog.findViewById(R.id.dcn_security_notice_text).isShown());
		click(R.id.dcn_select_method, R.id.dcn_by_question);
		assertEquals("q", text(R.id.dcn_method_question, R.id.dcn_ask));
		// Back from the question page returns to the method selection.
		dialog.onBackPressed();
		click(R.id.dcn_select_method, R.id.dcn_by_phone);
		assertTrue(dialog.findViewById(R.id.dcn_method_phone).isShown());
		// The page's own back control returns to the method selection as well, and a further back
		// press returns to login.
		dialog.findViewById(R.id.dcn_back).performClick();
		assertTrue(dialog.findViewById(R.id.dcn_select_method).isShown());
		dialog.onBackPressed();
		assertTrue(dialog.findViewById(R.id.dcn_content_login).isShown());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void noRecoveryDataAnUnknownAccountAndAnEmptyField() throws Exception {
		server.addAccount("plainguy", "old1234");
		int before = server.requests().size();
		retrieve("");
		// The empty name is refused on the device before any request.
		assertEquals(context().getString(R.string.dcn_no_name_warning), error());
		type(R.id.dcn_input_account, R.id.dcn_name, "nobody1");
		click(R.id.dcn_input_account, R.id.dcn_next_step);
		waitForError("该用户不存在");
		// Exactly one /account/check: the attempt with the empty name sent none.
		assertEquals(1, sent("/account/check", before));
		type(R.id.dcn_input_account, R.id.dcn_name, "plainguy");
		click(R.id.dcn_input_account, R.id.dcn_next_step);
		waitShown(R.id.dcn_no_verify);
		// An account with neither a phone nor a question ends on the no-verify page and its
		// notice.
		assertEquals("该账号未绑定手机也未设置密保问题，无法找回密码", text(R.id.dcn_no_verify, R.id.dcn_notice_text));
	}
}
