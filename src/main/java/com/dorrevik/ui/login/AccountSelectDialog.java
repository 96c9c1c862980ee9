/*
 * Dialog listing stored accounts for quick login, loaded from DatabaseUtil once, when it is
 * constructed. Its package-level fields are shared with AccountListAdapter, which edits accounts
 * in place, reads context and inflater, and sends the picked account through handler.
 */
package com.dorrevik.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.dorrevik.R;
import com.dorrevik.db.DatabaseUtil;

import java.util.List;

/**
 * 选择简洁登录账号的对话框
 */
public final class AccountSelectDialog extends Dialog implements View.OnClickListener {
	Context context;
	Handler handler;
	LayoutInflater inflater;

	AccountListAdapter adapter;
	List accounts;

	private View contentView;
	private ListView listView;

	public AccountSelectDialog(Context context, int theme, Handler handler){
		super(context,theme);
		this.context = context;
		this.handler = handler;
		// Later database changes show up only in a newly built dialog; deletes made through the
		// adapter update both this list and the database.
		accounts = DatabaseUtil.getInstance(this.context).getAccounts();
		inflater = LayoutInflater.from(this.context);
		contentView = inflater.inflate(R.layout.dcn_select_account, null);
		setContentView(contentView);
		listView = (ListView) contentView.findViewById(R.id.dcn_accounts);
		adapter = new AccountListAdapter(this);
		listView.setAdapter(adapter);
		contentView.findViewById(R.id.dcn_exit).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dcn_exit) {
			dismiss();
		}
	}

}
