/*
 * Tracks finger positions on the floating button for dragging. Each event stores the raw position,
 * with the status bar height taken off y. A press records the touch offset, a move repositions the
 * window, and a release snaps the button to the nearest edge and clears the offset.
 */
package com.dorrevik.widget.floating;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

final class FloatTouchListener implements View.OnTouchListener {
    final FloatButton button;
	FloatTouchListener(FloatButton b) {
        button = b;
    }

    @Override
	public final boolean onTouch(View v, MotionEvent event) {
		Rect frame = new Rect();
        /**
         * 状态栏的高度
         */
        button.getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        /**
         * rawY相对于整个屏幕，状态栏固定在顶部，所以要减去状态栏的高度
         */
        button.rawX = event.getRawX();
        button.rawY = event.getRawY() - statusBarHeight;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	button.touchX = event.getX();
        	button.touchY = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
        	button.updatePosition();
            break;
        case MotionEvent.ACTION_UP:
        	button.snapToEdge();
	    	button.touchY = button.touchX = 0;        	
            break;
        }
        // Returning false lets the same event go on to the button's onTouchEvent and its gesture
        // detector.
        return false;
    }
}
