/*
 * One dialog swaps its content between a list page and a detail page with setContentView, and a
 * popup menu picks the filter. showList reloads messages from DatabaseUtil according to filterId
 * and sets current to -1. showMessage sets current, marks the message read both in the database
 * and on the in-memory MsgTO, and pushes the new unread count to Dorrevik. current decides whether
 * back closes the dialog or returns to the list, and which message prev and next open. Closing the
 * dialog posts MSG_REFRESH to the handler, if one was given.
 */
package com.dorrevik.ui.pay;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrevik.Dorrevik;
import com.dorrevik.R;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.to.MsgTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's stored messages (all, unread or read, newest first) and shows one at a time;
 * opening a message marks it read and lowers the unread count.
 */
public final class MessageCenterDialog extends Dialog implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Used to inflate rows and to resolve colours.
	 */
	private final Activity activity;
	/**
	 * May be null. It is only told about a dismissal.
	 */
	private final Handler handler;
	private final DatabaseUtil db;
	private final View listPage;
	private final View detailPage;
	private final View popView;
	private final PopupWindow popMenu;
	private final ListView messageList;
	private final TextView noMessageText;
	private final Button readAllButton;
	/**
	 * Reads the messages field on every call, so replacing the list and calling
	 * notifyDataSetChanged is enough to redraw it.
	 */
	private final BaseAdapter adapter;

	/** The messages listed, under the chosen menu entry (dcn_msg_all, _unread or _read). */
	private List messages = new ArrayList();
	/**
	 * Holds the id of the popup entry tapped last. The list starts with all messages.
	 */
	private int filterId = R.id.dcn_msg_all;
	/** The index of the message shown, or -1 while the list is shown. */
	private int current = -1;

	public MessageCenterDialog(Activity activity, int theme, Handler handler) {
		super(activity, theme);
		this.activity = activity;
		this.handler = handler;
		db = DatabaseUtil.getInstance(activity);
		LayoutInflater inflater = LayoutInflater.from(activity);
		listPage = inflater.inflate(R.layout.dcn_message_center, null);
		detailPage = inflater.inflate(R.layout.dcn_message_detail, null);
		popView = inflater.inflate(R.layout.dcn_message_popmenu, null);
		messageList = (ListView) listPage.findViewById(R.id.dcn_message_list);
		noMessageText = (TextView) listPage.findViewById(R.id.dcn_no_message);
		readAllButton = (Button) listPage.findViewById(R.id.dcn_read_all_button);
		// The three id arrays cover the list page, the detail page and the menu. Only these views
		// get this dialog as their click listener.
		int[] ids = { R.id.dcn_msg_back, R.id.dcn_message_center_text, R.id.dcn_read_all_button };
		for (int id : ids) {
			listPage.findViewById(id).setOnClickListener(this);
		}
		ids = new int[] { R.id.dcn_msg_detail_back, R.id.dcn_msg_prev, R.id.dcn_msg_next };
		for (int id : ids) {
			detailPage.findViewById(id).setOnClickListener(this);
		}
		// These menu entries are the only ids onClick does not name, so its final branch sees only
		// them.
		ids = new int[] { R.id.dcn_msg_all, R.id.dcn_msg_unread, R.id.dcn_msg_read };
		for (int id : ids) {
			popView.findViewById(id).setOnClickListener(this);
		}
		// A background lets a tap outside close the menu.
		popMenu = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popMenu.setBackgroundDrawable(new ColorDrawable(0));
		popMenu.setOutsideTouchable(true);
		adapter = new BaseAdapter() {
			public int getCount() {
				return messages.size();
			}

			public Object getItem(int position) {
				return messages.get(position);
			}

			public long getItemId(int position) {
				// The id equals the position, so onItemClick's position is an index into messages.
				return position;
			}

			public View getView(int position, View view, ViewGroup parent) {
				// A recycled row is reused, but every field below is set again, so nothing from
				// its earlier message remains.
				if (view == null) {
					view = LayoutInflater.from(MessageCenterDialog.this.activity).inflate(
							R.layout.dcn_message_center_item, parent, false);
				}
				MsgTO msg = (MsgTO) messages.get(position);
				((ImageView) view.findViewById(R.id.dcn_msg_left_flag))
						.setImageResource(msg.isRead ? R.drawable.dcn_read : R.drawable.dcn_unread);
				TextView title = (TextView) view.findViewById(R.id.dcn_msg_title);
				TextView content = (TextView) view.findViewById(R.id.dcn_msg_content);
				title.setText(msg.createdByInfo);
				content.setText(msg.content);
				((TextView) view.findViewById(R.id.dcn_msg_time)).setText(msg.createdDate);
				// Read rows use one colour for both the title and the content; unread rows use a
				// separate colour for each.
				title.setTextColor(color(msg.isRead ? R.color.dcn_ucenter_msg_read : R.color.dcn_message_title_unread));
				content.setTextColor(color(msg.isRead ? R.color.dcn_ucenter_msg_read : R.color.dcn_message_content_unread));
				return view;
			}
		};
		messageList.setAdapter(adapter);
		messageList.setOnItemClickListener(this);
		setContentView(listPage);
		// Loads the first list; the constructor shows no data until this runs.
		showList();
	}

	private int color(int id) {
		return activity.getResources().getColor(id);
	}

	/**
	 * Reloads the chosen messages and shows the list, or dcn_no_message when there are none.
	 */
	private void showList() {
		// With current at -1, back closes the dialog instead of returning to a list.
		current = -1;
		if (filterId == R.id.dcn_msg_unread) {
			// Each call takes a fresh list from the database, so read marks made in the detail
			// page show in the list.
			messages = db.getUnreadMessages();
		} else if (filterId == R.id.dcn_msg_read) {
			messages = db.getReadMessages();
		} else {
			messages = db.getAllMessages();
		}
		adapter.notifyDataSetChanged();
		// An empty result hides the list and shows the dcn_no_message text in its place.
		messageList.setVisibility(messages.isEmpty() ? View.GONE : View.VISIBLE);
		noMessageText.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
		// "Read all" is enabled only while something is unread.
		boolean unread = !db.getUnreadMessages().isEmpty();
		// This is a separate unread query, so the button reflects all messages even while the read
		// filter is chosen.
		readAllButton.setEnabled(unread);
		readAllButton.setBackgroundResource(unread ? R.drawable.dcn_btn_read_all_enable : R.drawable.dcn_btn_read_all_disable);
		readAllButton.setTextColor(color(unread ? R.color.dcn_color_read_all_msg_enable : R.color.dcn_color_read_all_msg_disable));
		// Exactly one tick mark is visible, the one beside the chosen entry.
		popView.findViewById(R.id.dcn_msg_all_iv).setVisibility(filterId == R.id.dcn_msg_all ? View.VISIBLE : View.INVISIBLE);
		popView.findViewById(R.id.dcn_msg_unread_iv).setVisibility(filterId == R.id.dcn_msg_unread ? View.VISIBLE : View.INVISIBLE);
		popView.findViewById(R.id.dcn_msg_read_iv).setVisibility(filterId == R.id.dcn_msg_read ? View.VISIBLE : View.INVISIBLE);
		setContentView(listPage);
	}

	/**
	 * Shows one message of the list with its sender and time and marks it read.
	 */
	private void showMessage(int index) {
		// index must lie between 0 and size - 1. The prev and next enable states below keep later
		// steps in that range.
		current = index;
		MsgTO msg = (MsgTO) messages.get(index);
		((TextView) detailPage.findViewById(R.id.dcn_msg_detail_from)).setText(msg.createdByInfo);
		((TextView) detailPage.findViewById(R.id.dcn_msg_detail_time)).setText(msg.createdDate);
		((TextView) detailPage.findViewById(R.id.dcn_msg_detail_text)).setText(msg.content);
		// With 3 messages, index 0 disables prev and index 2 disables next (2 is not less than 3 -
		// 1).
		detailPage.findViewById(R.id.dcn_msg_prev).setEnabled(index > 0);
		detailPage.findViewById(R.id.dcn_msg_next).setEnabled(index < messages.size() - 1);
		// Only the first opening writes to the database. The count is then recounted from the
		// database rather than decremented.
		if (!msg.isRead) {
			db.markMsgRead(msg.msgId);
			msg.isRead = true;
			Dorrevik.getInstance().setNewMsgNum(db.getUnreadMessages().size());
		}
		setContentView(detailPage);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Works because the adapter shows messages in list order and uses the position as the item
		// id.
		showMessage(position);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.dcn_msg_back) {
			dismiss();
		} else if (id == R.id.dcn_message_center_text) {
			// The filter menu drops down beneath the title text that was tapped.
			popMenu.showAsDropDown(v);
		} else if (id == R.id.dcn_read_all_button) {
			// Marks every message read and zeroes the shared count; reloading the list then
			// updates the row flags and disables the button.
			db.markAllMsgsRead();
			Dorrevik.getInstance().setNewMsgNum(0);
			showList();
		} else if (id == R.id.dcn_msg_detail_back) {
			showList();
		} else if (id == R.id.dcn_msg_prev) {
			showMessage(current - 1);
		} else if (id == R.id.dcn_msg_next) {
			showMessage(current + 1);
		} else {
			// Only the menu entries reach here, and each id becomes the new filter.
			filterId = id;
			popMenu.dismiss();
			showList();
		}
	}

	@Override
	public void onBackPressed() {
		// Back from a message returns to the list.
		if (current >= 0) {
			showList();
		} else {
			// On the list page, back behaves as normal and closes the dialog.
			super.onBackPressed();
		}
	}

	@Override
	public void dismiss() {
		// The refresh is posted after the dialog is gone, so the receiver redraws with the counts
		// already changed here.
		super.dismiss();
		// The member center redraws its unread count from the database.
		if (handler != null) {
			handler.sendEmptyMessage(MessageHandlerCallback.MSG_REFRESH);
		}
	}
}
