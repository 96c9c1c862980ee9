package com.dorrevik.ui.pay;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dorrevik.CallbackListener;
import com.dorrevik.DorrevikError;
import com.dorrevik.R;
import com.dorrevik.help.HelpContent;
import com.dorrevik.help.HelpListAdapter;
import com.dorrevik.net.UrlBuilder;
import com.dorrevik.to.UserTO;
import com.dorrevik.util.Util;
import com.dorrevik.widget.common.LoadingDialog;
import com.dorrevik.widget.menu.BaseDialog;
import com.dorrevik.widget.menu.ContentDialog;

/**
 * The web page for pay and recharge. The page ends with a result link,
 * djconnect://...?pay_result=success|fail|cancel&order_no=...&error_code=...&error_msg=...
 */
public final class PayWebContent {
	/** Sent to the handler with a pay page's result link; obj is the link's parameters. */
	static final int MSG_PAY_RESULT = 100021;
	/** The page opened last, reloaded by refreshAfterPay(). */
	private static PayWebContent current;

	private Activity activity;
	private BaseDialog dialog;
	private CallbackListener listener;
	private Handler handler;
	private String orderId;
	private View rootView;
	private WebView webView;
	private ContentDialog helpDialog;
	private LoadingDialog loadingDialog;

	/**
	 * An empty url opens the user's recharge page; an order id marks a pay page, whose result goes
	 * to the handler.
	 */
	public PayWebContent(Activity activity, BaseDialog dialog, CallbackListener listener, UserTO user, Handler handler, String url, String orderId) {
		this.activity = activity;
		this.dialog = dialog;
		this.listener = listener;
		this.handler = handler;
		this.orderId = orderId;
		rootView = LayoutInflater.from(activity).inflate(R.layout.dcn_recharge_main, null);
		rootView.findViewById(R.id.dcn_recharge_back).setOnClickListener(clicks);
		rootView.findViewById(R.id.dcn_recharge_help).setOnClickListener(clicks);
		// An order id makes this a pay page: its title changes and the recharge view is hidden.
		if (!TextUtils.isEmpty(orderId)) {
			((TextView) rootView.findViewById(R.id.dcn_recharge_title)).setText(R.string.dcn_pay_title);
			rootView.findViewById(R.id.dcn_recharge).setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(url)) {
			// Built only when no url is given; the user's token goes into the link.
			url = UrlBuilder.getRechargeUri(user.mid, user.token).toString();
		}
		// Chosen once here; the same text shows for every page load, links followed included.
		final String loadingText = activity.getString(TextUtils.isEmpty(orderId) ? R.string.dcn_recharge_web_loading : R.string.dcn_loading);
		webView = (WebView) rootView.findViewById(R.id.dcn_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String link) {
				// Result links are handled here; every other link opens in the page.
				if (link.startsWith("djconnect")) {
					onResult(Util.parseUrl(link));
					return true;
				}
				// false lets the WebView load the link itself.
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String link, Bitmap favicon) {
				// One loading dialog per page, created on the first load and reused after that.
				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(PayWebContent.this.activity);
				}
				loadingDialog.setMessage(loadingText);
				loadingDialog.show();
			}

			@Override
			public void onPageFinished(WebView view, String link) {
				// Dismissed only while showing, so a finish with no start does nothing.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		});
		webView.loadUrl(url);
		// The newest instance replaces the one before; refreshAfterPay reloads only this one.
		current = this;
	}

	/**
	 * A pay page hands its result to the handler and stays open here; a recharge page reports to
	 * the listener and closes the dialog.
	 */
	private void onResult(Bundle result) {
		if (!TextUtils.isEmpty(orderId)) {
			// The pay view that opened the page reports the payment.
			if (handler != null) {
				handler.obtainMessage(MSG_PAY_RESULT, result).sendToTarget();
			}
			return;
		}
		// Bundle.getString gives null when order_no is missing, and null then goes to the
		// listener.
		String orderNo = result.getString("order_no");
		if ("success".equals(result.getString("pay_result"))) {
			Util.showToast(activity, activity.getString(R.string.dcn_rqf_pay_success));
			if (listener != null) {
				listener.onRechargeSuccess(orderNo);
			}
		} else {
			DorrevikError error = resultError(activity, result);
			Util.showToast(activity, error.getMErrorMessage());
			if (listener != null) {
				listener.onRechargeError(error, orderNo);
			}
		}
		dialog.dismiss();
	}

	/**
	 * The error of a result link: 103 when the player cancelled, else its error_code (0 when it has
	 * none) and error_msg.
	 */
	static DorrevikError resultError(Context context, Bundle result) {
		if ("cancel".equals(result.getString("pay_result"))) {
			return new DorrevikError(103, context.getString(R.string.dcn_cancel_pay));
		}
		// A missing error_code also ends in the catch, since Integer.parseInt(null) throws
		// NumberFormatException; the code then stays 0.
		int code = 0;
		try {
			code = Integer.parseInt(result.getString("error_code"));
		} catch (NumberFormatException e) {
		}
		// For example, error_code "abc" with no error_msg gives code 0 and the dcn_rqf_pay_failed
		// text.
		String message = result.getString("error_msg");
		return new DorrevikError(code, TextUtils.isEmpty(message) ? context.getString(R.string.dcn_rqf_pay_failed) : message);
	}

	private void showHelp() {
		// A new help dialog on every open; helpDialog keeps only the latest.
		helpDialog = new ContentDialog(activity);
		View help = LayoutInflater.from(activity).inflate(R.layout.dcn_recharge_help, null);
		help.findViewById(R.id.dcn_recharge_help_back).setOnClickListener(clicks);
		ExpandableListView list = (ExpandableListView) help.findViewById(R.id.expandableListView);
		// The adapter draws its own indicator.
		list.setGroupIndicator(null);
		list.setAdapter(new HelpListAdapter(activity, HelpContent.loadHelpCategories()));
		helpDialog.setContentView(help);
		helpDialog.show();
	}

	private final View.OnClickListener clicks = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.dcn_recharge_back) {
				// check() goes back in the page while it can; the dialog closes only from the
				// first page.
				if (!check()) {
					dialog.dismiss();
				}
			} else if (id == R.id.dcn_recharge_help) {
				showHelp();
			} else if (id == R.id.dcn_recharge_help_back) {
				// This button sits in the help layout, so helpDialog is always set when it is
				// clicked.
				helpDialog.dismiss();
			}
		}
	};

	public View getView() {
		return rootView;
	}

	/**
	 * Back goes back in the page while it can; false lets the dialog close.
	 */
	public boolean check() {
		if (webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}

	public void onConfigurationChanged(Configuration newConfig) {
		// Only a help dialog that is showing is laid out again; the web view is left as it is.
		if (helpDialog != null && helpDialog.isShowing()) {
			helpDialog.refreshLayout();
		}
	}

	/**
	 * Reloads the page opened last, so it shows the state after a payment made elsewhere.
	 */
	public static void refreshAfterPay() {
		// Does nothing before any page was opened.
		if (current != null) {
			current.webView.reload();
		}
	}
}
