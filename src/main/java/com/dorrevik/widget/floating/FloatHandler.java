/*
 * Processes the delayed hide message by dimming the button unless it is pressed, then removing any
 * other queued hide messages so they cannot fire later.
 */
package com.dorrevik.widget.floating;

import android.os.Handler;
import android.os.Message;

final class FloatHandler extends Handler {
    final FloatButton button;

    FloatHandler(FloatButton b) {
        button = b;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case FloatButton.MSG_HIDE:
            	if (!button.pressed) {
                    button.setAlpha(100);
            	}
    	        button.handler.removeMessages(FloatButton.MSG_HIDE);
            break;
        }
    }
}
