/*
 * Builds the SDK's alert dialogs. AlertDialogBuilder's setters only record the title, message,
 * buttons, list rows and cancelability in one AlertParams, and create() turns them into a dialog.
 * The dialog's AlertController makes the content view from those params, and create() installs
 * that view before applying cancelability. Every setter returns the builder so calls can chain,
 * and calling the same setter again replaces the earlier values.
 */
package com.kwai.opensdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.Window;

/**
 * The SDK's own alert dialog: a plain Dialog whose content AlertController builds.
 */
public class AlertDialog extends Dialog {
    /**
     * Made in the constructor with this dialog, so create() can ask it for the content view.
     */
    final AlertController controller;

    AlertDialog(Context context) {
        super(context);
        // The no-title feature has to be requested before any content is set; create() sets the
        // content only after this constructor returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        controller = new AlertController(context, this);
    }

    public static class AlertDialogBuilder {
        private final AlertController.AlertParams params;

        public AlertDialogBuilder(Context context) {
            params = new AlertController.AlertParams(context);
        }

        public AlertDialogBuilder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        public AlertDialogBuilder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            params.positiveText = text;
            params.positiveListener = listener;
            return this;
        }

        public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            params.negativeText = text;
            params.negativeListener = listener;
            return this;
        }

        public AlertDialogBuilder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        /** A list of which one row is picked; the click closes the dialog. */
        public AlertDialogBuilder setSingleChoiceItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            // This shares the items field with the array form of setMultiChoiceItems, so whichever
            // of the two runs last supplies the rows.
            params.items = items;
            params.onClickListener = listener;
            return this;
        }

        /** A list of rows each checked or not; checkedItems holds a state for every row, or is null. */
        public AlertDialogBuilder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
            params.items = items;
            params.checkedItems = checkedItems;
            params.isMultiChoice = true;
            params.onMultiChoiceClickListener = listener;
            return this;
        }

        /** Rows from a cursor: labels from nameColumn, checked where checkedColumn is 1. */
        public AlertDialogBuilder setMultiChoiceItems(Cursor cursor, String checkedColumn, String nameColumn, DialogInterface.OnMultiChoiceClickListener listener) {
            // Stores the cursor and column names as given; nothing is read from the cursor here.
            params.cursor = cursor;
            params.checkedColumn = checkedColumn;
            params.nameColumn = nameColumn;
            params.isMultiChoice = true;
            params.onMultiChoiceClickListener = listener;
            return this;
        }

        public AlertDialog create() {
            // Each call makes a new dialog from the same params, so one builder can create several
            // dialogs that share the same listeners.
            AlertDialog dialog = new AlertDialog(params.context);
            dialog.setContentView(dialog.controller.createContent(params));
            dialog.setCancelable(params.cancelable);
            return dialog;
        }
    }
}
