/*
 * Holds one help section for the expandable list: a title shown on the group row and a raw list
 * whose elements the adapter casts to HelpEntry.
 */
package com.dorrevik.help;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 帮助分类信息。
 */
public final class HelpCategory implements Serializable
{

    /**
     * 序列号
     */
    private static final long serialVersionUID = -5265051942559322309L;
    
    /** 分类名 */
    private String title;
    
    /** 分类项 */
    private ArrayList items;
    
    /**获取分类名 */
    public final String getTitle()
    {
        return title;
    }
    /** 
     * 设置分类名
     * 
     * @param title
     *            分类名
     */
    public final void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * 保存分类项
     * 
     * @param items 分类项。
     */
    public final void setItems(ArrayList items)
    {
        // The list is kept by reference, not copied, and must be set before the adapter counts
        // children, since getChildrenCount calls size() on it.
        this.items = items;
    }
    /** 
     * 获取分类项
     * 
     * @return 分类项
     */
    public final ArrayList getItems()
    {
        return items;
    }
    
}
