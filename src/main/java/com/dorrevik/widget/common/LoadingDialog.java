package com.dorrevik.widget.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrevik.R;

/**
 * The SDK's one waiting dialog: a spinner beside a message. The content is built in code, so it
 * needs no layout resource.
 */
public class LoadingDialog extends Dialog {
    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.dcn_dialog_waiting);
        // 16 dp; at density 2 this is 32 px.
        int pad = dp(context, 16);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        // ARGB: alpha 0xcc is 204 of 255, about 80% opaque black.
        layout.setBackgroundColor(0xcc000000);

        ProgressBar progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        int size = dp(context, 32);
        layout.addView(progress, new LinearLayout.LayoutParams(size, size));

        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Hidden until setMessage gets text, so the dialog first shows the spinner alone.
        messageView.setVisibility(View.GONE);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The text's left margin makes the gap between spinner and text equal to the padding.
        textParams.leftMargin = pad;
        layout.addView(messageView, textParams);

        setContentView(layout);
        // Back still closes it; a touch outside does not.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Replaces the text; an empty one hides the text view.
     */
    public void setMessage(String message) {
        messageView.setText(message);
        // TextUtils.isEmpty is true for null, so setMessage(null) hides the text as well.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    static int dp(Context context, int value) {
        // Truncates to whole pixels. ToastView uses it too.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
