/*
 * Serves the help categories to an expandable list, with HelpCategory objects as groups and their
 * HelpEntry items as children, read straight from the list passed to the constructor. Rows are
 * inflated once and reused through view holders stored as tags. Each child's expanded state lives
 * in its entry's enabled flag: the click listeners flip it and getChildView reads it back on every
 * bind, so the state survives row recycling.
 */
package com.dorrevik.help;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevik.R;

import java.util.ArrayList;

/**
 * 帮助的数据适配器。
 */
public class HelpListAdapter extends BaseExpandableListAdapter
{
    /**
     * Tag。 
     */
    @SuppressWarnings("unused")
    private static final String TAG = HelpListAdapter.class.getSimpleName();
    
    private Context context;
    private LayoutInflater inflater;
    /** 帮助分类的集合。 */
    ArrayList categories;
    
    /**
     * 初始化数据。
     * 
     * @param context
     *            上下文
     * @param categories
     *            帮助信息
     */
    public HelpListAdapter(Context context, ArrayList categories)
    {
        this.context = context;
        // The inflater is created once from the context and reused for every new row.
        inflater = LayoutInflater.from(this.context);
        this.categories = categories;
    }

    /**
     * 获取在给定的组中给定的子视图关联的数据。<BR>
     */
    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        // Indexes the category, then its item list; both indices must be in range, or ArrayList
        // throws IndexOutOfBoundsException.
        return ((HelpCategory) categories.get(groupPosition)).getItems().get(childPosition);
    }

    /**
     * 获取在给定的组中给定的子视图的ID。<BR>
     */
    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // The child's index within its group serves as its ID.
        return childPosition;
    }

    /**
     * 获取该组中给定位子视图中一个TextView的属性数据。<BR>
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent)
    {
        if (categories != null)
        {
            String title = ((HelpEntry) getChild(groupPosition, childPosition)).getName();
            String content = ((HelpEntry) getChild(groupPosition, childPosition)).getValue();
            ChildViewHolder holder;
            // A null convertView means there is no row to reuse, so a fresh one is inflated and
            // its views are looked up once and kept in the holder.
            if (convertView == null)
            {
                holder = new ChildViewHolder(this);
                convertView = inflater.inflate(R.layout.dcn_recharge_help_second_title_item, null);
                holder.layer = convertView.findViewById(R.id.dcn_title_layer);
                holder.title = (TextView) convertView.findViewById(R.id.dcn_title);
                holder.content = (TextView) convertView.findViewById(R.id.dcn_content);
                // The holder is stored as the tag so the else branch can recover it from a
                // recycled row.
                convertView.setTag(holder);
            }
            else
            {
                holder = (ChildViewHolder) convertView.getTag();
            }
            holder.title.setText(title);
            // Full-width characters in the answer become ASCII before display; the answer must not
            // be null, because toHalfWidth calls toCharArray on it.
            holder.content.setText(toHalfWidth(content));
            // Visibility is set on every bind because a recycled row still carries the previous
            // entry's state.
            if (((HelpEntry) getChild(groupPosition, childPosition)).isEnabled())
            {
                holder.content.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.content.setVisibility(View.GONE);
            }
            // An empty or null title hides the whole title row, leaving only the answer text.
            if (TextUtils.isEmpty(title))
            {
                holder.layer.setVisibility(View.GONE);
            }
            else
            {
                holder.layer.setVisibility(View.VISIBLE);
            }
            // Listeners are replaced on each bind because the holder may now show a different
            // position; each one captures the current group and child, so a tap updates the right
            // entry.
            holder.layer.setOnClickListener(new ChildLayerClickListener(this, holder, groupPosition, childPosition));
            holder.content.setOnClickListener(new ChildContentClickListener(this, holder, groupPosition, childPosition));
            return convertView;
        }
        return null;
    }

    /**
     * 获取给定分组中给定子视图的数量<BR>
     */
    @Override
    public int getChildrenCount(int groupPosition)
    {
        return ((HelpCategory) categories.get(groupPosition)).getItems().size();
    }

    /**
     * 获取与给定分组关联的数据<BR>
     */
    @Override
    public Object getGroup(int groupPosition)
    {
        return categories.get(groupPosition);
    }

    /**
     * 获取分组的数量<BR>
     */
    @Override
    public int getGroupCount()
    {
        return categories.size();
    }

    /**
     * 获取给定组的ID<BR>
     */
    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    /**
     * 获取一个视图用来显示给定组<BR>
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        if (categories == null)
        {
            convertView = null;
        }
        else
        {
            GroupViewHolder holder;
            if (convertView == null)
            {
                holder = new GroupViewHolder(this);
                convertView = inflater.inflate(R.layout.dcn_recharge_help_first_title_item, null);
                holder.title = (TextView) convertView.findViewById(R.id.dcn_title);
                holder.indicator = (ImageView) convertView.findViewById(R.id.dcn_indicator);
                convertView.setTag(holder);
            }
            else
            {
                holder = (GroupViewHolder) convertView.getTag();
            }
            String title = ((HelpCategory) categories.get(groupPosition)).getTitle();
            holder.title.setText(title);
            if (isExpanded)
            {
                holder.indicator.setBackgroundResource(R.drawable.dcn_img_chapter_up_normal);
            }
            else
            {
                holder.indicator.setBackgroundResource(R.drawable.dcn_img_chapter_down_normal);
            }
        }
        return convertView;
    }

    /**
     * 指示给定的ID跨分组和子类有唯一性<BR>
     */
    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    /**
     * 返回返回给定组中指定子项是否可选中<BR>
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }
    
    /**
     * 全角转换为半角
     */
    private static String toHalfWidth(String content){  
        char[] chars = content.toCharArray();  
        for(int i= 0,len = chars.length;i< len;i++){  
             // 12288 is U+3000, the ideographic space, which becomes an ASCII space.
             if(chars[i] == 12288){              //全角空格  
                  chars[i] = ' ';  
             }else if(chars[i] > 0xFF00 && chars[i] < 0xFF5F){         //其他符号  
                  chars[i] -= 0xfee0;  
             }  
        }  
        return new String(chars);  
   }
}
