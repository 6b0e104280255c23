/*
 * Handles the result of a user action check on a comment item. A result state of 10003 opens the
 * login screen. Any other state cuts the comment id from the item's href and applies the comment
 * action to the form stored as the view's tag.
 */
package com.tormelin.zone.adapter.creator.widget;

import android.content.Context;
import android.content.Intent;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.creator.CreatorHelper;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.style.view.form.PortalFormHelper;

class CommentActionCallback implements ReaduserdoNdAction.ReadUserDoCallback {
	final MockTabBaseFormView formView;

	final Context context;
	final ProtocolData.PortalItem_Style7 style;

	CommentActionCallback(MockTabBaseFormView formView, Context context, ProtocolData.PortalItem_Style7 style) {
		this.formView = formView;
		this.context = context;
		this.style = style;
	}

	@Override
	public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
		if (response.resultState == 10003) {
			Intent intent = new Intent(context,
					UserLoginActivity.class);
			context.startActivity(intent);
		} else {
			// Takes the text after "commentid=" (10 characters long) up to the last comma, e.g.
			// "...commentid=42,x" gives "42".
			String commentid = style.href.substring(style.href
							.indexOf("commentid=") + 10,
					style.href.lastIndexOf(","));
			// Action type 2 when "actionid=30002" is found past the href's first character,
			// otherwise 3.
			PortalFormHelper
					.applyCommentAction(style.href
									.indexOf("actionid=30002") > 0 ? 2
											: 3, (ProtocolData.PortalForm) formView.getTag(),
							commentid);
			CreatorHelper.onActionFinished();
		}
	}

	@Override
	public void onReadUserDoFail(ProtocolData.Response_7001 response) {
		CreatorHelper.onActionFinished();
	}
}
