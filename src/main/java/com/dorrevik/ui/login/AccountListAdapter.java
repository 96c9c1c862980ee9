/*
 * Turns the owning AccountSelectDialog's accounts list into rows and handles their clicks,
 * long-presses and touches. selectedPosition is -1 when no row is picked and is set by a
 * long-press. getView paints that row red with its delete button visible and paints every other
 * row plain. Tapping delete removes the picked entry from both the list and the database. Tapping
 * a row sends its user to the dialog's handler and closes the dialog. Both taps reset the
 * selection and redraw.
 */
package com.dorrevik.ui.login;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrevik.R;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.to.UserTO;

final class AccountListAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener{
	final AccountSelectDialog dialog;

	/**
	 * Only ever -1 or a row index copied from a holder in onLongClick.
	 */
	private int selectedPosition = -1;// 选中的条目

	AccountListAdapter(AccountSelectDialog owner) {
		dialog = owner;
	}
	
	@Override
	public int getCount() {
		return dialog.accounts.size();
	}

	@Override
	public Object getItem(int position) {
		return dialog.accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final UserTO account = (UserTO) dialog.accounts.get(position);
		AccountItemHolder holder;
		// The holder and listeners are attached once per inflated view; a recycled view reuses
		// them and only has the per-row fields below refreshed.
		if (convertView == null) {
			holder = new AccountItemHolder();
			convertView = dialog.inflater.inflate(R.layout.dcn_select_account_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.dcn_name);
			holder.deleteView = convertView.findViewById(R.id.dcn_delete);
			holder.deleteView.setOnClickListener(this);
			holder.deleteView.setTag(holder);
			convertView.setTag(holder);
			convertView.setOnClickListener(this);
			convertView.setOnLongClickListener(this);
			convertView.setOnTouchListener(this);
		} else {
			holder = (AccountItemHolder) convertView.getTag();
		}
		holder.user = account;
		holder.nameView.setText(account.userName);
		holder.position = position;
		holder.itemView = convertView;
		if (position == selectedPosition) {// 当前所选择的条目
			convertView.setBackgroundResource(R.drawable.dcn_select_account_item_bg_red);
			holder.deleteView.setVisibility(View.VISIBLE);
			holder.nameView.setTextColor(dialog.context.getResources().getColor(R.color.dcn_select_account_red));
		} else {// 其它条目
			convertView.setBackgroundResource(R.drawable.dcn_select_account_item_selector);
			holder.deleteView.setVisibility(View.GONE);
			holder.nameView.setTextColor(dialog.context.getResources().getColor(R.color.dcn_light_black));
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		AccountItemHolder holder = (AccountItemHolder) v.getTag();
		if (v.getId() == R.id.dcn_delete) {// 点的是删除按钮
			// Removes by selectedPosition rather than holder.position, which works because the
			// delete button is visible only on the selected row: after a long-press on row 2, this
			// removes accounts[2] and then its database record by mid.
			dialog.accounts.remove(selectedPosition);
			DatabaseUtil.getInstance(dialog.context).removeAccount(holder.user.mid);
		} else {
			// Message what 100007 carries the chosen UserTO as its obj to the dialog's handler.
			dialog.handler.obtainMessage(100007, holder.user).sendToTarget();
			dialog.dismiss();
		}
		selectedPosition = -1;
		dialog.adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onLongClick(View v) {
		AccountItemHolder holder = (AccountItemHolder) v.getTag();
		selectedPosition = holder.position;
		dialog.adapter.notifyDataSetChanged();
		// Consumed, so releasing the finger does not also click (choose) the account.
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		AccountItemHolder holder = (AccountItemHolder) v.getTag();
		Log.i("test",""+event.getAction());
		if (event.getAction() == MotionEvent.ACTION_DOWN) {// 按下
			v.setBackgroundResource(R.drawable.dcn_select_account_item_bg_blue);
			holder.nameView.setTextColor(dialog.context.getResources().getColor(R.color.dcn_select_account_blue));
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL
				&& holder.position != selectedPosition) {// 取消
			holder.nameView.setTextColor(dialog.context.getResources().getColor(R.color.dcn_light_black));
			v.setBackgroundResource(R.drawable.dcn_select_account_item_bg_grey);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {// 完成
			holder.nameView.setTextColor(dialog.context.getResources().getColor(R.color.dcn_select_account_red));
			v.setBackgroundResource(R.drawable.dcn_select_account_item_bg_red);
		}
		// Returns false so the press colours do not consume the event and click and long-click
		// still fire; the next getView after notifyDataSetChanged repaints each row from
		// selectedPosition.
		return false;
	}

}
