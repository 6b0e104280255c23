package com.tormelin.zone.adapter;

/**
 * One row of a form list: its type picks the creator that draws it (FormType, or the builders'
 * fixed types: 1003 gap, 9997 divider, 9998 load-more footer, 9999/99991/99992 section bars).
 */
public class ListItem {
    /**
     * A type with no registered creator shows as an empty row.
     */
    public int type;
    /** The adapter that shows the row; refresh() builds the rows again. */
    public FormListAdapter adapter;
}
