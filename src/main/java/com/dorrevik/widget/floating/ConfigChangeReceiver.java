package com.dorrevik.widget.floating;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ConfigChangeReceiver extends BroadcastReceiver {
    final FloatButton button;
	
    ConfigChangeReceiver(FloatButton b) {
        button = b;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
            int orientation = button.lastOrientation;
            // Only a rotation rescales the position; other configuration changes keep it.
            if (orientation == button.getOrientation()) {
                return;
            }
            /**
             * 当前屏幕的宽高
             */
            int w0 = button.windowManager.getDefaultDisplay().getWidth();
            int h0 = button.windowManager.getDefaultDisplay().getHeight();
            /**
             * 按宽高比例换算后的浮标位置
             */
            int w1 = button.mLayoutParams.x * w0 / h0;
            int h1 = button.mLayoutParams.y * h0 / w0;
            button.mLayoutParams.x = w1;
            button.mLayoutParams.y = h1;
            if (button.dorrevik.isShowingFloatingButton()) {
            	button.windowManager.updateViewLayout(button, button.mLayoutParams);
            }
            // Recorded only after the position has been rescaled.
            button.lastOrientation = button.getOrientation();
        }
    }
}
