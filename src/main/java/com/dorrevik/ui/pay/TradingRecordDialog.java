package com.dorrevik.ui.pay;

import android.app.Activity;
import android.app.Dialog;
import com.dorrevik.CallbackListener;
import com.dorrevik.to.UserTO;

/**
 * Lists the recharge and payment records.
 */
final class TradingRecordDialog extends Dialog {

	TradingRecordDialog(Activity activity, int theme, CallbackListener listener, UserTO user) {
		super(activity, theme);
	}
}
