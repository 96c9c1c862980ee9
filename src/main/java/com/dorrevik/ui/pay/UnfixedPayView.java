/*
 * Shows an amount field for a payment with no fixed price; confirm checks the amount and opens the
 * web pay page in a new ContentDialog, whose PayWebContent reports back through the handler. Every
 * outcome that ends the payment reaches the listener with the order number: success, a failed
 * page, or closing the view by its exit button or back. A failed or cancelled page leaves the
 * amount view open so the player can try again.
 */
package com.dorrevik.ui.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.dorrevik.CallbackListener;
import com.dorrevik.DorrevikError;
import com.dorrevik.R;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.net.UrlBuilder;
import com.dorrevik.to.UserTO;
import com.dorrevik.util.Util;
import com.dorrevik.widget.ClearTextWatcher;
import com.dorrevik.widget.menu.BaseDialog;
import com.dorrevik.widget.menu.ContentDialog;

/**
 * Pays an amount the player types, through the web pay page.
 */
public final class UnfixedPayView {
	private Activity activity;
	private BaseDialog dialog;
	private CallbackListener listener;
	private String productName;
	/**
	 * Read from the KEY_EXTINFO extra and passed on to the pay link.
	 */
	private String tradeId;
	private String orderNo;
	private View rootView;
	private EditText amountInput;
	private ContentDialog webPayDialog;

	public UnfixedPayView(Activity activity, BaseDialog dialog, CallbackListener listener, Bundle extras) {
		this.activity = activity;
		this.dialog = dialog;
		this.listener = listener;
		productName = extras.getString(SdkActivity.KEY_PRODUCT_NAME);
		tradeId = extras.getString(SdkActivity.KEY_EXTINFO);
		orderNo = extras.getString(SdkActivity.KEY_ORDER_NO);
		rootView = LayoutInflater.from(activity).inflate(R.layout.dcn_recharge_user_enter, null);
		amountInput = (EditText) rootView.findViewById(R.id.dcn_user_enter_value);
		amountInput.addTextChangedListener(new ClearTextWatcher(amountInput, rootView.findViewById(R.id.dcn_delete_user_enter_money)));
		rootView.findViewById(R.id.dcn_confirm_button).setOnClickListener(clicks);
		final View exit = rootView.findViewById(R.id.dcn_recharge_user_enger_exit);
		exit.setOnClickListener(clicks);
		// Back cancels the payment as the exit button does.
		dialog.setDialogListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				// Passes the exit view so the click path treats back as that button.
				clicks.onClick(exit);
			}
		});
	}

	/**
	 * Field initializers run before the constructor body, so this listener is set when the
	 * constructor registers it.
	 */
	private final View.OnClickListener clicks = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.dcn_confirm_button) {
				pay();
			} else {
				// Closing the view cancels the payment, as PayView's cancel button does.
				dialog.dismiss();
				if (listener != null) {
					listener.onPaymentError(new DorrevikError(103, activity.getString(R.string.dcn_cancel_pay)), orderNo);
				}
			}
		}
	};

	/** Gets the web pay page's result link from PayWebContent. */
	private final Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what != PayWebContent.MSG_PAY_RESULT) {
				// Other messages are left to the Handler's default handling.
				return false;
			}
			Bundle result = (Bundle) msg.obj;
			String payResult = result.getString("pay_result");
			// The page closes on every result; only success also closes the amount view.
			webPayDialog.dismiss();
			if ("success".equals(payResult)) {
				Util.showToast(activity, activity.getString(R.string.dcn_rqf_pay_success));
				dialog.dismiss();
				if (listener != null) {
					listener.onPaymentSuccess(orderNo);
				}
			} else if ("fail".equals(payResult)) {
				DorrevikError error = PayWebContent.resultError(activity, result);
				Util.showToast(activity, error.getMErrorMessage());
				if (listener != null) {
					listener.onPaymentError(error, orderNo);
				}
			}
			// A cancelled page goes back to the amount.
			return true;
		}
	});

	private void pay() {
		// Starts at zero so a parse failure falls into the refusal below.
		float amount = 0;
		try {
			amount = Float.parseFloat(amountInput.getText().toString().trim());
		} catch (NumberFormatException e) {
		}
		// Empty, unreadable, zero and negative amounts are refused.
		if (!(amount > 0)) {
			Util.showToast(activity, activity.getString(R.string.dcn_recharge_user_enter_error_value));
			return;
		}
		if (Util.checkNet(activity)) {
			UserTO user = Util.getUserTO(activity);
			Uri uri = UrlBuilder.getUcenterPayUri(user.mid, user.token, amount, tradeId, productName, null, orderNo, true);
			// A new page dialog is made for each attempt; the handler dismisses whichever one is
			// stored last.
			webPayDialog = new ContentDialog(activity);
			PayWebContent page = new PayWebContent(activity, webPayDialog, listener, user, handler, uri.toString(), orderNo);
			webPayDialog.setContentView(page.getView());
			webPayDialog.show();
		}
	}

	/**
	 * The caller embeds this view; this class adds it to no window itself.
	 */
	public View getView() {
		return rootView;
	}
}
