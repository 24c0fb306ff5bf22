/*
 * AlertDialog that returns the list VDialogBuilder installed as its content view, falling back to
 * the platform list when none was set.
 */
package com.torviria.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ListView;

/** The dialog that VDialogBuilder makes; its choice list, when it has one, is getListView(). */
public class VDialog extends AlertDialog {
    ListView listView;

    public VDialog(Context context) {
        super(context);
    }

    @Override
    public ListView getListView() {
        return listView != null ? listView : super.getListView();
    }
}
