package com.tormelin.zone.adapter.creator;

import com.tormelin.zone.adapter.FormListAdapter;

import java.lang.ref.WeakReference;

/**
 * The user action that a row started (an upvote): the list that shows the row is drawn again when
 * the action ends, with what it changed.
 */
public class CreatorHelper {
    /**
     * Only one acting list is held; a second start replaces the first. The reference is weak, so a
     * list that is gone is not kept alive.
     */
    private static WeakReference<FormListAdapter> actingList;

    public static void onActionStarted(FormListAdapter list) {
        actingList = new WeakReference<FormListAdapter>(list);
    }

    public static void onActionFinished() {
        // The list is cleared before it is redrawn, so a second finish, or a finish without a
        // start, does nothing.
        FormListAdapter list = actingList == null ? null : actingList.get();
        actingList = null;
        if (list != null) {
            list.notifyDataSetChanged();
        }
    }
}
