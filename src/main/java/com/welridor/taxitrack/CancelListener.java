/*
 * Cancel-button handler for a dialog of menu item A5; its click does nothing itself.
 */
package com.welridor.taxitrack;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
    final I.menuItemA5 owner;

    CancelListener(final I.menuItemA5 menuItem) {
        owner = menuItem;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        // Canceled.
    }

}
