/*
 * Hosts one SDK screen at a time as a dialog over this activity. onCreate reads the KEY_POSITION
 * extra into mode and calls the matching show method, which builds the dialog, gives its view the
 * static callbackListener and attaches a dismiss listener; the login, member center, message
 * center and forum listeners finish this activity. The mode is read again by
 * onConfigurationChanged, to forward layout changes to the live view, and by onDestroy. Later
 * onResume calls show the stored dialog again, and the start, restart and stop hooks keep
 * Dorrevik.isPaused in step with visibility.
 */
package com.dorrevik.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.dorrevik.CallbackListener;
import com.dorrevik.Dorrevik;
import com.dorrevik.R;
import com.dorrevik.to.UserTO;
import com.dorrevik.ui.login.LoginLayout;
import com.dorrevik.ui.pay.MemberCenterView;
import com.dorrevik.ui.pay.MessageCenterDialog;
import com.dorrevik.ui.pay.PayView;
import com.dorrevik.ui.pay.PayWebContent;
import com.dorrevik.ui.pay.UnfixedPayView;
import com.dorrevik.util.Util;
import com.dorrevik.widget.menu.BaseDialog;
import com.dorrevik.widget.menu.ContentDialog;

/**
 * SDK浮层调用中转Activity。
 */
public class SdkActivity extends Activity {

	/** 参数key --- 要显示的界面. */
	public static final String KEY_POSITION = "KEY_POSITION";
	/** 参数key --- 支付金额. */
	public static final String KEY_MONEY = "KEY_MONEY";
	/** 参数key --- 支付时购买的商品信息. */
	public static final String KEY_PRODUCT_NAME = "KEY_PRDUCTNAME";
	/** 参数key --- 支付请求时应用方的额外信息. */
	public static final String KEY_EXTINFO = "KEY_EXTINFO";
	/** 参数key --- 支付订单编号. */
	public static final String KEY_ORDER_NO = "KEY_OEDER_NO";
	/** 参数key --- 指定浮层能否被关闭. */
	public static final String KEY_CAN_CANCEL = "KEY_CAN_CANCEL";
	/** 参数key --- 链接. */
	public static final String KEY_LINK = "KEY_LINK";
	public static final String IS_FORUM = "IS_FORUM";

	public static final String KEY_IS_GO_TO_MSG_LIST = "KEY_IS_GO_TO_MSG_LIST";
	public static final String KEY_IS_GUEST_LOGINED = "KEY_IS_GUEST_LOGINED";
	public static final String KEY_GUEST_MID = "KEY_GUEST_MID";
	public static final String KEY_GUEST_USERNAME = "KEY_GUEST_USERNAME";

	/** 显示界面枚举值 --- 登录. */
	public static final int POSITION_LOGIN = 0;
	/** 显示界面枚举值 --- 个人中心. */
	public static final int POSITION_MEMBER_CENTER = 1;
	/** 显示界面枚举值 --- 支付. */
	public static final int POSITION_PAY = 2;
	public static final int POSITION_FORUM = 3;
	/** 显示界面枚举值 --- 个人中心（按 IS_FORUM 选择标签）. */
	public static final int POSITION_MEMBER_CENTER_TAB = 4;
	public static final int POSITION_UNFIXED_PAY = 5;
	public static final int POSITION_LOGIN_TO_MEMBER_CENTER = 6;
	/**
	 * Shared by every instance and handed unchanged to each view built here, so it has to be
	 * assigned before the activity is launched; only onDestroy checks it for null.
	 */
	public static CallbackListener callbackListener;

	/**
	 * Position read from KEY_POSITION in onCreate; onConfigurationChanged and onDestroy branch on
	 * it afterwards.
	 */
	private int mode;

	private LoginLayout loginLayout;
	private MemberCenterView memberCenterView;
	PayView paymentLayout;
	public PayWebContent forumLayout;
	private UserTO userInfo;
	/**
	 * Set by every show method except showMessageCenterDialog, whose dialog lives in a local
	 * variable of the same name, so that dialog is never re-shown in onResume or dismissed in
	 * onDestroy.
	 */
	private BaseDialog dialog;
	public static final int POSITION_RESERVED = 7;
	/** 显示界面枚举值 --- 消息中心. */
	public static final int POSITION_MESSAGE_CENTER = 8;
	/**
	 * False until the first onResume, which happens right after onCreate has already shown the
	 * dialog.
	 */
	private boolean resumedOnce = false;
	private boolean finishRequested = false;
	private void showMessageCenterDialog() {
		MessageCenterDialog dialog = new MessageCenterDialog(
				SdkActivity.this, R.style.dcn_full_screen_dialog,
				null);
		dialog.setOnDismissListener(new MessageCenterDismissListener(this));
		dialog.show();
	}

	/**
	 * Tab 0 comes from POSITION_MEMBER_CENTER, tabs 1 and 2 from showMemberCenterTabDialog; a
	 * missing KEY_CAN_CANCEL extra leaves the dialog cancelable.
	 */
	private void showMemberCenterDialog(int tab) {
		final boolean canCancel = getIntent().getExtras().getBoolean(KEY_CAN_CANCEL, true);
		this.dialog = new BaseDialog(this, R.style.dcn_full_screen_dialog);
		this.memberCenterView = new MemberCenterView(this, dialog, callbackListener, tab);
		dialog.setContentView(this.memberCenterView.getView());
		this.dialog.setCancelable(canCancel);
		this.dialog.show();
		dialog.setOnDismissListener(new MemberCenterDismissListener(this));
	}

	private void showPaymentDialog(Bundle extras) {
		final float money = extras.getFloat(KEY_MONEY);
		final String productName = extras.getString(KEY_PRODUCT_NAME);
		final String extInfo = extras.getString(KEY_EXTINFO);
		final String orderNo = extras.getString(KEY_ORDER_NO);
		final boolean canCancel = getIntent().getExtras().getBoolean(KEY_CAN_CANCEL,
				true);
		// An absent KEY_MONEY extra reads as 0.0, so it takes this unfixed-amount branch just like
		// an explicit 0 or a negative value.
		if (money <= 0) {
			dialog = new BaseDialog(this, R.style.dcn_dialog_login);
			UnfixedPayView layout = new UnfixedPayView(this,
					dialog, callbackListener, extras);
			WindowManager.LayoutParams params = this.dialog.getWindow()
					.getAttributes();
			dialog.setContentView(layout.getView());
			this.dialog.setCanceledOnTouchOutside(false);
			this.dialog.setCancelable(canCancel);
			dialog.show();
			// The params object was fetched before show(); changing its width has no effect until
			// setAttributes writes it back to the window.
			params.width = Util.getInt(this,
					460);
			dialog.getWindow().setAttributes(params);
		} else {
			dialog = new BaseDialog(this, R.style.dcn_full_screen_dialog);
			paymentLayout = new PayView(
					this,
					dialog,
					callbackListener,
					money,
					productName, extInfo, orderNo);
			dialog.setContentView(paymentLayout.getRootView());
			dialog.setCancelable(canCancel);
			dialog.show();
			// Only the fixed-amount branch starts this task, on a fresh thread, after the dialog
			// is already showing.
			new Thread(new PayInitTask(this)).start();
		}

		// Both payment branches share one dismiss listener and the fullscreen flags.
		dialog.setOnDismissListener(new PayDismissListener(this));
		setFullscreenFlags();

	}

	private void showForumDialog() {
		if (userInfo == null) {
			userInfo = Util.getUserTO(this);
		}
		final boolean canCancel = getIntent().getExtras().getBoolean(KEY_CAN_CANCEL,
				true);
		dialog = new ContentDialog(
				this);
		forumLayout = new PayWebContent(SdkActivity.this,
				dialog, callbackListener, userInfo, null, "", "");
		dialog.setContentView(forumLayout.getView());
		dialog.setCancelable(canCancel);
		dialog.show();
		// Its check result comes from forumLayout, so forumLayout has to be assigned before the
		// dialog can use it.
		dialog.setCheckListener(new ForumCheckListener(SdkActivity.this));
		dialog.setOnDismissListener(new ForumDismissListener(this));
	}

	private void showLoginDialog() {
		final boolean canCancel = getIntent().getExtras().getBoolean(KEY_CAN_CANCEL,
				true);
		dialog = new BaseDialog(SdkActivity.this, R.style.dcn_dialog_login);
		loginLayout = new LoginLayout(this, dialog, callbackListener);
		dialog.setContentView(loginLayout.getView());
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(canCancel);
		this.dialog.show();
		// A true flag is cleared and auto login is skipped for this one opening; the next login
		// dialog auto logs in again.
		if (Util.getFromSharedPreferences(this,
				"KEY_SP_RESTART_APP_TO_SWITCH_ACCOUNT", false)) {
			Util.sharedPreferencesSave(this,
					"KEY_SP_RESTART_APP_TO_SWITCH_ACCOUNT", false);
		} else {
			loginLayout.autoLogin();
		}
		WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();
		params.width = Util
				.getInt(this,460);
		dialog.getWindow().setAttributes(params);
		dialog.setOnDismissListener(new LoginDismissListener(this));
		setFullscreenFlags();
	}

	/**
	 * Applies to the activity window, not the dialog window; only the login and payment paths call
	 * it.
	 */
	private void setFullscreenFlags() {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		this.getWindow().setAttributes(attrs);
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	private void showMemberCenterTabDialog() {
		boolean isForum = getIntent().getExtras().getBoolean(IS_FORUM);
		if (userInfo == null) {
			userInfo = Util.getUserTO(this);
		}
		// A missing IS_FORUM extra reads as false and selects tab 2.
		if (isForum) {
			showMemberCenterDialog(1);
		} else {
			showMemberCenterDialog(2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without an intent or a pay_result string (e.g. after back) is ignored.
		Bundle bundle = data == null ? null : data.getExtras();
		String result = bundle == null ? null : bundle.getString("pay_result");
		if (result == null) {
			return;
		}
		// Success refreshes the web content and closes the payment dialog; fail and cancel leave
		// everything as it is.
		if (result.equalsIgnoreCase("success")) {
			PayWebContent.refreshAfterPay();
			PayView.dismissPayDialog();
		} else if (result.equalsIgnoreCase("fail")) {

		} else if (result.equalsIgnoreCase("cancel")) {

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only mode 1 forwards here; a member center opened through position 4 keeps mode 4 and
		// gets no forwarding.
		if (mode == POSITION_MEMBER_CENTER) {
			memberCenterView.onConfigurationChanged(newConfig);
		} else if (mode == POSITION_PAY) {
			if (paymentLayout != null) {
				ContentDialog contentDialog = paymentLayout
						.getWebPayDialog();
				PayWebContent layout = paymentLayout.getWebPayView();
				// contentDialog is already typed ContentDialog, so this test fails only when it is
				// null.
				if (contentDialog instanceof ContentDialog) {
					contentDialog.refreshLayout();
				}
				if (layout != null) {
					layout.onConfigurationChanged(newConfig);
				}
			}
		} else if (mode == POSITION_LOGIN) {
		} else if (mode == POSITION_FORUM) {
			if (dialog instanceof ContentDialog) {
				ContentDialog contentDialog = (ContentDialog) dialog;
				contentDialog.refreshLayout();
			}
			// In mode 3 showForumDialog has always assigned forumLayout during onCreate.
			forumLayout.onConfigurationChanged(newConfig);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent has to carry extras: this line and every show method except the message
		// center one read them without a null check.
		Bundle extras = getIntent().getExtras();
		mode = extras.getInt(KEY_POSITION);
		// Positions 5, 6 and 7 match no case, so no dialog is created and the activity stays open
		// with nothing shown.
		switch (mode) {
		case POSITION_LOGIN:
			showLoginDialog();
			break;
		case POSITION_MEMBER_CENTER:
			showMemberCenterDialog(0);
			break;
		case POSITION_PAY:
			showPaymentDialog(extras);
			break;
		case POSITION_FORUM:
			showForumDialog();
			break;
		case POSITION_MEMBER_CENTER_TAB:
			showMemberCenterTabDialog();
			break;
		case POSITION_MESSAGE_CENTER:
			showMessageCenterDialog();
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only position 1 reports back; position 4 opens the same view but skips this callback.
		if (mode == POSITION_MEMBER_CENTER && callbackListener != null) {
			callbackListener.onMemberCenterBack();
		}
		if (loginLayout != null) {
			loginLayout.stop();
			loginLayout.release();
		}
		if (dialog != null) {
			// Replaces the listener installed at creation, which would call finish(), before the
			// dialog is dismissed during teardown.
			dialog.setOnDismissListener(new DestroyDismissListener(this));
			dialog.dismiss();
		}
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Dorrevik.isPaused = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first resume follows onCreate, where the dialog was just shown; each later resume
		// shows it again.
		if (!resumedOnce) {
			resumedOnce = true;
		} else {
			if (dialog != null) {
				dialog.show();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Dorrevik.isPaused = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// onStart and onRestart set this back to false, so it is true only while the activity is
		// stopped.
		Dorrevik.isPaused = true;
	}
}
