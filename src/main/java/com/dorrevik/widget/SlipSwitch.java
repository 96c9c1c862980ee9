package com.dorrevik.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dorrevik.R;

/**
 * A two-state switch: each tap flips it and tells the listener. It starts off. It draws the
 * dcn_slipswitch_on/off track and the dcn_slipswitch_btn knob, or plain shapes when they are missing.
 */
public class SlipSwitch extends View {
    private boolean on;
    private SlipSwitchListener listener;

    // Loaded on first use; a missing drawable stays null and is drawn as a shape.
    private boolean loaded;
    private Drawable onDrawable;
    private Drawable offDrawable;
    private Drawable knobDrawable;
    private Paint paint;

    public SlipSwitch(Context context) {
        super(context);
        init();
    }

    public SlipSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setClickable(true);
    }

    public void setOnSwitchListener(SlipSwitchListener listener) {
        this.listener = listener;
    }

    // A tap reaches performClick through View.onTouchEvent, since the view is clickable.
    @Override
    public boolean performClick() {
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
        int w = dp(52);
        int h = dp(26);
        Drawable track = onDrawable != null ? onDrawable : offDrawable;
        if (track != null && track.getIntrinsicWidth() > 0 && track.getIntrinsicHeight() > 0) {
            w = track.getIntrinsicWidth();
            h = track.getIntrinsicHeight();
        }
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
        if (right <= left || bottom <= top) {
            return;
        }
        int height = bottom - top;

        Drawable track = on ? onDrawable : offDrawable;
        if (track != null) {
            track.setBounds(left, top, right, bottom);
            track.draw(canvas);
        } else {
            paint.setColor(on ? 0xff4cb8ff : 0xffbbbbbb);
            float r = height / 2f;
            canvas.drawRoundRect(new RectF(left, top, right, bottom), r, r, paint);
        }

        // The knob sits at the right end when on, at the left end when off.
        int knobWidth = height;
        if (knobDrawable != null && knobDrawable.getIntrinsicWidth() > 0
                && knobDrawable.getIntrinsicHeight() > 0) {
            knobWidth = knobDrawable.getIntrinsicWidth() * height / knobDrawable.getIntrinsicHeight();
        }
        knobWidth = Math.min(knobWidth, right - left);
        int knobLeft = on ? right - knobWidth : left;
        if (knobDrawable != null) {
            knobDrawable.setBounds(knobLeft, top, knobLeft + knobWidth, bottom);
            knobDrawable.draw(canvas);
        } else {
            paint.setColor(Color.WHITE);
            float inset = height / 10f;
            canvas.drawOval(new RectF(knobLeft + inset, top + inset,
                    knobLeft + knobWidth - inset, bottom - inset), paint);
        }
    }

    private void loadDrawables() {
        if (loaded) {
            return;
        }
        loaded = true;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        onDrawable = drawable(R.drawable.dcn_slipswitch_on);
        offDrawable = drawable(R.drawable.dcn_slipswitch_off);
        knobDrawable = drawable(R.drawable.dcn_slipswitch_btn);
    }

    private Drawable drawable(int id) {
        try {
            return getResources().getDrawable(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
