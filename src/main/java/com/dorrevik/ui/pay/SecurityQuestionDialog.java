package com.dorrevik.ui.pay;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import com.dorrevik.CallbackListener;
import com.dorrevik.to.UserTO;

/**
 * Sets the account's security question.
 */
final class SecurityQuestionDialog extends Dialog {

	SecurityQuestionDialog(Activity activity, int theme, CallbackListener listener, UserTO user, Handler handler, boolean isSet) {
		super(activity, theme);
	}
}
