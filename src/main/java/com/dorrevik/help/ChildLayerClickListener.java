/*
 * Toggles a help entry's answer when its title row is tapped, which is how a titled entry is
 * expanded or collapsed.
 */
package com.dorrevik.help;

import android.view.View;

final class ChildLayerClickListener implements View.OnClickListener
{
    
    final HelpListAdapter adapter;
    private final int groupPosition;
    private final int     childPosition;
    private final ChildViewHolder    holder;

    ChildLayerClickListener(HelpListAdapter adapter,ChildViewHolder holder, int groupPosition, int childPosition)
    {
        this.adapter = adapter;
        this.holder = holder;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override
    public final void onClick(View v)
    {
        // The flag is written along with the view because getChildView sets the answer's
        // visibility from isEnabled on every bind, so changing only the view would be lost once
        // the row is recycled.
        if (holder.content.getVisibility() == View.VISIBLE)
        {
            holder.content.setVisibility(View.GONE);
            ((HelpEntry) adapter.getChild(
                    groupPosition, childPosition)).setEnabled(false);
        }
        else
        {
            holder.content.setVisibility(View.VISIBLE);
            ((HelpEntry) adapter.getChild(
                    groupPosition, childPosition)).setEnabled(true);
        }
    }

}
