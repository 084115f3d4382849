/*
 * Cursor adapter for a dialog's checkable list: each row shows the cursor's name column in a
 * CheckedTextView and takes its check state from the checked column, while newView inflates the
 * controller's list layout. Column indexes are resolved once at construction.
 */
package com.kwai.opensdk.dialog;

import android.content.Context;
import android.database.Cursor;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;

import com.kwai.common.internal.manager.ResourceManager;

class CheckableCursorAdapter extends CursorAdapter {
    final AlertController.AlertParams params;
    final AlertController.CheckListView listView;
    final AlertController controller;
    private final int nameColumnIndex;
    private final int checkedColumnIndex;

    CheckableCursorAdapter(AlertController.AlertParams params, Context context, Cursor c, boolean autoRequery, AlertController.CheckListView listView, AlertController controller) {
        super(context, c, autoRequery);
        this.params = params;
        this.listView = listView;
        this.controller = controller;
        // getColumnIndexOrThrow makes construction fail with IllegalArgumentException if either
        // configured column is missing.
        Cursor cursor = this.getCursor();
        this.nameColumnIndex = cursor.getColumnIndexOrThrow(params.nameColumn);
        this.checkedColumnIndex = cursor.getColumnIndexOrThrow(params.checkedColumn);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        CheckedTextView checkedTextView = (CheckedTextView) ResourceManager.findViewByName(this.params.context, view, "text1");
        checkedTextView.setText(cursor.getString(this.nameColumnIndex));
        if (this.params.textSizes != null) {
            int position = cursor.getPosition();
            // Same size rule as the array adapter: rows beyond textSizes take its last entry.
            if (position < this.params.textSizes.length) {
                checkedTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.params.textSizes[position]);
            } else {
                checkedTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.params.textSizes[this.params.textSizes.length - 1]);
            }
        }

        // Check state is set either way: a column value of 1 checks the row and any other value
        // unchecks it, so the list follows the cursor on every bind.
        this.listView.setItemChecked(cursor.getPosition(), cursor.getInt(this.checkedColumnIndex) == 1);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return this.params.inflater.inflate(this.controller.listLayout, parent, false);
    }
}
