package com.dorrevik.ui.pay;

import android.os.Handler;
import android.os.Message;

import com.dorrevik.Dorrevik;

/**
 * Handles the messages the member center's dialogs send back.
 */
final class MessageHandlerCallback implements Handler.Callback {
	/** SwitchAccountDialog: the user was logged out to switch account. */
	static final int MSG_SWITCH_ACCOUNT = 100023;
	/** A dialog changed the phone, the question, the payment password, the balance or the messages. */
	static final int MSG_REFRESH = 100022;

	final MemberCenterView owner;

	MessageHandlerCallback(MemberCenterView owner) {
		this.owner = owner;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		if (msg.what == MSG_SWITCH_ACCOUNT) {
			// The login screen comes up before the member center closes, so the game never sees
			// both gone.
			Dorrevik.getInstance().openLoginDialog(owner.activity, owner.callbackListener);
			owner.parentDialog.dismiss();
		} else {
			// Every other message redraws the home page from the shared user at once, then reloads
			// the user and the balance from the server.
			owner.updateUserInfo(owner.userTO);
			owner.loadUserInfo();
			owner.loadBalance();
		}
		return true;
	}
}
