package com.dorrevik.ui.dialog;

import com.dorrevik.android.base.http.ResponseCallback;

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
    }

    @Override
    public final void onSuccess(Object response) {
    }
}
