/*
 * Dialog for sending feedback text. Tapping send runs checks (a send in progress, network, login
 * token, non-blank text), shows a loading dialog and sends the request with a FeedbackCallback.
 * Errors appear in a layer inside the layout, which a DismissTimer hides once DELAY_MS has passed
 * since the latest error, unless the user closes it first.
 */
package com.dorrevik.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrevik.CallbackListener;
import com.dorrevik.R;
import com.dorrevik.net.HttpRequest;
import com.dorrevik.net.UrlBuilder;
import com.dorrevik.to.UserTO;
import com.dorrevik.util.Util;
import com.dorrevik.widget.common.LoadingDialog;

public final class FeedbackDialog extends Dialog implements
		android.view.View.OnClickListener {
    /**
     * DismissTimer checks every 500 ms until this long has passed since lastErrorTime.
     */
    static final long DELAY_MS = 3000L;
    View errorLayer;
	boolean sending;
	Activity activity;
	private View backButton;
	CallbackListener listener;
	private EditText contentEdit;
	private View sendButton;
	long lastErrorTime;
    /**
     * Volatile because DismissTimer clears it from its own thread while the UI thread reads and
     * sets it.
     */
    volatile DismissTimer errorTimer;
    private TextView errorMessage;
    private View errorExit;

	public FeedbackDialog(Activity activity, int theme, CallbackListener listener, UserTO userTO) {
		super(activity, theme);
		this.activity = activity;
		this.listener = listener;
		LayoutInflater inflater = LayoutInflater.from(activity);
		View contentView = inflater.inflate(R.layout.dcn_more_feedback, null);
		setContentView(contentView);
		contentEdit = (EditText) contentView.findViewById(R.id.dcn_feedback);
		sendButton = contentView.findViewById(R.id.dcn_send);
		sendButton.setOnClickListener(this);
		backButton = contentView.findViewById(R.id.dcn_back);
		backButton.setOnClickListener(this);
		errorLayer = contentView.findViewById(R.id.dcn_error_layer);
		errorMessage = (TextView) contentView.findViewById(R.id.dcn_error_message);
		errorExit = contentView.findViewById(R.id.dcn_error_exit);
		errorExit.setOnClickListener(this);
		this.userTO = userTO;
	}
    
    private LoadingDialog loadingDialog;
    /**
     * One loading dialog is created lazily and reused; later calls only change its message.
     */
    private void showLoading(String message) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.setMessage(message);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }
    private UserTO userTO;
	private void submitFeedback() {
        if (sending) {
            return;
        }
        if (!Util.checkNet(activity)) {
            return;
        }
        // An empty token gets the not-logged-in error and no request.
        if (TextUtils.isEmpty(userTO.token)) {
            showError("还没有登录...");
            return;
        }
        String message = contentEdit.getText().toString();
        // Whitespace-only input is rejected too, e.g. "   " trims to length 0.
        if (TextUtils.isEmpty(message) || message.trim().length() <= 0) {
            showError("请输入反馈信息...");
            return;
        }
        sending = true;
        Uri uri = UrlBuilder.getFeedbackUri(userTO.mid, userTO.token, message);
        
        showLoading("正在发送反馈信息...");
        HttpRequest http = new HttpRequest(uri, new FeedbackCallback(this));
        http.send();
        // sending is cleared once send() returns.
        sending = false;
	}
    
    void showError(String message) {
        // When Util.showTokenError returns true, the error layer is left untouched.
        if (Util.showTokenError(activity, message)) {
            return;
        }
        errorLayer.setVisibility(View.VISIBLE);
        errorMessage.setText(message);
        // Each new error restarts the countdown: if shown at 0 ms and again at 2000 ms, the
        // running timer waits until about 5000 ms before hiding.
        lastErrorTime = System.currentTimeMillis();
        // Only one timer runs at a time; it clears this field before hiding and on cancel.
        if (errorTimer == null) {
            errorTimer = new DismissTimer(this);
            errorTimer.start();
        }
    }
    
    void hideError() {
        errorLayer.setVisibility(View.GONE);
        // Cancelling stops the timer and clears the field, so the next error starts a new one.
        if (errorTimer != null) {
            errorTimer.cancel();
        }
    }

    public final void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

	public final void onClick(View v) {
        if (v == sendButton) {
            submitFeedback();
        } else if (v == backButton) {
            dismiss();
        } else if (v == errorExit) {
            hideError();
        }
	}
}
