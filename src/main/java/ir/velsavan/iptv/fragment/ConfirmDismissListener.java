package ir.velsavan.iptv.fragment;

import android.view.View;

import ir.velsavan.iptv.dialogs.ConfirmDialog;

/**
 * Cancel button that closes only the confirmation and leaves the menu dialog as it is.
 */
class ConfirmDismissListener implements View.OnClickListener {
    final ConfirmDialog confirmDialog1;

    ConfirmDismissListener(ConfirmDialog confirmDialog1) {
        this.confirmDialog1 = confirmDialog1;
    }

    @Override
    public void onClick(View v) {
        confirmDialog1.dismiss();
    }
}
