/*
 * Row view for one recommended app: it inflates its layout into itself, exposes setters for icon,
 * size, name, description and version, colours the inner item, and opens the app's download URL
 * with a VIEW intent when install is tapped.
 */
package com.dorrevik.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevik.R;
import com.dorrevik.to.RecommendTO;

public final class RecommendItemView extends FrameLayout implements
		android.view.View.OnClickListener {
	/**
	 * RecommendAdapter reassigns this when it recycles the row; onClick reads it at tap time, so a
	 * tap opens the current app.
	 */
	RecommendTO app;
	private TextView desc;
	private ImageView icon;
	private View install;
	private TextView name;
	private TextView size;
	private TextView version;
	private View item;
	private Context context;

	public RecommendItemView(Context context, RecommendTO app) {
		super(context);
		this.context = context;
		this.app = app;
		LayoutInflater inflater = LayoutInflater.from(context);
		// attachToRoot true adds the layout's views to this FrameLayout and returns this view.
		View contentView = inflater.inflate(R.layout.dcn_more_recommend_item,
				this, true);
		icon = (ImageView) contentView.findViewById(R.id.dcn_icon);
		desc = (TextView) contentView.findViewById(R.id.dcn_desc);
		version = (TextView) contentView.findViewById(R.id.dcn_version);
		install = contentView.findViewById(R.id.dcn_install);
		size = (TextView) contentView.findViewById(R.id.dcn_size);
		name = (TextView) contentView.findViewById(R.id.dcn_name);
		item = contentView.findViewById(R.id.dcn_item);
		install.setOnClickListener(this);
	}

	public final ImageView getIcon() {
		return this.icon;
	}

	public final void setSize(String value) {
		size.setText(value);
	}

	public final void setDesc(String value) {
		desc.setText(value);
	}

	public final void setName(String value) {
		name.setText(value);
	}

	public final void setVersion(String value) {
		version.setText("版本：" + value);
	}

	public final void onClick(View v) {
	        // A null or empty downloadUrl makes the tap do nothing.
	        if (!TextUtils.isEmpty(app.downloadUrl)) {
	            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(app.downloadUrl));
	            context.startActivity(intent);
	        }
	}

	/**
	 * Overrides View's method to colour the inner item view, not the frame itself.
	 */
	public final void setBackgroundColor(int color) {
		item.setBackgroundColor(color);
	}

}
