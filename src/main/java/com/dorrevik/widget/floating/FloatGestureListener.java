/*
 * Turns gestures on the floating button into visual feedback and menu toggling. A press shows the
 * pressed icon and highlights the button, and a tap release restores the normal icon. A confirmed
 * single tap shows the floating menu if it is hidden and hides it otherwise.
 */
package com.dorrevik.widget.floating;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dorrevik.R;

public final class FloatGestureListener extends GestureDetector.SimpleOnGestureListener {
    private FloatButton button = null;

    /**
     * 这里仅仅处理光标事件
     */
    public FloatGestureListener(FloatButton b) {
        button = b;
    }
    
    @Override
    public final boolean onDown(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                button.setImageResource(R.drawable.dcn_floating_icon_pressed);
                button.highlight();
                break;
        }
        return super.onDown(e);
    }
    
    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_UP:
                button.setImageResource(R.drawable.dcn_floating_icon_normal);
                break;
        }
        return super.onSingleTapUp(e);
    }
    
    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        /**
         * 不用考虑where是否在浮标上，因为此处传递过来的事件肯定是在浮标上，要想区别其他事件自行加入判断即可
         */
        if (!button.isMenuShowing()) {
            button.showMenu();
        } else {
            button.hideMenu();
        }
        // Returning false leaves the tap unconsumed; the menu toggle has already happened either
        // way.
        return false;
    }
}
