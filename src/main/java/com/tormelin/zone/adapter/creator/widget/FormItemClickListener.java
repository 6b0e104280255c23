/*
 * Click listener that forwards a tap to the form view's handleItemClick, passing the view, checked
 * flag, text view and style captured when it was built.
 */
package com.tormelin.zone.adapter.creator.widget;

import android.view.View;
import android.widget.TextView;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.ActionRepeatController;

class FormItemClickListener implements View.OnClickListener {
	final MockTabBaseFormView formView;

	final View view;
	final boolean checked;

	final TextView textView;
	final ProtocolData.PortalItem_Style7 style;

	FormItemClickListener(MockTabBaseFormView formView, View view, boolean checked, TextView textView, ProtocolData.PortalItem_Style7 style) {
		this.formView = formView;

		this.view = view;
		this.checked = checked;

		this.textView = textView;
		this.style = style;
	}

	@Override
	public void onClick(View v) {
		// Returns early when the repeat controller reports the view as not enabled, keyed by its
		// hash code with a 1500 ms delay.
		if (!ActionRepeatController.isEnabledWithDelay(v.hashCode(), 1500)) {
			return;
		}
		formView.handleItemClick(formView, view, checked, textView, style);
	}
}
