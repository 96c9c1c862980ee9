/*
 * Handles the server's verdict on a security-question answer for BindAccountLayout. An accepted
 * answer shows successLayout. A rejected one shows the server text as a long toast, or the
 * wrong-answer warning when there is no text. A transport failure shows that warning and forwards
 * the throwable's message to the callback, and onCheckFinished is called on every path.
 */
package com.dorrevik.ui.login;

import android.text.TextUtils;

import com.dorrevik.R;
import com.dorrevik.android.base.http.ResponseCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.Util;

final class SecurityAnswerCallback implements ResponseCallback {
	final BindAccountLayout owner;
	
	SecurityAnswerCallback(BindAccountLayout owner) {
		this.owner = owner;
	}
	
	private void handleResponse(ResTO result) {
		owner.hideProgress();

		if (result.message != null || result.code > 0) {
			if (!TextUtils.isEmpty(result.message)) {
				Util.showToastLong(owner.context, result.message);
			} else {
				owner.showError(owner.context.getString(R.string.dcn_wrong_answer_warning));
			}
		} else {
			owner.showLayout(owner.successLayout);
		}
		BindAccountLayout.onCheckFinished(owner);
	}

	@Override
	public void onFailure(Throwable e) {
		owner.hideProgress();
		owner.showError(owner.context.getString(R.string.dcn_wrong_answer_warning));
		if (owner.callback != null) {
			String message = "";
			if (e != null) {
				message = e.getMessage();
			}
			owner.callback.onError(new Error(message));
		}
		BindAccountLayout.onCheckFinished(owner);
	}

	@Override
	public void onSuccess(Object result) {
		handleResponse((ResTO) result);
	}
}
