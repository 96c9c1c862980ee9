/*
 * Receives the reply to the security-answer check sent by PaymentCheckDialog.checkAnswer. It hides
 * the owner's progress dialog, reports the outcome and clears owner.answerChecking on every path.
 * On success it calls finishWithResult with questionCheckId, which sends message 100012 and closes
 * the dialog.
 */
package com.dorrevik.ui.pay;

import android.text.TextUtils;

import com.dorrevik.R;
import com.dorrevik.android.base.http.ResponseCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.Util;

/**
 * 密码的密保问题验证检查请求
 * 
 */
final class AnswerCheckCallback implements ResponseCallback {

	final PaymentCheckDialog owner;

	AnswerCheckCallback(PaymentCheckDialog owner) {
		this.owner = owner;
	}

	private void handleResult(ResTO result) {

		owner.dismissProgress();
		// Success needs both a null message and a code of 0 or below. For example, code 0 with
		// message "" still fails and, being empty, shows the wrong-answer warning in the error
		// layer, while a non-empty server message is shown as a long toast instead.
		if (result.message != null || result.code > 0) {
			if (!TextUtils.isEmpty(result.message)) {
				Util.showToastLong(owner.activity, result.message);
			} else {
				owner.showError(owner.activity.getString(R.string.dcn_wrong_answer_warning));
			}
		} else {
			Util.showToast(owner.activity, owner.activity.getString(R.string.dcn_check_answer_success));
			owner.finishWithResult(owner.questionCheckId);
		}
		owner.answerChecking = false;
	}

	@Override
	public void onFailure(Throwable e) {
		owner.dismissProgress();
		owner.showError(owner.activity.getString(R.string.dcn_wrong_answer_warning));
		if (owner.callback != null) {
			// A null throwable gives an empty message for the Error passed to onError.
			String message = e != null ? e.getMessage() : "";
			owner.callback.onError(new Error(message));
		}
		owner.answerChecking = false;
	}

	@Override
	public void onSuccess(Object data) {
		handleResult((ResTO) data);
	}

}
