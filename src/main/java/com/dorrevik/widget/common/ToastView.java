/*
 * Builds a centered text view holding the given text, with its padding, color, size and background
 * set in code, so no layout resource is needed.
 */
package com.dorrevik.widget.common;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.dorrevik.R;

/**
 * The view of the welcome toast: the text on the tips background.
 */
public class ToastView extends TextView {

    public ToastView(Context context, String text) {
        super(context);
        // Reuses LoadingDialog's dp converter: 16 dp at the sides, 10 dp at top and bottom.
        int padH = LoadingDialog.dp(context, 16);
        int padV = LoadingDialog.dp(context, 10);
        setPadding(padH, padV, padH, padV);
        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColor(R.color.dcn_light_black));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        setBackgroundResource(R.drawable.dcn_login_box_tips_bg);
        setText(text);
    }
}
