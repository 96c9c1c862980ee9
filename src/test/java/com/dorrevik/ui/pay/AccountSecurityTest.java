/*
 * Tests the member center's account-security dialogs against the test server: change password,
 * bind or change phone, set or change the security question, and set the payment password. Each
 * test signs in, opens the center and waits until the last sign-in time appears. It then opens one
 * dialog from a center row, drives it, and checks the dialog's messages and the server account's
 * fields. Errors found on the device are read right after the tap. Errors that come from the
 * server appear later and are waited for.
 */
package com.dorrevik.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.dorrevik.R;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.server.SdkServer;
import com.dorrevik.to.UserTO;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest extends UcenterTestBase {

	/** Opens the member center and waits for the server's view of the user. */
	private Dialog openLoaded(SdkServer.Account account) throws Exception {
		open(null);
		// The last sign-in time comes from the server, so seeing it means the center has loaded
		// the account; which dialog a row opens depends on whether a phone or question is already
		// set.
		waitForText(center, R.id.dcn_last_sign_time, account.lastLoginTime);
		return center;
	}

	private static void type(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	/** Taps the button and returns the error shown, or "" when none is. */
	private static String tapForError(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		// The error layer is read right after the click, so only errors shown without a server
		// round trip are caught; a server error appears later, and "" is returned instead, as with
		// the wrong old password below.
		return dialog.findViewById(R.id.dcn_error_layer).getVisibility() == View.VISIBLE
				? text(dialog, R.id.dcn_error_message) : "";
	}

	private static void waitForCode(final SdkServer.Account account) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The server fills in account.code once it has issued a code; settle() runs only
				// after that.
				return account.code != null;
			}
		});
		settle();
	}

	@Test
	public void changePasswordUpdatesTheSavedAccount() throws Exception {
		SdkServer.Account account = signIn("changer");
		UserTO saved = new UserTO();
		saved.mid = account.mid;
		saved.password = "secret1";
		// The device record holds the old password so the test can see it replaced.
		DatabaseUtil.getInstance(context()).saveUser(saved);
		openLoaded(account);
		click(R.id.dcn_ucenter_change_password);
		Dialog dialog = latest();
		type(dialog, R.id.dcn_old_password, "secret1");
		type(dialog, R.id.dcn_new_password, "secret22");
		type(dialog, R.id.dcn_password_again, "secret22");
		dialog.findViewById(R.id.dcn_confirm_button).performClick();
		waitForGone(dialog);
		assertEquals("secret22", account.password);
		// The password saved on the device is updated too, not only the server's.
		assertEquals("secret22", ((UserTO) DatabaseUtil.getInstance(context()).getAccounts().get(0)).password);
	}

	@Test
	public void changePasswordRefusesBadEntries() throws Exception {
		SdkServer.Account account = signIn("careful");
		openLoaded(account);
		click(R.id.dcn_ucenter_change_password);
		Dialog dialog = latest();
		// The checks run in order: old password present, new password 6 to 16 long, new password
		// differs from the old one, and repeat matches; each step fills in just enough to pass the
		// earlier checks.
		assertEquals("请输入原密码", tapForError(dialog, R.id.dcn_confirm_button));
		type(dialog, R.id.dcn_old_password, "secret1");
		type(dialog, R.id.dcn_new_password, "abc");
		type(dialog, R.id.dcn_password_again, "abc");
		assertEquals("密码长度为6-16位", tapForError(dialog, R.id.dcn_confirm_button));
		type(dialog, R.id.dcn_new_password, "secret1");
		type(dialog, R.id.dcn_password_again, "secret1");
		assertEquals("新密码不能与原密码相同", tapForError(dialog, R.id.dcn_confirm_button));
		type(dialog, R.id.dcn_new_password, "secret22");
		type(dialog, R.id.dcn_password_again, "secret23");
		assertEquals("两次输入的新密码不一致", tapForError(dialog, R.id.dcn_confirm_button));
		type(dialog, R.id.dcn_old_password, "wrong12");
		type(dialog, R.id.dcn_password_again, "secret22");
		// A wrong old password passes every device check, so no error shows at the click; the
		// server's rejection is waited for next.
		assertEquals("", tapForError(dialog, R.id.dcn_confirm_button));
		waitForText(dialog, R.id.dcn_error_message, "原密码错误");
		assertEquals("secret1", account.password);
		assertTrue(dialog.isShowing());
	}

	@Test
	public void bindPhoneRefusesBadEntriesThenBinds() throws Exception {
		SdkServer.Account account = signIn("binder");
		openLoaded(account);
		// With no phone bound, the question row opens the bind-phone dialog.
		click(R.id.dcn_ucenter_set_security_question);
		Dialog dialog = latest();
		type(dialog, R.id.dcn_phone_number_et, "12345");
		// "12345" fails the phone-number format check on the device.
		assertEquals("手机号格式不正确", tapForError(dialog, R.id.dcn_get_code));
		type(dialog, R.id.dcn_phone_number_et, "13800000000");
		dialog.findViewById(R.id.dcn_get_code).performClick();
		waitForCode(account);
		// The get-code button is disabled once a code has been sent.
		assertFalse(dialog.findViewById(R.id.dcn_get_code).isEnabled());
		// The "x" prefix makes the code wrong, whatever the server issued.
		type(dialog, R.id.dcn_code_et, "x" + account.code);
		tapForError(dialog, R.id.dcn_binding_ok);
		waitForText(dialog, R.id.dcn_error_message, "验证码错误");
		type(dialog, R.id.dcn_code_et, account.code);
		dialog.findViewById(R.id.dcn_binding_ok).performClick();
		waitForGone(dialog);
		assertEquals("13800000000", account.phone);
		// The center's phone row shows the bound state after the dialog closes.
		assertEquals("已绑定", text(center, R.id.dcn_phone_bound));
	}

	@Test
	public void changePhoneChecksTheOldNumberFirst() throws Exception {
		SdkServer.Account account = signIn("mover");
		account.phone = "13800000000";
		account.question = "q";
		openLoaded(account);
		click(R.id.dcn_ucenter_binding_phone_number);
		Dialog dialog = latest();
		// With a phone bound, the dialog first asks for the original number, and a different
		// number is refused by the server.
		assertEquals("原手机号：", text(dialog, R.id.dcn_phone_num_label));
		type(dialog, R.id.dcn_phone_number_et, "13900000000");
		tapForError(dialog, R.id.dcn_get_code);
		waitForText(dialog, R.id.dcn_error_message, "手机号码与绑定的号码不一致");
		type(dialog, R.id.dcn_phone_number_et, "13800000000");
		dialog.findViewById(R.id.dcn_get_code).performClick();
		waitForCode(account);
		type(dialog, R.id.dcn_code_et, account.code);
		dialog.findViewById(R.id.dcn_binding_ok).performClick();
		// Once the old number is verified with its code, the label switches and the same dialog
		// takes the new number.
		waitForText(dialog, R.id.dcn_phone_num_label, "手机号：");
		type(dialog, R.id.dcn_phone_number_et, "15800000000");
		// The get-code button is enabled again for the new number.
		assertTrue(dialog.findViewById(R.id.dcn_get_code).isEnabled());
		dialog.findViewById(R.id.dcn_get_code).performClick();
		waitForCode(account);
		type(dialog, R.id.dcn_code_et, account.code);
		dialog.findViewById(R.id.dcn_binding_ok).performClick();
		waitForGone(dialog);
		assertEquals("15800000000", account.phone);
	}

	@Test
	public void setQuestionPicksOneAndKeepsTheSixDigitRule() throws Exception {
		SdkServer.Account account = signIn("asker");
		openLoaded(account);
		// With no question set, the bind-phone row opens the question dialog.
		click(R.id.dcn_ucenter_binding_phone_number);
		Dialog dialog = latest();
		// Submitting with no question chosen or typed is refused on the device.
		assertEquals("请选择或输入密保问题", tapForError(dialog, R.id.dcn_set_ok));
		dialog.findViewById(R.id.select_question).performClick();
		ListView list = (ListView) latest().findViewById(R.id.dcn_question_list);
		// Choosing the first item fills in the question and closes the list dialog.
		list.performItemClick(null, 0, 0);
		assertFalse(latest().isShowing());
		type(dialog, R.id.dcn_answer, "88051");
		// The chosen question's answer must have exactly six digits, so five are refused.
		assertEquals("答案长度不正确", tapForError(dialog, R.id.dcn_set_ok));
		type(dialog, R.id.dcn_answer, "880512");
		dialog.findViewById(R.id.dcn_set_ok).performClick();
		waitForGone(dialog);
		assertEquals("您的生日是？（如880512）", account.question);
		assertEquals("880512", account.answer);
		assertEquals("已设置", text(center, R.id.dcn_question_set));
	}

	@Test
	public void changeQuestionChecksTheOldAnswerFirst() throws Exception {
		SdkServer.Account account = signIn("keeper");
		account.phone = "13800000000";
		account.question = "Pet?";
		account.answer = "rex";
		openLoaded(account);
		click(R.id.dcn_ucenter_set_security_question);
		Dialog dialog = latest();
		assertEquals("Pet?", text(dialog, R.id.dcn_ask));
		type(dialog, R.id.dcn_answer, "max");
		tapForError(dialog, R.id.dcn_set_ok);
		waitForText(dialog, R.id.dcn_error_message, "密保答案错误");
		type(dialog, R.id.dcn_answer, "rex");
		dialog.findViewById(R.id.dcn_set_ok).performClick();
		// A correct old answer reveals the group where the new question is entered.
		final View newQuestion = dialog.findViewById(R.id.dcn_password_grop);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return newQuestion.getVisibility() == View.VISIBLE;
			}
		});
		type(dialog, R.id.dcn_question_edittext, "您母亲的名字是？");
		type(dialog, R.id.dcn_answer, "Mary");
		dialog.findViewById(R.id.dcn_set_ok).performClick();
		waitForGone(dialog);
		assertEquals("您母亲的名字是？", account.question);
		assertEquals("Mary", account.answer);
	}

	@Test
	public void paymentPasswordSetFromTheMemberCenterShowsAsSet() throws Exception {
		SdkServer.Account account = signIn("payguard");
		openLoaded(account);
		assertEquals("未设置", text(center, R.id.dcn_payment_set));
		click(R.id.dcn_ucenter_set_payment_password);
		Dialog dialog = latest();
		type(dialog, R.id.dcn_enter_password_et, "pay456");
		type(dialog, R.id.dcn_enter_repeat_password_et, "pay456");
		((EditText) dialog.findViewById(R.id.dcn_enter_repeat_password_et)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		waitForGone(dialog);
		assertEquals("pay456", account.payPassword);
		// The center's payment row updates asynchronously, so it is waited for.
		waitForText(center, R.id.dcn_payment_set, "已设置");
	}
}
