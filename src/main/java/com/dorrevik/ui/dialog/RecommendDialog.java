/*
 * Dialog listing recommended apps: it binds a RecommendAdapter built from the caller's listener
 * and user to the list, closes on the back view, and passes scroll events to a
 * RecommendScrollListener holding this dialog.
 */
package com.dorrevik.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.dorrevik.CallbackListener;
import com.dorrevik.R;
import com.dorrevik.to.UserTO;

public final class RecommendDialog extends Dialog implements
		android.view.View.OnClickListener {
    RecommendAdapter adapter;
    private Context context;
    private View contentView;
    private LayoutInflater inflater;
    private ListView list;
    /**
     * Package-visible, as is adapter; starts at 0.
     */
    int scrollPosition;
    private UserTO userTO;

    public RecommendDialog(Context context, int theme, CallbackListener listener, UserTO userTO) {
        super(context, theme);
        this.scrollPosition = 0;
        this.context = context;
        this.userTO = userTO;
        this.inflater = LayoutInflater.from(this.context);
        // Inflated without a parent, then set as the whole content.
        this.contentView = this.inflater.inflate(R.layout.dcn_more_recommend, null);
        setContentView(this.contentView);
        this.list = (ListView) this.contentView.findViewById(R.id.dcn_recommends);
        // The adapter calls loadData() in its constructor, before it is attached to the list.
        this.adapter = new RecommendAdapter(this.context, listener, this.userTO);
        this.list.setAdapter(this.adapter);
        this.contentView.findViewById(R.id.dcn_back).setOnClickListener(this);
        this.list.setOnScrollListener(new RecommendScrollListener(this));
    }

    public final void onClick(View v) {
        if (v.getId() == R.id.dcn_back) {
            dismiss();
        }
    }
}
