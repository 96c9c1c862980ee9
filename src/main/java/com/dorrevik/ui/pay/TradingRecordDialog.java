/*
 * Loads the user's trading records once, when the dialog is built, and shows either payments or
 * recharges from that one reply. The title opens a popup menu whose two entries call showRecords,
 * which filters the saved records into the list the adapter reads and updates the title, check
 * marks and empty view. Switching kinds sends no new request. The row layout and fields also
 * follow the kind shown.
 */
package com.dorrevik.ui.pay;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrevik.CallbackListener;
import com.dorrevik.R;
import com.dorrevik.android.base.http.ResponseCallback;
import com.dorrevik.net.HttpRequest;
import com.dorrevik.net.UrlBuilder;
import com.dorrevik.to.AppTO;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.UserTO;
import com.dorrevik.util.Util;
import com.dorrevik.widget.common.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the recharge and payment records.
 */
final class TradingRecordDialog extends Dialog implements View.OnClickListener {
	private Activity activity;
	private LayoutInflater inflater;
	private UserTO user;
	private TextView titleView;
	private View emptyView;
	private PopupWindow popMenu;
	private View payChecked;
	private View rechargeChecked;
	private LoadingDialog loadingDialog;
	/** The records of the last reply, and those of the kind shown. */
	private List records = new ArrayList();
	/**
	 * Refilled in place by showRecords rather than replaced, since the adapter reads this same
	 * list.
	 */
	private List shown = new ArrayList();
	/** Payment records when true, recharge records otherwise. */
	private boolean showPayments = true;
	private BaseAdapter adapter;

	TradingRecordDialog(Activity activity, int theme, CallbackListener listener, UserTO user) {
		super(activity, theme);
		this.activity = activity;
		this.user = user;
		this.inflater = LayoutInflater.from(activity);
		View contentView = inflater.inflate(R.layout.dcn_trading_record, null);
		setContentView(contentView);
		contentView.findViewById(R.id.dcn_trading_record_back).setOnClickListener(this);
		titleView = (TextView) contentView.findViewById(R.id.dcn_trading_record_text);
		titleView.setOnClickListener(this);
		emptyView = contentView.findViewById(R.id.dcn_no_pay_record);
		// The title opens the menu that picks the kind of records shown.
		View menuView = inflater.inflate(R.layout.dcn_trading_record_popmenu, null);
		menuView.findViewById(R.id.dcn_pay).setOnClickListener(this);
		menuView.findViewById(R.id.dcn_recharge).setOnClickListener(this);
		payChecked = menuView.findViewById(R.id.dcn_pay_checked);
		rechargeChecked = menuView.findViewById(R.id.dcn_recharge_checked);
		popMenu = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		adapter = new BaseAdapter() {
			public int getCount() {
				return shown.size();
			}

			public Object getItem(int position) {
				return shown.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// Each call inflates a new row, whose layout createItemView picks from
				// showPayments at that moment.
				return createItemView((AppTO) shown.get(position), parent);
			}
		};
		((ListView) contentView.findViewById(R.id.dcn_trading_list)).setAdapter(adapter);
		// Starts at construction; the list stays empty until the reply arrives.
		loadRecords();
	}

	private void loadRecords() {
		if (!Util.checkNet(activity)) {
			return;
		}
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
		}
		loadingDialog.setMessage(activity.getString(R.string.dcn_loading));
		loadingDialog.show();
		new HttpRequest(UrlBuilder.getTradingRecordUri(user.mid, user.token), new ResponseCallback() {
			public void onSuccess(Object response) {
				loadingDialog.dismiss();
				ResTO res = (ResTO) response;
				// An error reply only shows its message; records keep what they held before.
				if (res.message != null || res.code > 0) {
					Util.showToast(activity, res.message);
					return;
				}
				records = res.getItems();
				// Reapplies the kind already chosen, payments by default.
				showRecords(showPayments);
			}

			public void onFailure(Throwable t) {
				loadingDialog.dismiss();
				Util.showToast(activity, "交易记录加载失败");
			}
		}).execute();
	}

	/**
	 * A record that names a game is a payment; one without is a recharge of the balance.
	 */
	private void showRecords(boolean payments) {
		showPayments = payments;
		titleView.setText(payments ? R.string.dcn_payment_record : R.string.dcn_recharge_record);
		payChecked.setVisibility(payments ? View.VISIBLE : View.INVISIBLE);
		rechargeChecked.setVisibility(payments ? View.INVISIBLE : View.VISIBLE);
		shown.clear();
		for (Object o : records) {
			// A record is kept when "name is empty" differs from payments: with payments true, a
			// record naming a game gives false != true and is kept, and with false, an unnamed
			// record gives true != false and is kept.
			if (TextUtils.isEmpty(((AppTO) o).name) != payments) {
				shown.add(o);
			}
		}
		adapter.notifyDataSetChanged();
		// The empty view shows whenever the chosen kind has no records, even when the reply held
		// records of the other kind.
		emptyView.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private View createItemView(AppTO record, ViewGroup parent) {
		// Rows are inflated against the parent without attaching, so the list view adds them
		// itself.
		View item = inflater.inflate(showPayments ? R.layout.dcn_trading_payment_record_item
				: R.layout.dcn_trading_recharge_record_item, parent, false);
		((TextView) item.findViewById(R.id.dcn_date_time)).setText(record.time);
		((TextView) item.findViewById(R.id.dcn_order_num_text)).setText(record.orderNo);
		// Payment rows show the game name, recharge rows the channel; both show the amount in le
		// dou.
		if (showPayments) {
			((TextView) item.findViewById(R.id.dcn_game_name_val)).setText(record.name);
			((TextView) item.findViewById(R.id.dcn_pay_money_val)).setText(toLeDou(record.moneyAct));
		} else {
			((TextView) item.findViewById(R.id.dcn_recharge_mode)).setText(record.payChannelName);
			((TextView) item.findViewById(R.id.dcn_recharge_money)).setText(toLeDou(record.moneyAct));
		}
		return item;
	}

	/** The amount is in yuan; one yuan is 100 le dou. Text that is no number is shown as it is. */
	private static String toLeDou(String yuan) {
		try {
			// For example "12.34" times 100 gives 1233.9999999999998 in doubles, and Math.round
			// brings it to 1234.
			return String.valueOf(Math.round(Double.parseDouble(yuan) * 100));
		} catch (NumberFormatException e) {
			return yuan;
		}
	}

	@Override
	public final void onClick(View v) {
		int id = v.getId();
		if (id == R.id.dcn_trading_record_back) {
			dismiss();
		} else if (id == R.id.dcn_trading_record_text) {
			// The menu opens anchored below the title.
			popMenu.showAsDropDown(titleView);
		} else {
			// Only the two menu entries reach here, since they are the other views given this
			// listener; dcn_pay picks payments and dcn_recharge picks recharges.
			popMenu.dismiss();
			showRecords(id == R.id.dcn_pay);
		}
	}
}
