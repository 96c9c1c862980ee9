package com.dorrevik.widget.menu;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The dialog the SDK screens run in. Beside the usual listeners it has a check listener asked on
 * back, the dialog listener of the screen inside, told when the dialog is cancelled, and a dismiss
 * callback run before the normal OnDismissListener of the dialog's owner.
 */
public class BaseDialog extends Dialog {
    private CheckListener checkListener;
    // Run on dismiss, in addition to the OnDismissListener set by the dialog's owner.
    private DialogInterface.OnDismissListener dismissCallback;
    private DialogInterface.OnDismissListener dismissListener;

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        // Uses super, because this class's setOnDismissListener only stores the listener. The
        // relay is the one listener the framework calls.
        super.setOnDismissListener(new DismissRelay(this));
    }

    public void setCheckListener(CheckListener listener) {
        this.checkListener = listener;
    }

    /** The screen shown in the dialog hears it cancelled, by back or a touch outside. */
    public void setDialogListener(DialogInterface.OnCancelListener listener) {
        // Uses the dialog's single OnCancelListener slot, so a later setOnCancelListener replaces
        // this listener.
        setOnCancelListener(listener);
    }

    /** The callback runs when the dialog is dismissed, before the OnDismissListener. */
    public void setOnDismissCallback(DialogInterface.OnDismissListener callback) {
        // One callback only; a new one replaces the old.
        this.dismissCallback = callback;
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // Kept here, so the relay set in the constructor stays in place.
        this.dismissListener = listener;
    }

    @Override
    public void onBackPressed() {
        // When check() returns true the back press is consumed. Otherwise super cancels the dialog
        // if it is cancelable.
        if (checkListener != null && checkListener.check()) {
            return;
        }
        super.onBackPressed();
    }

    void onDismissed(DialogInterface dialog) {
        // The callback runs first, then the owner's listener; either may be unset.
        if (dismissCallback != null) {
            dismissCallback.onDismiss(dialog);
        }
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * The one OnDismissListener the framework holds; it runs the callback, then the owner's
     * listener.
     */
    static final class DismissRelay implements DialogInterface.OnDismissListener {
        final BaseDialog dialog;

        DismissRelay(BaseDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onDismiss(DialogInterface d) {
            dialog.onDismissed(d);
        }
    }
}
