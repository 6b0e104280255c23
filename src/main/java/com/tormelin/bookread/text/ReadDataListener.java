/*
 * Callback contract that receives a loaded list of items, or a refresh request.
 */
package com.tormelin.bookread.text;

import java.util.ArrayList;

public interface ReadDataListener {
    void onDataLoaded(ArrayList<?> item);
    void onRefresh();
}
