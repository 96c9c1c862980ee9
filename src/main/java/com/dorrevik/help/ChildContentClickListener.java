/*
 * Toggles a help entry's answer when the answer text itself is tapped, and writes the new state
 * into the entry's enabled flag so later rebinds in HelpListAdapter show the same state.
 */
package com.dorrevik.help;

import android.view.View;

final class ChildContentClickListener implements View.OnClickListener
{

    final HelpListAdapter adapter;
    private final int groupPosition;
    private final int     childPosition;
    private final ChildViewHolder    holder;

    ChildContentClickListener(HelpListAdapter adapter, ChildViewHolder holder, int groupPosition, int childPosition)
    {
        this.adapter = adapter;
        this.holder = holder;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override
    public final void onClick(View v)
    {
        // Untitled entries have their title row hidden by the adapter, so for them a tap on the
        // answer does nothing and the answer stays shown.
        if (holder.layer.getVisibility() != View.GONE)
        {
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
}
