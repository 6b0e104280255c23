package com.tormelin.zone.adapter;

import com.tormelin.zone.style.StyleHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a page's form groups into the rows of its list.
 */
public abstract class BaseFormListBuilder {

    /**
     * Called on every refresh. Each item it returns is then given the adapter, and AdapterItems
     * the host.
     */
    public abstract List<ListItem> buildItems(ArrayList<StyleHelper.FormGroup> groups);
}
