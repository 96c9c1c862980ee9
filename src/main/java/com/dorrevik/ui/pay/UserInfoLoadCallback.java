package com.dorrevik.ui.pay;

import com.dorrevik.android.base.http.ResponseCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.UserTO;
import com.dorrevik.util.Util;

/**
 * Handles the member center's user-info reply.
 */
final class UserInfoLoadCallback implements ResponseCallback {
	final MemberCenterView owner;

	UserInfoLoadCallback(MemberCenterView owner) {
		this.owner = owner;
	}

	@Override
	public final void onFailure(Throwable t) {
		Util.showToast(owner.activity, "用户信息加载失败");
	}

	@Override
	public final void onSuccess(Object response) {
		ResTO res = (ResTO) response;
		if (res.message != null || res.code > 0) {
			// The token error opens the re-login dialog instead of a toast.
			Util.showToast(owner.activity, res.message);
			return;
		}
		// The reply replaces the user, and is saved, so later screens see the new urls and states.
		UserTO user = (UserTO) res;
		// The owner's field and the saved copy both take the reply before the view redraws.
		owner.userTO = user;
		Util.saveUser(owner.activity, user);
		owner.updateUserInfo(user);
	}
}
