/*
 * Draws a two-state switch from three drawables and flips its state on each click. performClick
 * flips the flag, asks for a redraw, runs the normal click handling and then tells the listener.
 * onMeasure and onDraw both call loadDrawables first, so whichever runs first reads the resources.
 * The view is sized from the on track, and the knob is scaled to the content height and placed by
 * the state.
 */
package com.dorrevik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dorrevik.R;

/**
 * A two-state switch: each tap flips it and tells the listener. It starts off. It draws the
 * dcn_slipswitch_on/off track and the dcn_slipswitch_btn knob.
 */
public class SlipSwitch extends View {
    private boolean on;
    private SlipSwitchListener listener;

    // Loaded on first use.
    private boolean loaded;
    private Drawable onDrawable;
    private Drawable offDrawable;
    private Drawable knobDrawable;

    public SlipSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnSwitchListener(SlipSwitchListener listener) {
        this.listener = listener;
    }

    // A tap reaches performClick through View.onTouchEvent, since the view is clickable.
    @Override
    public boolean performClick() {
        // The flag flips before super.performClick, so any OnClickListener and the switch listener
        // both see the new state.
        on = !on;
        invalidate();
        boolean handled = super.performClick();
        if (listener != null) {
            listener.onSwitchChanged(this, on);
        }
        return handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        loadDrawables();
        // Fallback size, used only when the on track has no intrinsic width or height.
        int w = dp(52);
        int h = dp(26);
        Drawable track = onDrawable;
        if (track.getIntrinsicWidth() > 0 && track.getIntrinsicHeight() > 0) {
            w = track.getIntrinsicWidth();
            h = track.getIntrinsicHeight();
        }
        // resolveSize lets an exact or at-most spec from the parent override the wanted size,
        // padding included.
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        loadDrawables();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        // Padding that leaves no room skips drawing, which also keeps the knob width below from
        // being zero or negative.
        if (right <= left || bottom <= top) {
            return;
        }
        int height = bottom - top;

        Drawable track = on ? onDrawable : offDrawable;
        track.setBounds(left, top, right, bottom);
        track.draw(canvas);

        // The knob sits at the right end when on, at the left end when off.
        int knobWidth = height;
        // Scales the knob to the content height with its own aspect ratio; a 40x20 knob in a 30 px
        // tall area gets 40*30/20 = 60 px wide. Without an intrinsic size the knob is a square of
        // the height.
        if (knobDrawable.getIntrinsicWidth() > 0
                && knobDrawable.getIntrinsicHeight() > 0) {
            knobWidth = knobDrawable.getIntrinsicWidth() * height / knobDrawable.getIntrinsicHeight();
        }
        // Caps the knob at the track width, so it cannot run past the padding.
        knobWidth = Math.min(knobWidth, right - left);
        int knobLeft = on ? right - knobWidth : left;
        knobDrawable.setBounds(knobLeft, top, knobLeft + knobWidth, bottom);
        knobDrawable.draw(canvas);
    }

    private void loadDrawables() {
        if (loaded) {
            return;
        }
        // Set before loading, so every later call returns at once.
        loaded = true;
        onDrawable = drawable(R.drawable.dcn_slipswitch_on);
        offDrawable = drawable(R.drawable.dcn_slipswitch_off);
        knobDrawable = drawable(R.drawable.dcn_slipswitch_btn);
    }

    private Drawable drawable(int id) {
        return getResources().getDrawable(id);
    }

    private int dp(int value) {
        // Converts dp to pixels by the screen density and truncates; at density 2.0, 52 dp gives
        // 104 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
