/*
 * Robolectric tests that drive the member center screen against the local SdkServer. Each test
 * signs a user in and seeds server or database state before the center opens, then clicks through
 * its views and asserts on text, visibility and the requests the server received. Loads finish
 * asynchronously, so results are awaited by polling with waitFor or waitForText rather than read
 * straight after a click. The tests share the base class fields center, controller and server, and
 * one test destroys the activity itself and then sets controller to null.
 */
package com.dorrevik.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorrevik.CallbackListener;
import com.dorrevik.R;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.net.HttpRequest;
import com.dorrevik.net.UrlBuilder;
import com.dorrevik.server.SdkServer;
import com.dorrevik.to.MsgTO;
import com.dorrevik.ui.dialog.RecommendAdapter;
import com.dorrevik.util.Util;
import com.dorrevik.widget.menu.ContentDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MemberCenterTest extends UcenterTestBase {

	/**
	 * Records only the member-center back callback. The flag is read after the controller is
	 * destroyed, so the assertion holds whether the report arrives on the back press or on
	 * teardown.
	 */
	static final class Recorder extends CallbackListener {
		boolean back;

		@Override
		public void onMemberCenterBack() {
			back = true;
		}
	}

	@Test
	public void homeShowsTheUserAndBackReportsToTheGame() throws Exception {
		// Account fields are set before init() and open(), so the center's first load already sees
		// the avatar, phone and question.
		SdkServer.Account account = signIn("homeuser");
		// The avatar is served by the test server itself, so the bitmap check below can tell a
		// downloaded image from a placeholder by its width.
		account.avatarUrl = "http://127.0.0.1:" + SdkServer.DEFAULT_PORT + SdkServer.AVATAR_PATH;
		account.phone = "13800000000";
		account.question = "q";
		// Crediting 250 before opening gives the balance text that the test waits for.
		server.credit(account.mid, 250);
		init();
		MsgTO msg = new MsgTO();
		msg.msgId = 7;
		// A single stored message makes the unread badge read "1".
		DatabaseUtil.getInstance(context()).saveMsg(msg);
		Recorder recorder = new Recorder();
		open(recorder);
		waitForText(center, R.id.dcn_account_balance_text, "250");
		waitForText(center, R.id.dcn_last_sign_time, account.lastLoginTime);
		// The name is shown as the user name followed by the mid in parentheses, so a mid of 42
		// gives homeuser(42).
		assertEquals("homeuser(" + account.mid + ")", text(center, R.id.dcn_user_name_text));
		assertEquals("已绑定", text(center, R.id.dcn_phone_bound));
		assertEquals("已设置", text(center, R.id.dcn_question_set));
		// Phone and question are set on the account but no payment password is, so this third
		// status label must differ from the first two.
		assertEquals("未设置", text(center, R.id.dcn_payment_set));
		assertEquals("1", text(center, R.id.dcn_unread_msg_count));
		final ImageView avatar = (ImageView) center.findViewById(R.id.dcn_user_image);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == SdkServer.AVATAR_SIZE;
			}
		});
		click(R.id.dcn_ucenter_message_center);
		Dialog messages = ShadowDialog.getLatestDialog();
		// Read-all is pressed inside the message dialog. After it is dismissed, idling the main
		// looper runs the posted refresh, which hides the center's unread badge.
		messages.findViewById(R.id.dcn_read_all_button).performClick();
		messages.dismiss();
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, center.findViewById(R.id.dcn_unread_msg_count).getVisibility());
		// Back closes the center. The controller is destroyed here and set to null before the back
		// flag is checked.
		center.onBackPressed();
		assertFalse(center.isShowing());
		controller.destroy();
		controller = null;
		assertTrue(recorder.back);
	}

	@Test
	public void withoutNetworkRetryLoadsAgain() throws Exception {
		SdkServer.Account account = signIn("offline");
		// The real network info is kept so it can be restored later. Clearing it only after the
		// intent is built, but before start, makes the first load see no connection.
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		Intent intent = request(null);
		shadowOf(cm).setActiveNetworkInfo(null);
		start(intent);
		View retry = center.findViewById(R.id.dcn_ucenter_retry);
		// With no network the retry view replaces the scroll content.
		assertEquals(View.VISIBLE, retry.getVisibility());
		assertEquals(View.GONE, center.findViewById(R.id.dcn_ucenter_scroll).getVisibility());
		// The connection is restored before the retry tap, so the second load succeeds and hides
		// retry again.
		shadowOf(cm).setActiveNetworkInfo(network);
		click(retry);
		waitForText(center, R.id.dcn_last_sign_time, account.lastLoginTime);
		assertEquals(View.GONE, retry.getVisibility());
		click(R.id.dcn_enter_game_button);
		assertFalse(center.isShowing());
	}

	@Test
	public void forumAndPrefectureLoadOnceAndGoBack() throws Exception {
		SdkServer.Account account = signIn("reader");
		account.forumUrl = "http://forum.test/";
		account.channelUrl = "http://zone.test/";
		// The forum URL is saved in preferences before init(). Position 4 with IS_FORUM then opens
		// the center directly on the forum tab.
		Util.sharedPreferencesSave("dj_forum_url", account.forumUrl, context());
		init();
		start(new Intent(context(), SdkActivity.class).putExtra(SdkActivity.KEY_POSITION, 4)
				.putExtra(SdkActivity.IS_FORUM, true));
		WebView forum = (WebView) center.findViewById(R.id.dcn_forum_webview);
		assertEquals(View.VISIBLE, center.findViewById(R.id.dcn_member_forum).getVisibility());
		assertEquals(account.forumUrl, shadowOf(forum).getLastLoadedUrl());
		// A link followed inside the forum should survive a tab switch. After going home and back,
		// the last loaded URL must still be t1 rather than a reload of forumUrl.
		shadowOf(forum).getWebViewClient().shouldOverrideUrlLoading(forum, "http://forum.test/t1");
		waitForText(center, R.id.dcn_last_sign_time, account.lastLoginTime);
		click(R.id.dcn_ucenter_home);
		click(R.id.dcn_ucenter_forum);
		assertEquals("http://forum.test/t1", shadowOf(forum).getLastLoadedUrl());
		// With history available, the forum back button steps back once in the WebView and leaves
		// the center open.
		shadowOf(forum).setCanGoBack(true);
		click(R.id.dcn_game_forum_back);
		assertEquals(1, shadowOf(forum).getGoBackInvocations());
		assertTrue(center.isShowing());
		click(R.id.dcn_ucenter_prefecture);
		WebView zone = (WebView) center.findViewById(R.id.dcn_prefecture_webview);
		assertEquals(account.channelUrl, shadowOf(zone).getLastLoadedUrl());
		// The prefecture page has no history pushed, so its back button closes the center.
		click(R.id.dcn_game_prefecture_back);
		assertFalse(center.isShowing());
	}

	@Test
	public void closingTheRechargePageReloadsTheBalance() throws Exception {
		SdkServer.Account account = signIn("recharger");
		open(null);
		waitForText(center, R.id.dcn_account_balance_text, "0");
		click(R.id.dcn_le_dou_recharge_item_port);
		Dialog recharge = latest();
		assertTrue(recharge instanceof ContentDialog);
		assertTrue(recharge.isShowing());
		// The credit lands while the recharge dialog is open. Dismissing the dialog must trigger a
		// new balance load that shows 500.
		server.credit(account.mid, 500);
		recharge.dismiss();
		waitForText(center, R.id.dcn_account_balance_text, "500");
	}

	@Test
	public void tradingRecordsListPaymentsAndRecharges() throws Exception {
		final SdkServer.Account account = signIn("trader");
		server.credit(account.mid, 300);
		init();
		// A 1.5 payment goes straight to the server. The wait for balance 150 confirms it was
		// charged at 100 units per 1.0 (300 − 150) before the records dialog opens.
		new HttpRequest(UrlBuilder.getPayUri(account.mid, account.token, 1.5f, "t1", "Sword", null, "O1"), null).execute();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return account.balance == 150;
			}
		});
		open(null);
		click(R.id.dcn_ucenter_trading_record);
		Dialog records = latest();
		final ListView list = (ListView) records.findViewById(R.id.dcn_trading_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		// The adapter row is built directly, so its fields can be read without a laid-out list.
		View item = list.getAdapter().getView(0, null, list);
		assertEquals("O1", text(item, R.id.dcn_order_num_text));
		assertEquals("Sword", text(item, R.id.dcn_game_name_val));
		assertEquals("150", text(item, R.id.dcn_pay_money_val));
		assertFalse(text(item, R.id.dcn_date_time).isEmpty());
		// The title opens a filter popup. Choosing the recharge entry swaps the list to the single
		// 300 credit, whose mode text reads "credit".
		records.findViewById(R.id.dcn_trading_record_text).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.dcn_recharge).performClick();
		assertEquals(1, list.getAdapter().getCount());
		item = list.getAdapter().getView(0, null, list);
		assertEquals("credit", text(item, R.id.dcn_recharge_mode));
		assertEquals("300", text(item, R.id.dcn_recharge_money));
		assertEquals(View.GONE, records.findViewById(R.id.dcn_no_pay_record).getVisibility());
	}

	@Test
	public void noTradingRecordsSaysSo() throws Exception {
		signIn("newcomer");
		open(null);
		click(R.id.dcn_ucenter_trading_record);
		// A user with no payments or recharges gets the empty-record view once loading ends.
		final View none = latest().findViewById(R.id.dcn_no_pay_record);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return none.getVisibility() == View.VISIBLE;
			}
		});
	}

	@Test
	public void switchAccountLogsOutOnlyWhenConfirmed() throws Exception {
		signIn("switcher");
		open(null);
		click(R.id.dcn_switch_account_button);
		// Cancelling the switch prompt must leave the login and the restart flag unchanged and
		// keep the center open.
		latest().findViewById(R.id.dcn_cancel_button).performClick();
		assertTrue(Util.isLogined(context()));
		assertFalse(Util.getFromSharedPreferences(context(), "KEY_SP_RESTART_APP_TO_SWITCH_ACCOUNT", false));
		assertTrue(center.isShowing());
		click(R.id.dcn_switch_account_button);
		Dialog ask = latest();
		// Confirming logs out, sets the restart flag, closes both dialogs and starts the login
		// position of SdkActivity.
		ask.findViewById(R.id.dcn_restart_button).performClick();
		waitForGone(center);
		assertFalse(ask.isShowing());
		assertFalse(Util.isLogined(context()));
		assertTrue(Util.getFromSharedPreferences(context(), "KEY_SP_RESTART_APP_TO_SWITCH_ACCOUNT", false));
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SdkActivity.POSITION_LOGIN, login.getIntExtra(SdkActivity.KEY_POSITION, -1));
	}

	@Test
	public void recommendedGamesLoadPageByPageAndInstall() throws Exception {
		signIn("player");
		// Twelve games are added, and their download links end in 1 to 12.
		for (int i = 1; i <= 12; i++) {
			server.addGame("Game" + i, "fun", "1.0", "12M", "http://dl.test/" + i);
		}
		open(null);
		click(R.id.dcn_ucenter_more);
		click(R.id.dcn_recommend);
		final ListView list = (ListView) latest().findViewById(R.id.dcn_recommends);
		final RecommendAdapter adapter = (RecommendAdapter) list.getAdapter();
		// The list is scrolled to its loading row until no page follows.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				list.setSelection(adapter.getCount() - 1);
				return adapter.isLastPage();
			}
		});
		assertEquals(12, adapter.getCount());
		// All 12 games arrive over three /recommend requests, one for each time the loading row
		// came into view.
		assertEquals(3, Collections.frequency(server.requests(), "/recommend"));
		// A row recycled for another game opens that game's link.
		adapter.getView(11, adapter.getView(0, null, list), list).findViewById(R.id.dcn_install).performClick();
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("http://dl.test/12", install.getDataString());
	}

	@Test
	public void feedbackIsSentAndBlankTextRefused() throws Exception {
		SdkServer.Account account = signIn("critic");
		open(null);
		click(R.id.dcn_ucenter_more);
		click(R.id.dcn_feedback);
		Dialog form = latest();
		EditText text = (EditText) form.findViewById(R.id.dcn_feedback);
		final View error = form.findViewById(R.id.dcn_error_layer);
		// Whitespace-only text counts as blank and is refused with an error message.
		text.setText("   ");
		form.findViewById(R.id.dcn_send).performClick();
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals("请输入反馈信息...", text(form, R.id.dcn_error_message));
		// The error hides itself after three seconds.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return error.getVisibility() == View.GONE;
			}
		});
		// Valid text closes the form and is stored on the server account exactly once.
		text.setText("More levels please");
		form.findViewById(R.id.dcn_send).performClick();
		waitForGone(form);
		assertEquals(Arrays.asList("More levels please"), account.feedback);
		click(R.id.dcn_about);
		Dialog about = latest();
		about.findViewById(R.id.dcn_back).performClick();
		assertFalse(about.isShowing());
	}
}
