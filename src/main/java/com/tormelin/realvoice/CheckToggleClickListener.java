/*
 * Flips the tapped view's selected state, so the view acts as a check box.
 */
package com.tormelin.realvoice;

import android.view.View;

final class CheckToggleClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        view.setSelected(!view.isSelected());
    }
}
