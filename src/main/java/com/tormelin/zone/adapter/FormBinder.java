package com.tormelin.zone.adapter;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.style.view.FormView;

/**
 * Joins a newly fetched page of a form's records to the form already shown.
 */
public class FormBinder {

    /** Puts the new records before (START) or after (END) the form's own; replace drops its own first. */
    public static void mergeForm(ProtocolData.PortalForm form, ProtocolData.PortalForm newData,
                                 FormView.FormPosition position, boolean replace) {
        // With replace and START, the result is only the new records.
        if (replace) {
            form.dataItemList.clear();
        }
        if (position == FormView.FormPosition.START) {
            // New records keep their own order. Own [c, d] with new [a, b] gives [a, b, c, d] at
            // START and [c, d, a, b] at END.
            form.dataItemList.addAll(0, newData.dataItemList);
        } else {
            form.dataItemList.addAll(newData.dataItemList);
        }
    }
}
