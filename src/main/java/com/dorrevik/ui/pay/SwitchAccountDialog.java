package com.dorrevik.ui.pay;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.dorrevik.R;
import com.dorrevik.service.PollingService;
import com.dorrevik.util.ServiceUtil;
import com.dorrevik.util.Util;

/**
 * Asks whether to switch account.
 */
final class SwitchAccountDialog extends Dialog implements View.OnClickListener {
	private Activity activity;
	private Handler handler;

	SwitchAccountDialog(Activity activity, int theme, Handler handler) {
		super(activity, theme);
		this.activity = activity;
		this.handler = handler;
		View contentView = LayoutInflater.from(activity).inflate(R.layout.dcn_switch_account, null);
		setContentView(contentView);
		contentView.findViewById(R.id.dcn_restart_button).setOnClickListener(this);
		contentView.findViewById(R.id.dcn_cancel_button).setOnClickListener(this);
		contentView.findViewById(R.id.dcn_switch_account_exit).setOnClickListener(this);
	}

	@Override
	public final void onClick(View v) {
		if (v.getId() == R.id.dcn_restart_button) {
			// The user is logged out here only, as logout does after the server's answer; the flag
			// keeps the login screen from logging the last account in again.
			Util.cleanUserTO(activity);
			// The polling alarm is cancelled along with the user.
			ServiceUtil.cancelAlarm(activity, PollingService.class, PollingService.ACTION_POLLING);
			// The text "null" is stored, not a null value.
			Util.sharedPreferencesSave("key_sp_current_user_id", "null", activity);
			Util.sharedPreferencesSave(activity, "KEY_SP_RESTART_APP_TO_SWITCH_ACCOUNT", true);
			handler.sendEmptyMessage(MessageHandlerCallback.MSG_SWITCH_ACCOUNT);
		}
		// Every button, restart included, closes the dialog.
		dismiss();
	}
}
