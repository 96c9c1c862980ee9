package com.dorrevik.ui.pay;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dorrevik.Dorrevik;
import com.dorrevik.R;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.util.Util;

/**
 * Tells the player the login has expired; its button sends the player to log in again.
 */
public final class TokenErrorDialog extends Dialog {
	/**
	 * Holds the last dialog built; nothing here clears it on dismiss.
	 */
	private static Dialog currentDialog;

	public TokenErrorDialog(Context context, int theme) {
		super(context, theme);
		currentDialog = this;
		setContentView(R.layout.dcn_token_error_dialog);
		View.OnClickListener clicks = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons close the dialog; only restart drops the user and opens the login.
				dismiss();
				if (v.getId() == R.id.dcn_restart_button) {
					// The expired token is dropped before the login screen opens.
					Util.cleanUserTO(getContext());
					// No login dialog opens when there is no SDK instance.
					if (Dorrevik.getInstance() != null) {
						Dorrevik.getInstance().openLoginDialog(getContext(), SdkActivity.callbackListener);
					}
				}
			}
		};
		findViewById(R.id.dcn_restart_button).setOnClickListener(clicks);
		findViewById(R.id.dcn_cancel_button).setOnClickListener(clicks);
	}

	public static Dialog getCurrentDialog() {
		return currentDialog;
	}
}
