/*
 * Dialog that shows the about layout and closes itself when the back view is tapped.
 */
package com.dorrevik.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dorrevik.R;

public final class AboutDialog extends Dialog implements View.OnClickListener{

	public AboutDialog(Context context, int theme) {
		super(context, theme);
		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater.inflate(R.layout.dcn_more_about, null);
		setContentView(contentView);
		// The dialog is its own click listener; only the back view is registered.
		contentView.findViewById(R.id.dcn_back).setOnClickListener(this);
	}

	public final void onClick(View v) {
        // Matched by id, so any other view routed here is ignored.
        if (v.getId() == R.id.dcn_back) {
            dismiss();
        }
	}

}
