/*
 * Completes a quality tap after the Wi-Fi prompt: confirm repeats the listener's unrestricted path
 * (highlight, store index, applyQuality, replay at the effective quality) and then dismisses;
 * cancel only dismisses, leaving the earlier highlight.
 */
package com.tormelin.realvoice;

import android.app.Dialog;
import android.view.View;

class VoiceQualityDialogCallback implements VoiceDialogs.VoiceDialogCallback {
    final VoiceQualityClickListener parent;
    final View view;

    VoiceQualityDialogCallback(VoiceQualityClickListener p, View v) {
        this.parent = p;
        this.view = v;
    }

    @Override
    public void onCancel(Dialog dialog) {
        // 取消按钮：只关闭弹窗，不执行后续操作
        dialog.dismiss();
    }

    @Override
    public void onConfirm(Dialog dialog) {
        // 确定按钮：选中当前质量，应用设置
        for (int i = 0; i < parent.activity.qualityViews.length; i++) {
            parent.activity.qualityViews[i].setSelected(view == parent.activity.qualityViews[i]);
            if (view == parent.activity.qualityViews[i]) parent.activity.selectedQuality = i;
        }
        parent.activity.applyQuality(parent.activity.selectedQuality);
        if (parent.activity.voiceService != null) {
            parent.activity.voiceService.playAtQuality(VoicePrefs.getEffectiveQuality());
        }
        dialog.dismiss();
    }

    @Override
    public void onNeutral(Dialog dialog) {
        // Called before onConfirm when the check box is kept; it leaves dismissal to onConfirm.
        if (parent.activity.voiceService != null) parent.activity.voiceService.scheduleCoverTask(0);
    }
}
