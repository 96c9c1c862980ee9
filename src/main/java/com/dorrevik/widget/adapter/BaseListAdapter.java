package com.dorrevik.widget.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrevik.CallbackListener;
import com.dorrevik.R;
import com.dorrevik.android.base.http.ResponseCallback;
import com.dorrevik.net.HttpRequest;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter that loads its items page by page from the server. While more pages may follow,
 * the last row is the loading view; a page that brings no item ends the list.
 */
public abstract class BaseListAdapter extends BaseAdapter {
    protected Context context;
    protected View loadingView;
    protected List items = new ArrayList();
    /** The last page loaded; pages start at 1. */
    private int page;
    /**
     * At most one page request is on its way at a time.
     */
    private boolean loading;
    /**
     * Only ever set to true in this class, so once reached the adapter asks no more.
     */
    private boolean lastPage;

    public BaseListAdapter(Context context, CallbackListener listener) {
        this.context = context;
        TextView text = new TextView(context);
        text.setText(R.string.dcn_load_more_message);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, 24, 0, 24);
        this.loadingView = text;
    }

    public abstract View createItemView(ResTO item);

    public abstract Uri getPageUri(int page);

    /**
     * Asks for the next page, unless a request is on its way or the last page was reached.
     */
    public void loadData() {
        // Without network nothing is marked, so a later call asks for the same page again.
        if (loading || lastPage || !Util.checkNet(context)) {
            return;
        }
        loading = true;
        // The first request is for page 1, as page starts at 0.
        new HttpRequest(getPageUri(page + 1), new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                loading = false;
                ResTO res = (ResTO) response;
                // A message or a positive code counts as an error, even if the reply holds items.
                if (res.message != null || res.code > 0) {
                    // An error ends the list, so the loading row does not ask again and again.
                    lastPage = true;
                    Util.showToast(context, res.message);
                } else {
                    List list = res.getItems();
                    if (list == null || list.isEmpty()) {
                        lastPage = true;
                    } else {
                        // The page number advances only for a page that brought items.
                        page++;
                        items.addAll(list);
                    }
                }
                // Needed in every branch: setting lastPage shrinks getCount, and the list must
                // drop the loading row.
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable t) {
                loading = false;
                // A failed request also ends the list, so the loading row goes away instead of
                // retrying.
                lastPage = true;
                notifyDataSetChanged();
            }
        }).execute();
    }

    public boolean isLastPage() {
        return lastPage;
    }

    /** The items, and the loading row while more pages may follow. */
    @Override
    public int getCount() {
        // The extra row sits at position items.size(), where getItem gives null.
        return lastPage ? items.size() : items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
