package com.dorrevik.widget.menu;

import android.app.Activity;
import android.app.Dialog;

/**
 * The floating button's menu.
 */
public class FloatMenu extends Dialog {
    private Activity activity;

    public FloatMenu(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
    }

    public void refresh() {
    }
}
