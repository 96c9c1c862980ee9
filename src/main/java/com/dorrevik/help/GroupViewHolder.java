/*
 * Keeps a group row's title and expand indicator, looked up once at inflation and recovered from
 * the row's tag on reuse.
 */
package com.dorrevik.help;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 父列表外层容器视图
 */
final class GroupViewHolder
{
    TextView title;
    ImageView indicator;
    final HelpListAdapter adapter;

    GroupViewHolder(HelpListAdapter adapter)
    {
        this.adapter = adapter;
    }
    
}
