/*
 * Handles the server's reply to an account lookup made by BindAccountLayout, writing into that
 * layout's shared fields and views. A reply is an error when its message is non-null or its code
 * is above zero. Otherwise it is cast to UserTO, and its memberNum and question decide which
 * verification layout opens. Every path ends with updateHelpLayoutVisibility.
 */
package com.dorrevik.ui.login;

import android.text.TextUtils;

import com.dorrevik.R;
import com.dorrevik.android.base.http.ResponseCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.UserTO;

final class AccountCheckCallback implements ResponseCallback {
	final BindAccountLayout owner;
	private final String account;
	
	AccountCheckCallback(BindAccountLayout owner, String account) {
		this.owner = owner;
		this.account = account;
	}
	
	private void handleResponse(ResTO result) {
		owner.hideProgress();
		if (result.message != null || result.code > 0) {
			// Code 102 with one exact message text goes to the plain error display; any other 102
			// text opens accountErrorLayout with the text in messageText.
			if (result.code == 102) {
				if ("该用户不存在".equals(result.message)){
					owner.showError(result.message);
				} else {
					owner.showLayout(owner.accountErrorLayout);
					owner.messageText.setText(result.message);

				}
			} else {
				if (!TextUtils.isEmpty(result.message)) {
					owner.showError(result.message);
				} else {
					owner.showError(owner.context.getString(R.string.dcn_check_failed));
				}
			}
		} else {
			
			UserTO user = (UserTO) result;
			// An existing userTO keeps its own fields and only takes mid, memberNum and question
			// from the response.
			if (owner.userTO != null) {
				owner.userTO.mid = user.mid;
				owner.userTO.memberNum = user.memberNum;
				owner.userTO.question = user.question;
				owner.questionText.setText(owner.userTO.question);
			} else {
				owner.userTO = user;
			}
			owner.userTO.userName = account;
			
			
			// The layout is chosen from the reply, not from owner.userTO: memberNum alone gives
			// memberNumLayout, question alone gives questionLayout, and only both together set
			// hasQuestion true.
			if (!TextUtils.isEmpty(user.memberNum) && !TextUtils.isEmpty(user.question)) {
				owner.showLayout(owner.bothLayout);
				owner.hasQuestion = true;
			} else if (!TextUtils.isEmpty(user.memberNum)) {
				owner.showLayout(owner.memberNumLayout);
				owner.hasQuestion = false;
			} else if (!TextUtils.isEmpty(user.question)){
				owner.showLayout(owner.questionLayout);
				owner.hasQuestion = false;
				owner.questionText.setText(user.question);
			} else {
				owner.showError(owner.context.getString(R.string.dcn_check_failed));
			}
			
			// Runs on every non-error reply, even when neither field was set and an error was just
			// shown.
			owner.requestForUserProfileScore();
		}
		owner.updateHelpLayoutVisibility();
	}
	
	@Override
	public void onFailure(Throwable e) {
		owner.hideProgress();
		owner.showError(owner.context.getString(R.string.dcn_check_failed));
		if (owner.callback != null) {
			String message = "";
			if (e != null) {
				message = e.getMessage();
			}
			owner.callback.onError(new Error(message));
		}
		owner.updateHelpLayoutVisibility();
	}

	@Override
	public void onSuccess(Object result) {
		handleResponse((ResTO) result);
	}
}
