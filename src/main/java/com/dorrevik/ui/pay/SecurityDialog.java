package com.dorrevik.ui.pay;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorrevik.R;
import com.dorrevik.android.base.http.ResponseCallback;
import com.dorrevik.net.HttpRequest;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.UserTO;
import com.dorrevik.util.Util;
import com.dorrevik.widget.common.LoadingDialog;

/**
 * What the member center's account-security dialogs share: their layout's error bar, and one
 * request at a time with a loading dialog while it is on its way.
 */
abstract class SecurityDialog extends Dialog {
	final Activity activity;
	final UserTO user;
	final View contentView;
	private final View errorLayer;
	private final TextView errorMessage;
	private LoadingDialog loadingDialog;
	/** Set while a request is on its way, so a second tap sends nothing. */
	private boolean busy;

	SecurityDialog(Activity activity, int theme, UserTO user, int layout) {
		super(activity, theme);
		this.activity = activity;
		this.user = user;
		contentView = LayoutInflater.from(activity).inflate(layout, null);
		setContentView(contentView);
		errorLayer = contentView.findViewById(R.id.dcn_error_layer);
		errorMessage = (TextView) contentView.findViewById(R.id.dcn_error_message);
		contentView.findViewById(R.id.dcn_error_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				errorLayer.setVisibility(View.GONE);
			}
		});
	}

	/** The token error opens the re-login dialog instead. */
	final void showError(String message) {
		if (Util.showTokenError(activity, message)) {
			return;
		}
		errorMessage.setText(message);
		errorLayer.setVisibility(View.VISIBLE);
	}

	/**
	 * Sends the request while the progress text shows; done runs on success, else the server's
	 * message or the failed text shows.
	 */
	final void send(Uri uri, int progress, final int failed, final Runnable done) {
		// A request already on its way, or no network, sends nothing; busy is set only once both
		// checks pass.
		if (busy || !Util.checkNet(activity)) {
			return;
		}
		busy = true;
		// An error from the last attempt is hidden while the new one runs.
		errorLayer.setVisibility(View.GONE);
		// One loading dialog is made on first use and reused for every later request.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
		}
		loadingDialog.setMessage(activity.getString(progress));
		loadingDialog.show();
		new HttpRequest(uri, new ResponseCallback() {
			public void onSuccess(Object response) {
				// busy clears before the reply is handled, so done or the error bar may send
				// again.
				busy = false;
				loadingDialog.dismiss();
				ResTO res = (ResTO) response;
				// A reply fails when it carries a message or a positive code; a zero or negative
				// code with no message is success.
				if (res.message != null || res.code > 0) {
					showError(res.message);
				} else {
					done.run();
				}
			}

			public void onFailure(Throwable t) {
				busy = false;
				loadingDialog.dismiss();
				showError(activity.getString(failed));
			}
		}).execute();
	}
}
