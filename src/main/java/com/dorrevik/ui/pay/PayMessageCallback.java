package com.dorrevik.ui.pay;

import android.os.Handler;
import android.os.Message;

/**
 * Handles the messages sent to the pay view's handler.
 */
final class PayMessageCallback implements Handler.Callback {
	final PayView owner;

	PayMessageCallback(PayView owner) {
		this.owner = owner;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		return false;
	}
}
