package com.kwai.opensdk.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final AlertController.AlertParams builder;
    final AlertController dialog;
    final AlertController.CheckListView listener;

    ItemClickListener(AlertController.AlertParams params, AlertController controller, AlertController.CheckListView listView) {
        this.builder = params;
        this.dialog = controller;
        this.listener = listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // selectedItem is updated only in multi-choice mode.
        if (this.builder.isMultiChoice) {
            this.dialog.selectedItem = position;
        }

        DialogInterface.OnClickListener onClickListener = this.builder.onClickListener;
        if (onClickListener != null) {
            onClickListener.onClick(this.dialog.dialogInterface, position);
            // Single-choice clicks close the dialog after the callback; multi-choice keeps it
            // open.
            if (!this.builder.isMultiChoice) {
                this.dialog.dialogInterface.dismiss();
            }
        } else if (this.builder.onMultiChoiceClickListener != null) {
            if (this.builder.checkedItems != null) {
                // The array is updated before the callback, so the callback sees the new checked
                // state.
                this.builder.checkedItems[position] = this.listener.isItemChecked(position);
            }

            this.builder.onMultiChoiceClickListener.onClick(this.dialog.dialogInterface, position, this.listener.isItemChecked(position));
        }

    }

}
