package com.dorrevik.ui.login;

import android.view.View;
import android.widget.TextView;

import com.dorrevik.to.UserTO;

/**
 * View holder of a saved-account row.
 */
final class AccountItemHolder {
	TextView nameView;
	View deleteView;
	/**
	 * The saved account this row stands for.
	 */
	UserTO user;
	int position;
	View itemView;
}
