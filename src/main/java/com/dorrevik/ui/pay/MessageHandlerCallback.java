package com.dorrevik.ui.pay;

import android.os.Handler;
import android.os.Message;

/**
 * Handles the messages the member center's dialogs send back.
 */
final class MessageHandlerCallback implements Handler.Callback {
	final MemberCenterView owner;

	MessageHandlerCallback(MemberCenterView owner) {
		this.owner = owner;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		return false;
	}
}
