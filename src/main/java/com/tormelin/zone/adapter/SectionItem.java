package com.tormelin.zone.adapter;

import com.tormelin.zone.style.StyleHelper;

/**
 * A section bar: the caption of its group's selected form.
 */
public class SectionItem extends ListItem {
    /**
     * The group whose selected form's caption the bar shows.
     */
    public StyleHelper.FormGroup formGroup;
}
