/*
 * Array adapter for a dialog's checkable list that, on each row it builds, applies an optional
 * per-row text size from the dialog params and marks rows flagged in checkedItems as checked on
 * the list view.
 */
package com.kwai.opensdk.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.kwai.common.internal.manager.ResourceManager;

class CheckableArrayAdapter extends ArrayAdapter<CharSequence> {
    final AlertController.AlertParams params;
    final AlertController.CheckListView listView;

    CheckableArrayAdapter(AlertController.AlertParams params, Context context, int resource, int textViewResourceId, CharSequence[] objects, AlertController.CheckListView listView) {
        super(context, resource, textViewResourceId, objects);
        this.params = params;
        this.listView = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        if (this.params.textSizes != null) {
            TextView tv = (TextView) ResourceManager.findViewByName(this.params.context, v, "text1");
            // Rows past the end of textSizes reuse the last size; with sizes {40, 32}, rows 0 and
            // 1 get 40 and 32, and rows 2 onward get 32.
            if (position < this.params.textSizes.length) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.params.textSizes[position]);
            } else {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.params.textSizes[this.params.textSizes.length - 1]);
            }
        }

        // Only ever checks a row here; entries that are false leave the list's check state as it
        // was.
        if (this.params.checkedItems != null && this.params.checkedItems[position]) {
            this.listView.setItemChecked(position, true);
        }

        return v;
    }
}
