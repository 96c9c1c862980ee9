package com.dorrevik.ui.pay;

import com.dorrevik.R;
import com.dorrevik.android.base.http.ResponseCallback;
import com.dorrevik.to.AppTO;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.Util;

/**
 * Handles the member center's balance reply.
 */
final class BalanceLoadCallback implements ResponseCallback {
	final MemberCenterView owner;

	BalanceLoadCallback(MemberCenterView owner) {
		this.owner = owner;
	}

	@Override
	public final void onFailure(Throwable t) {
		// A failure only shows a toast; the balance text keeps its old value.
		Util.showToast(owner.activity, owner.activity.getString(R.string.dcn_load_balance_failed));
	}

	@Override
	public final void onSuccess(Object response) {
		ResTO res = (ResTO) response;
		// Any message or a positive code is a failure; the balance text is left as it was.
		if (res.message != null || res.code > 0) {
			Util.showToast(owner.activity, res.message);
			return;
		}
		// The balance is in hundredths of a yuan, which is le dou; the layout's suffix names the unit.
		owner.balanceText.setText(String.valueOf(((AppTO) res).balance));
	}
}
