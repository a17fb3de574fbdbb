/*
 * Send-button handler for menu item A5's text dialog: it reads the typed text and, when it is
 * non-empty and I.out exists, sends it as an &&08 line with this phone's number and the selected
 * system's IMEI.
 */
package com.welridor.taxitrack;

import android.content.DialogInterface;
import android.widget.EditText;

class SendTextListener implements DialogInterface.OnClickListener {
    final I.menuItemA5 owner;
    private final EditText input;

    SendTextListener(final I.menuItemA5 menuItem, EditText inputLocal) {
        owner = menuItem;
        input = inputLocal;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        String value = input.getText().toString();
        // Empty input sends nothing and shows msg135, and a missing writer shows msg149; only a
        // sent line shows msg187.
        if (value.length()>0){
            if (I.out!=null) {
                String tempstr =
                        "&&08_"+I.MyPhoneNumber+"_"+
                                I.systemColl.get(I.selectedID).TelePhoneIMEI+"_"+
                                value+"_";

                I.out.println(tempstr);
                I.DisplayToast(I.BasicContext.getString(R.string.msg187));
            } else I.DisplayToast(I.BasicContext.getString(R.string.msg149));
        } else I.DisplayToast(I.BasicContext.getString(R.string.msg135));
    }

}
