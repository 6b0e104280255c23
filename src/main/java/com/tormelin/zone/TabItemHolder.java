/*
 * Wraps a TabItem fixed at construction with a type and a name that are set later; until their
 * setters run, type reads 0 and name reads null.
 */
package com.tormelin.zone;

import com.tormelin.common.view.AbstractTabGroup.TabItem;

public class TabItemHolder
{

    private TabItem item;
    private int type;

    public TabItemHolder(TabItem item)
    {
        this.item = item;
    }

    public TabItem getItem()
    {
        return item;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    private String name;

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

}
