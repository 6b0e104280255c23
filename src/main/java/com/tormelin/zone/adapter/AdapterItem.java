package com.tormelin.zone.adapter;

import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

/**
 * A row of a form's items: which row of the form it is and the items it shows.
 */
public class AdapterItem extends ListItem {
    public ProtocolData.PortalForm form;
    public int rowIndex;
    /** How many rows the form takes. */
    public int rowCount;
    public int rowCol;
    public ArrayList<ProtocolData.PortalItem_BaseStyle> dataItems = new ArrayList<ProtocolData.PortalItem_BaseStyle>();
}
