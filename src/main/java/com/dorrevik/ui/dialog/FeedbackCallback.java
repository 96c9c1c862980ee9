/*
 * Turns a feedback reply into the feedback dialog's next state. The loading indicator is dismissed
 * first on both paths, and then the dialog either shows an error or closes.
 */
package com.dorrevik.ui.dialog;

import com.dorrevik.android.base.http.ResponseCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.Util;

/**
 * Handles the reply to a feedback request.
 */
final class FeedbackCallback implements ResponseCallback {
    final FeedbackDialog dialog;

    FeedbackCallback(FeedbackDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onFailure(Throwable t) {
        dialog.dismissLoading();
        dialog.showError("反馈发送失败，请重试...");
    }

    @Override
    public final void onSuccess(Object response) {
        dialog.dismissLoading();
        ResTO res = (ResTO) response;
        // A reply counts as sent only when it has no message and its code is 0 or less; for
        // example, a code of 1 keeps the form open.
        if (res.message != null || res.code > 0) {
            dialog.showError(res.message);
            return;
        }
        // Sent: the user is thanked and the form closes.
        Util.showToast(dialog.activity, "反馈已发送，谢谢！");
        dialog.dismiss();
    }
}
