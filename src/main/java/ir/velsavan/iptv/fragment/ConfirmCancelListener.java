/*
 * Cancel handler that closes both the confirm dialog and the menu dialog it was opened from,
 * returning the user to the chat list.
 */
package ir.velsavan.iptv.fragment;

import android.content.DialogInterface;
import android.view.View;

import ir.velsavan.iptv.dialogs.ConfirmDialog;

class ConfirmCancelListener implements View.OnClickListener {
    final DialogInterface dialog;
    final ConfirmDialog confirmDialog;

    ConfirmCancelListener(DialogInterface dialog, ConfirmDialog confirmDialog) {
        this.dialog = dialog;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        confirmDialog.dismiss();
    }
}
