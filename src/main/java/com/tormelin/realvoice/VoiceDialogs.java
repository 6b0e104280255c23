/*
 * Builds and shows the voice screens' three dialogs and wires their buttons: a buy dialog with a
 * remember check box, a two-button confirm dialog, and a Wi-Fi prompt whose check box stores a
 * per-key permission. Each dialog is shown before it is returned, and results reach the caller
 * through View.OnClickListener or VoiceDialogCallback.
 */
package com.tormelin.realvoice;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.widget.dialog.CustomDialog;
import com.tormelin.ui.dialog.ConfirmDialog2;
import com.tormelin.ui.dialog.ViewDialog;

public class VoiceDialogs {

    /**
     * Cancel and confirm map to the two buttons; neutral is sent only by the Wi-Fi prompt, before
     * confirm, when its check box is selected.
     */
    public interface VoiceDialogCallback {
        void onCancel(Dialog dialog);
        void onConfirm(Dialog dialog);
        void onNeutral(Dialog dialog);
    }

    public static Dialog showBuyDialog(Context context, int dwTextPrice, View.OnClickListener callback) {
		View view = View.inflate(context, R.layout.realvoicebuydialog, null);

		CustomDialog buydialog = new CustomDialog.Builder(context).build();
		buydialog.setCustomView(view);
		buydialog.setCanceledOnTouchOutside(true);
		buydialog.show();

		TextView autoBuy = (TextView) view.findViewById(R.id.text);
		autoBuy.setText(String.format(context.getString(R.string.voice_buy_chapter_dialog), dwTextPrice));

		TextView check = (TextView) view.findViewById(R.id.check);
		// Preselected, so a buy with no extra tap turns future buy alerts off.
		check.setSelected(true);
		check.setOnClickListener(new CheckToggleClickListener());

		View bView = view.findViewById(R.id.buy);
		View cView = view.findViewById(R.id.close);
		cView.setOnClickListener(new DialogDismissClickListener(buydialog));

		// The buy button does not dismiss the dialog here; only the close button and touches
		// outside do.
		bView.setOnClickListener(new BuyConfirmClickListener(check, callback));
		return buydialog;
    }

    public static Dialog showConfirmDialog(Context context, int msg, int button1, int button2, VoiceDialogCallback callback) {
        // Same as the full form, with no dismiss listener.
        return showConfirmDialog(context, msg, button1, button2, callback, null);
    }

    public static Dialog showConfirmDialog(Context context, int msg, int button1, int button2, VoiceDialogCallback callback, DialogInterface.OnDismissListener dismissListener) {
		ConfirmDialog2 dialog = new ConfirmDialog2(context, R.string.tip_title_humoral, msg, button1, button2);
		dialog.setCallback(new ConfirmDialogButtonListener(callback, dialog));
		dialog.show();
		dialog.setOnDismissListener(dismissListener);
        return dialog;
    }

    public static Dialog showWifiDialog(Context context, int msg, int button1, int button2, VoiceDialogCallback callback, DialogInterface.OnDismissListener dismissListener, String key) {
		View view=View.inflate(context, R.layout.voice_wifi_dialog, null);
		TextView content = (TextView) view.findViewById(R.id.content);
		content.setText(msg);
		View checkView = view.findViewById(R.id.check);
		// Preselected, so confirming without touching it saves the key and makes getNetworkState
		// return 1 for it afterwards.
		checkView.setSelected(true);
		checkView.setOnClickListener(new CheckToggleClickListener());
		final ViewDialog no_version_dialog =new ViewDialog(context, R.string.tip_title_humoral, view, button1,button2);
		no_version_dialog.setCallback(new WifiDialogButtonListener(callback, no_version_dialog, checkView, key));
		no_version_dialog.show();
		no_version_dialog.setOnDismissListener(dismissListener);
        return no_version_dialog;
    }
    
}
