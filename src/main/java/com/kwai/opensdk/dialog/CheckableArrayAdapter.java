package com.kwai.opensdk.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.kwai.common.internal.manager.ResourceManager;

/**
 * Array adapter that applies per-row text sizes and restores checked rows from AlertParams.
 */
class CheckableArrayAdapter extends ArrayAdapter<CharSequence> {
    final AlertController.AlertParams builder;
    final AlertController.CheckListView listener;

    CheckableArrayAdapter(AlertController.AlertParams params, Context context, int resource, int textViewResourceId, CharSequence[] objects, AlertController.CheckListView listView) {
        super(context, resource, textViewResourceId, objects);
        this.builder = params;
        this.listener = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        if (this.builder.textSizes != null) {
            TextView tv = (TextView) ResourceManager.findViewByName(this.builder.context, v, "text1");
            // Sizes are pixels by position; rows past the end reuse the last size, so sizes {40,
            // 32} give a third row 32px.
            if (position < this.builder.textSizes.length) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.builder.textSizes[position]);
            } else {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.builder.textSizes[this.builder.textSizes.length - 1]);
            }
        }

        // Only ever checks a row, never unchecks it; checkedItems needs an entry for every
        // position.
        if (this.builder.checkedItems != null && this.builder.checkedItems[position]) {
            this.listener.setItemChecked(position, true);
        }

        return v;
    }
}
