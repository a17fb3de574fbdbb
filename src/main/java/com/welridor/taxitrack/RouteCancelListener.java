/*
 * Cancel-button handler for a dialog of menu item A1: it only dismisses the dialog and sends
 * nothing.
 */
package com.welridor.taxitrack;

import android.content.DialogInterface;

class RouteCancelListener implements DialogInterface.OnClickListener {
    final I.menuItemA1 owner;

    RouteCancelListener(final I.menuItemA1 menuItem) {
        owner = menuItem;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }

}
