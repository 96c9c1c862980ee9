/*
 * Keeps one child row's title row, title and answer views, looked up once at inflation and read
 * back from the row's tag.
 */
package com.dorrevik.help;

import android.view.View;
import android.widget.TextView;

/**
 * 子节点外层容器视图。
 */
final class ChildViewHolder
{
    TextView title;
    TextView content;
    View layer;
    final HelpListAdapter adapter;

    ChildViewHolder(HelpListAdapter adapter)
    {
        this.adapter = adapter;
    }

}
