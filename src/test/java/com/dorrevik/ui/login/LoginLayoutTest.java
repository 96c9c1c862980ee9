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
		LoginLayout.isLoggingIn = false;
		LoginLayout.isCanceled = false;
	}

	/** Opens the login screen as a game does and returns its dialog. */
	Dialog open() {
		game = Robolectric.buildActivity(Activity.class).setup().get();
		init().openLoginDialog(game, recorder);
		Intent intent = shadowOf(game).getNextStartedActivity();
		Robolectric.buildActivity(SdkActivity.class, intent).setup();
		dialog = ShadowDialog.getLatestDialog();
		return dialog;
	}

	View view(int page, int id) {
		return dialog.findViewById(page).findViewById(id);
	}

	void type(int page, int id, String text) {
		((TextView) view(page, id)).setText(text);
	}

	void click(int page, int id) {
		view(page, id).performClick();
	}

	String error() {
		return dialog.findViewById(R.id.dcn_error_layer).getVisibility() == View.VISIBLE
				? ((TextView) dialog.findViewById(R.id.dcn_error_message)).getText().toString() : null;
	}

	void waitForResult() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return recorder.success != null || recorder.error != null;
			}
		});
	}

	void waitForError(final String message) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return message.equals(error());
			}
		});
	}

	static UserTO saved(String name) {
		for (Object o : DatabaseUtil.getInstance(context()).getAccounts()) {
			if (name.equals(((UserTO) o).userName)) {
				return (UserTO) o;
			}
		}
		return null;
	}

	static void saveAccount(String name, String password) {
		UserTO user = new UserTO();
		user.mid = server.addAccount(name, password).mid;
		user.userName = name;
		user.password = password;
		DatabaseUtil.getInstance(context()).saveUser(user);
	}

	/** The user is logged in: reported, saved, polled for, and the dialog closed. */
	void assertLoggedIn(String name, String password) {
		assertNull(recorder.error);
		assertEquals(name, recorder.success.getString("dj_username"));
		UserTO user = Util.getUserTO(context());
		assertEquals(String.valueOf(user.mid), recorder.success.getString("dj_mid"));
		assertEquals(user.token, recorder.success.getString("dj_token"));
		assertTrue(Util.isLogined(context()));
		assertEquals(String.valueOf(user.mid), Util.getFromSharedPreferences("key_sp_current_user_id", context()));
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
		Intent polling = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(PollingService.ACTION_POLLING, polling.getAction());
		assertEquals(PollingService.class.getName(), polling.getComponent().getClassName());
	}

	@Test
	public void emptyFieldsAreRefusedAndAWrongPasswordShowsTheServersMessage() throws Exception {
		server.addAccount("player2", "secret1");
		open();
		int before = server.requests().size();
		click(R.id.dcn_content_login, R.id.dcn_login);
		assertEquals(context().getString(R.string.dcn_no_name_warning), error());
		type(R.id.dcn_content_login, R.id.dcn_name, "player2");
		click(R.id.dcn_content_login, R.id.dcn_login);
		assertEquals(context().getString(R.string.dcn_no_password_warning), error());
		assertEquals(before, server.requests().size());

		type(R.id.dcn_content_login, R.id.dcn_password, "wrong11");
		click(R.id.dcn_content_login, R.id.dcn_login);
		waitForResult();
		assertEquals(SdkServer.ERR_PASSWORD, recorder.error.getMErrorCode());
		assertEquals("密码错误", error());
		assertEquals(View.VISIBLE, view(R.id.dcn_content_login, R.id.dcn_login).getVisibility());
		assertFalse(Util.isLogined(context()));
		assertTrue(dialog.isShowing());
	}

	@Test
	public void backReturnsToTheLoginPageThenCancelGivesError100() {
		open();
		init().openLoginDialog(game, new Recorder());
		assertNull(shadowOf(game).getNextStartedActivity());
		click(R.id.dcn_content_login, R.id.dcn_register);
		click(R.id.dcn_content_select_register_method, R.id.dcn_name_register);
		dialog.onBackPressed();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.dcn_content_login).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.dcn_content_register_by_name).getVisibility());
		click(R.id.dcn_content_login, R.id.dcn_forget_password);
		assertTrue(dialog.findViewById(R.id.dcn_input_account).isShown());
		dialog.onBackPressed();
		assertTrue(dialog.findViewById(R.id.dcn_content_login).isShown());
		assertNull(recorder.error);
		dialog.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertEquals(100, recorder.error.getMErrorCode());
	}

	@Test
	public void theLastAccountLogsInWhenTheScreenOpens() throws Exception {
		saveAccount("player3", "secret3");
		open();
		waitForResult();
		assertLoggedIn("player3", "secret3");
	}

	@Test
	public void afterASwitchOfAccountNoAutoLogin() {
		saveAccount("player4", "secret4");
		Util.sharedPreferencesSave(context(), "KEY_SP_RESTART_APP_TO_SWITCH_ACCOUNT", true);
		int before = server.requests().size();
		open();
		assertTrue(dialog.isShowing());
		assertFalse(server.requests().subList(before, server.requests().size()).contains("/login"));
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
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) accounts.findViewById(R.id.dcn_accounts);
		View row = list.getChildAt(1);
		assertEquals("player5", ((TextView) row.findViewById(R.id.dcn_name)).getText().toString());
		row.performLongClick();
		ShadowLooper.idleMainLooper();
		list.getChildAt(1).findViewById(R.id.dcn_delete).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(saved("player5"));
		assertEquals(1, list.getChildCount());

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
			assertEquals(c[0] + "/" + c[1], context().getString(Util.getStringId(context(), c[2])), error());
		}
		assertEquals(before, server.requests().size());
		type(R.id.dcn_content_register_by_name, R.id.dcn_name, "taken01");
		type(R.id.dcn_content_register_by_name, R.id.dcn_password_et, "pass123");
		click(R.id.dcn_content_register_by_name, R.id.dcn_complete);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return " 用户名已存在".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertNull(recorder.success);
		assertTrue(dialog.isShowing());
	}

	/** Sends the SMS code to the phone and returns it as the server made it. */
	String sendCode(String phone) throws Exception {
		click(R.id.dcn_content_login, R.id.dcn_register);
		click(R.id.dcn_content_select_register_method, R.id.dcn_phone_register);
		type(R.id.dcn_content_register_by_phone, R.id.dcn_phone_number, phone);
		click(R.id.dcn_content_register_by_phone, R.id.dcn_get_password);
		waitForError(context().getString(R.string.dcn_send_code_success));
		TextView button = (TextView) view(R.id.dcn_content_register_by_phone, R.id.dcn_get_password);
		assertEquals("60s", button.getText().toString());
		assertFalse(button.isEnabled());
		return server.registerCode(phone);
	}

	@Test
	public void registerByPhoneWithTheSmsCode() throws Exception {
		open();
		String code = sendCode("13800000001");
		type(R.id.dcn_content_register_by_phone, R.id.dcn_code, code.equals("000000") ? "111111" : "000000");
		click(R.id.dcn_content_register_by_phone, R.id.register);
		waitForError("验证码错误");
		type(R.id.dcn_content_register_by_phone, R.id.dcn_code, code);
		click(R.id.dcn_content_register_by_phone, R.id.register);
		waitForResult();
		String password = saved("13800000001").password;
		assertLoggedIn("13800000001", password);
		assertEquals(8, password.length());
	}

	@Test
	public void registerByPhoneWithAnOwnPassword() throws Exception {
		open();
		String code = sendCode("13800000002");
		type(R.id.dcn_content_register_by_phone, R.id.dcn_code, code);
		type(R.id.dcn_content_register_by_phone, R.id.dcn_password_et, "mine123");
		click(R.id.dcn_content_register_by_phone, R.id.register);
		waitForResult();
		assertLoggedIn("13800000002", "mine123");
	}
}
