/*
 * Collects settings in fields through chained setters and turns them into a VDialog in create. A
 * choice list becomes the content view and is also stored on the dialog so getListView returns it;
 * otherwise a plain view is used. show calls create, so every call builds a new dialog.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Builds a VDialog: title, message, a view or a single-choice list, and the positive and negative
 * buttons. The type (-1 plain, -4 list, -10 delete confirmation) names the maker's dialog style;
 * all of them take the default dialog theme here.
 */
public class VDialogBuilder {
    private final Context context;
    private CharSequence title;
    private CharSequence message;
    private CharSequence description;
    private View view;
    private ListAdapter listAdapter;
    /**
     * -1 means no row starts checked.
     */
    private int checkedItem = -1;
    private DialogInterface.OnClickListener listListener;
    private CharSequence positiveText;
    private DialogInterface.OnClickListener positiveListener;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnCancelListener cancelListener;

    public VDialogBuilder(Context context, int type) {
        this.context = context;
    }

    public VDialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public VDialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    /** A second paragraph shown under the message. */
    public VDialogBuilder setDescription(CharSequence description) {
        this.description = description;
        return this;
    }

    public VDialogBuilder setView(View view) {
        this.view = view;
        return this;
    }

    public VDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public VDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public VDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        cancelListener = listener;
        return this;
    }

    /** A single-choice list; a tap on a row tells the listener its position. */
    public VDialogBuilder setSingleChoiceItems(ListAdapter adapter, int checkedItem, DialogInterface.OnClickListener listener) {
        listAdapter = adapter;
        this.checkedItem = checkedItem;
        listListener = listener;
        return this;
    }

    public VDialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        // Wraps the items in an ArrayAdapter using the platform single-choice row layout.
        return setSingleChoiceItems(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, items), checkedItem, listener);
    }

    public VDialog create() {
        final VDialog dialog = new VDialog(context);
        dialog.setTitle(title);
        if (message != null || description != null) {
            // Joins both texts with a line break when both are set, e.g. "Delete?" and "Cannot be
            // undone" become two lines; either one alone is shown as it is.
            dialog.setMessage(description == null ? message : message == null ? description : message + "\n" + description);
        }
        // A list takes priority: a view given to setView is ignored whenever an adapter is set.
        if (listAdapter != null) {
            ListView list = new ListView(context);
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            list.setAdapter(listAdapter);
            if (checkedItem >= 0) {
                // The choice mode is set first because ListView ignores setItemChecked when it has
                // no choice mode.
                list.setItemChecked(checkedItem, true);
            }
            // Reports the tapped position with the dialog as the DialogInterface; nothing here
            // dismisses the dialog.
            list.setOnItemClickListener((parent, v, position, id) -> {
                if (listListener != null) {
                    listListener.onClick(dialog, position);
                }
            });
            dialog.listView = list;
            dialog.setView(list);
        } else if (view != null) {
            dialog.setView(view);
        }
        // A button is added only when its text is set; its listener may be null.
        if (positiveText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
        }
        if (negativeText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
        }
        // Always called, so a null listener leaves no cancel callback.
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }

    public VDialog show() {
        VDialog dialog = create();
        dialog.show();
        return dialog;
    }
}
