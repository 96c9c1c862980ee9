/*
 * Paged list adapter for recommended apps. getPageUri gives BaseListAdapter the recommendation URL
 * for a page, built from the user's token. Rows come in two types: a loading row in the last
 * position while more pages remain, and one RecommendItemView per app, which is recycled by
 * swapping its app and refreshing its icon, text and alternating background.
 */
package com.dorrevik.ui.dialog;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.dorrevik.CallbackListener;
import com.dorrevik.R;
import com.dorrevik.net.UrlBuilder;
import com.dorrevik.to.RecommendTO;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.UserTO;
import com.dorrevik.util.Util;
import com.dorrevik.widget.adapter.BaseListAdapter;

public final class RecommendAdapter extends BaseListAdapter{
	private UserTO userTO;

	public RecommendAdapter(Context context, CallbackListener listenerWrap, UserTO user) {
		super(context, listenerWrap);
		userTO = user;
		loadData();
	}

	@Override
	public final View createItemView(ResTO res) {
		RecommendTO reco = ((RecommendTO) res);
		RecommendItemView recommendItemView = new RecommendItemView(context, reco);
		recommendItemView.getIcon().setImageBitmap(Util.getGameDefaultIcon(context));
        Util.loadBitmap(context, recommendItemView.getIcon(), reco.iconUrl, Util.getGameDefaultIcon(context));
        // Drops the last character of size, e.g. "12.5M" shows as "12.5"; size must be non-empty.
        recommendItemView.setSize(reco.size.substring(0, reco.size.length() - 1));
        recommendItemView.setName(reco.name);
        recommendItemView.setDesc(reco.description);
        recommendItemView.setVersion(reco.version);
		return recommendItemView;
	}

	@Override
	public final Uri getPageUri(int page) {
		return UrlBuilder.getRecommendUri(userTO.token, page);
	}

	public final int getViewTypeCount() {
		return 2;
	}

	public final int getItemViewType(int position) {
		// Type 0 is the loading row, placed in the final position while isLastPage() is false;
		// every other position is type 1.
		if (!isLastPage() && position == getCount() - 1) {
			return 0;
		} else {
			return 1;
		}
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 0) {
			return loadingView;
		}
		RecommendTO app = (RecommendTO) items.get(position);
		RecommendItemView view;
		if (convertView == null) {
			view = (RecommendItemView) createItemView(app);
		} else {
			// ListView recycles by view type, so a convertView here is a type-1 RecommendItemView;
			// setting app points its install button at the new row.
			view = (RecommendItemView) convertView;
			view.app = app;
		}
		// Odd positions get the item background colour and even ones white, e.g. rows 0, 2 and 4
		// are white.
		if (position % 2 == 1) {
			view.setBackgroundColor(context.getResources().getColor(
					R.color.dcn_recommend_item_bg));
		} else {
			view.setBackgroundColor(context.getResources().getColor(
					R.color.dcn_white));
		}
		// Resetting to the default icon first keeps a recycled row from showing the previous app's
		// icon.
		view.getIcon().setImageBitmap(Util.getGameDefaultIcon(context));
        Util.loadBitmap(context, view.getIcon(), app.iconUrl, Util.getGameDefaultIcon(context));
        view.setSize(app.size.substring(0, app.size.length() - 1));
        view.setName(app.name);
        view.setDesc(app.description);
        view.setVersion(app.version);
		return view;
	}

}
