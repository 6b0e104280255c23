package com.tormelin.zone.style;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups a page's forms and formats the marked-up text of their items.
 */
public class StyleHelper {

    /**
     * The forms that take turns in one place of a page (one shows, selectedIndex), and the sub
     * groups that its forms show under themselves.
     */
    public static class FormGroup {
        /**
         * Index into forms of the form shown. switchForm keeps it in range, but it is public and
         * can be set to anything, so getForm checks bounds.
         */
        public int selectedIndex;
        private final int groupId;
        private final ArrayList<ProtocolData.PortalForm> forms = new ArrayList<ProtocolData.PortalForm>();
        private final SparseArray<List<ProtocolData.PortalForm>> subGroups = new SparseArray<List<ProtocolData.PortalForm>>();

        FormGroup(int groupId) {
            this.groupId = groupId;
        }

        public boolean hasGroupName() {
            // Only the first form's groupName counts. A group with no forms has no name.
            return !forms.isEmpty() && !TextUtils.isEmpty(forms.get(0).groupName);
        }

        /** The form at index, or null when there is none. */
        public ProtocolData.PortalForm getForm(int index) {
            return index >= 0 && index < forms.size() ? forms.get(index) : null;
        }

        public List<ProtocolData.PortalForm> getFormList() {
            return forms;
        }

        /** The forms of sub group index, or null. */
        public List<ProtocolData.PortalForm> getSubGroupForms(int index) {
            return subGroups.get(index);
        }

        /** Shows the group's next form, after the last the first again. */
        public void switchForm() {
            if (!forms.isEmpty()) {
                // Wraps around: with 3 forms, 2 goes to 0. The empty check also avoids a modulo by
                // zero.
                selectedIndex = (selectedIndex + 1) % forms.size();
            }
        }
    }

    /**
     * The page's forms in groups: next forms with the same groupId (not 0) join one group, a
     * sub-group form (subGroupId above 0) its group's sub group.
     */
    public static ArrayList<FormGroup> createFormGroups(List<ProtocolData.PortalForm> forms) {
        ArrayList<FormGroup> groups = new ArrayList<FormGroup>();
        FormGroup group = null;
        for (ProtocolData.PortalForm form : forms) {
            // Only forms that come one after another join a group. Group id 0 always starts a
            // group of its own, and an id seen again after a different one starts a new group.
            if (group == null || form.groupId == 0 || form.groupId != group.groupId) {
                group = new FormGroup(form.groupId);
                groups.add(group);
            }
            // Sub group forms are kept out of forms, so switchForm and selectedIndex never reach
            // them. A sub group form can open a group that has no forms of its own.
            if (form.subGroupId > 0) {
                List<ProtocolData.PortalForm> sub = group.subGroups.get(form.subGroupId);
                if (sub == null) {
                    sub = new ArrayList<ProtocolData.PortalForm>();
                    group.subGroups.put(form.subGroupId, sub);
                }
                sub.add(form);
            } else {
                group.forms.add(form);
            }
        }
        return groups;
    }

    /** Text with line breaks as HTML shows them. */
    public static String formatHtml(String text) {
        // Only "\n" is replaced; a "\r" before it stays. Without this, Html.fromHtml would show
        // line breaks as spaces.
        return text.replace("\n", "<br>");
    }

    /**
     * Marked-up text (HTML, images as &lt;img src="url"&gt;) as it shows, the images pulled at
     * size by size. Waits for the images, so it runs off the main thread (when an answer is read).
     */
    public static CharSequence formatStyle(final Context context, String text, final IDrawablePullover pullover,
                                           final int size) {
        // Null or empty gives "" before formatHtml, which would fail on null.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return Html.fromHtml(formatHtml(text), Html.FROM_HTML_MODE_LEGACY, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // Html.fromHtml calls this for each image on the caller's thread, and the pull
                // blocks until the image comes.
                Bitmap bitmap = pullover.pullDrawabeSync(context, source, size, size);
                if (bitmap == null) {
                    // With no drawable, Html puts its own placeholder in place of the image.
                    return null;
                }
                Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                // A drawable without bounds draws at zero size. Every image is drawn as a size x
                // size square, whatever its own shape.
                drawable.setBounds(0, 0, size, size);
                return drawable;
            }
        }, null);
    }
}
