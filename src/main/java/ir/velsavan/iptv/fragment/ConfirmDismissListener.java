/*
 * Cancel handler that closes only its confirm dialog and leaves other dialogs open.
 */
package ir.velsavan.iptv.fragment;

import android.view.View;

import ir.velsavan.iptv.dialogs.ConfirmDialog;

class ConfirmDismissListener implements View.OnClickListener {
    final ConfirmDialog confirmDialog;

    ConfirmDismissListener(ConfirmDialog confirmDialog) {
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onClick(View v) {
        confirmDialog.dismiss();
    }
}
