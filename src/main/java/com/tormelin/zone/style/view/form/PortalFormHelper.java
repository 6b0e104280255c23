package com.tormelin.zone.style.view.form;

import com.tormelin.netprotocol.ProtocolData;

/**
 * Changes a shown form's items after the server took a user's action on them.
 */
public class PortalFormHelper {

    /**
     * Counts the action on comment commentId of the form: its button of the action (type 2 the
     * upvote, action 30002; type 3 the other) goes up by one and is checked.
     */
    public static void applyCommentAction(int type, ProtocolData.PortalForm form, String commentId) {
        for (ProtocolData.PortalItem_BaseStyle item : form.dataItemList) {
            // A null commentId throws here as soon as the form holds a Style9 item.
            if (item instanceof ProtocolData.PortalItem_Style9 && commentId.equals(((ProtocolData.PortalItem_Style9) item).commentID)) {
                for (ProtocolData.PortalItem_Style7 button : ((ProtocolData.PortalItem_Style9) item).buttons) {
                    // For type 2 this picks the buttons whose link holds actionid=30002. For any
                    // other type it picks every button without it. The match is case-sensitive.
                    if ((type == 2) == button.href.contains("actionid=30002")) {
                        button.count++;
                        button.checked = true;
                    }
                }
            }
        }
    }
}
