package com.dorrevik.widget.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorrevik.CallbackListener;
import com.dorrevik.to.ResTO;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter that loads its items page by page from the server.
 */
public abstract class BaseListAdapter extends BaseAdapter {
    protected Context context;
    protected CallbackListener listener;
    protected View loadingView;
    protected List items = new ArrayList();

    public BaseListAdapter(Context context, CallbackListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public abstract View createItemView(ResTO item);

    public abstract Uri getPageUri(int page);

    public void loadData() {
    }

    public boolean isLastPage() {
        return true;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView((ResTO) items.get(position));
    }
}
