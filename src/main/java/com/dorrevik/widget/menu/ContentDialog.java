package com.dorrevik.widget.menu;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.dorrevik.R;

/**
 * A BaseDialog that covers the whole screen, for web content (pay, recharge, forum).
 */
public class ContentDialog extends BaseDialog {

    public ContentDialog(Context context) {
        super(context, R.style.dcn_dialog_ucenter);
        // Sized at construction from the display metrics of that moment.
        refreshLayout();
    }

    /**
     * Sizes the window to the screen again; called after a configuration change.
     */
    public void refreshLayout() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = window.getAttributes();
        // Pixel size of the whole display. After rotation the old size stays until refreshLayout
        // runs again.
        params.width = metrics.widthPixels;
        params.height = metrics.heightPixels;
        window.setAttributes(params);
    }
}
