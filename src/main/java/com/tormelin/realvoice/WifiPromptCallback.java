/*
 * Category-screen answer to the Wi-Fi prompt for one chapter: confirm dismisses before handing the
 * item to onChapterReady, cancel only dismisses.
 */
package com.tormelin.realvoice;

import android.app.Dialog;

/**
 * After the Wi-Fi prompt, changes the item's state; downloadAfter passes through as
 * isAutoDowload.
 */
class WifiPromptCallback implements VoiceDialogs.VoiceDialogCallback {
	final VoiceBookCategoryActivity activity;
	final BaseChapterItem item;
	final boolean downloadAfter;

	WifiPromptCallback(VoiceBookCategoryActivity a, BaseChapterItem i, boolean b){
		this.activity=a;
		this.item=i;
		this.downloadAfter=b;
	}

	@Override
	public void onCancel(Dialog dialog) {
		dialog.dismiss();
	}

	@Override
	public void onConfirm(Dialog dialog) {
		dialog.dismiss();
		activity.chapterController.onChapterReady(item,downloadAfter);
	}

	@Override
	public void onNeutral(Dialog dialog) {
		// Called before onConfirm when the check box is kept, so the list refresh runs ahead of
		// onChapterReady and the dialog stays open until then.
		activity.chapterController.refresh();
	}
}
