// Stand-in for the pay SDK's pay-grid data source.
package com.changdupay.widget;

import com.changdupay.app.PayInfo;

public interface PayItemProvider {
    /** The look of the item at index. */
    PayInfo getData(int index);

    Object getObject(int index);

    int getCount();
}
