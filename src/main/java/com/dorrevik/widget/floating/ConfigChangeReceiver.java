/*
 * Rescales the floating button's window position after a screen rotation by applying the new
 * width-to-height ratio to x and the inverse ratio to y. It pushes the new layout to the window
 * manager only while the button is shown, and records the new orientation.
 */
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
            // Only a rotation rescales the position; other configuration changes keep it.
            if (button.lastOrientation == button.getOrientation()) {
                return;
            }
            /**
             * 当前屏幕的宽高
             */
            int screenWidth = button.windowManager.getDefaultDisplay().getWidth();
            int screenHeight = button.windowManager.getDefaultDisplay().getHeight();
            /**
             * 按宽高比例换算后的浮标位置
             */
            int toX = button.mLayoutParams.x * screenWidth / screenHeight;
            int toY = button.mLayoutParams.y * screenHeight / screenWidth;
            button.mLayoutParams.x = toX;
            button.mLayoutParams.y = toY;
            if (button.dorrevik.isShowingFloatingButton()) {
            	button.windowManager.updateViewLayout(button, button.mLayoutParams);
            }
            button.lastOrientation = button.getOrientation();
        }
    }
}
