package com.tormelin.zone.adapter;

import com.tormelin.common.data.DataLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.style.view.StyleLayout;

import java.util.ArrayList;

/**
 * A row of a form's items: which row of the form it is and the items it shows.
 */
public class AdapterItem extends ListItem {
    public ProtocolData.PortalForm form;
    /**
     * The row's place within its form; rowCount rows in all.
     */
    public int rowIndex;
    /** How many rows the form takes. */
    public int rowCount;
    /**
     * How many of the form's items a row holds.
     */
    public int rowCol;
    public ArrayList<ProtocolData.PortalItem_BaseStyle> dataItems = new ArrayList<ProtocolData.PortalItem_BaseStyle>();
    /** The page that shows the row: its search key, the progress of what the row loads. */
    public StyleLayout host;
    /** The loader of what the row fetches (a filter's form). */
    public DataLoader dataLoader;
}
