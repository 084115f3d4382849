/*
 * Handles item clicks in a dialog list: with a plain onClickListener it reports the position and,
 * for single choice, dismisses the dialog; otherwise it copies the list's check state into
 * checkedItems and reports it to the multi-choice listener.
 */
package com.kwai.opensdk.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final AlertController.AlertParams params;
    final AlertController controller;
    final AlertController.CheckListView listView;

    ItemClickListener(AlertController.AlertParams params, AlertController controller, AlertController.CheckListView listView) {
        this.params = params;
        this.controller = controller;
        this.listView = listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.params.isMultiChoice) {
            this.controller.selectedItem = position;
        }

        DialogInterface.OnClickListener onClickListener = this.params.onClickListener;
        if (onClickListener != null) {
            onClickListener.onClick(this.controller.dialogInterface, position);
            // Multi-choice dialogs stay open after each click so several items can be toggled.
            if (!this.params.isMultiChoice) {
                this.controller.dialogInterface.dismiss();
            }
        } else if (this.params.onMultiChoiceClickListener != null) {
            if (this.params.checkedItems != null) {
                // Read from the list view after its own toggle, so checkedItems matches what the
                // user sees and what the listener receives.
                this.params.checkedItems[position] = this.listView.isItemChecked(position);
            }

            this.params.onMultiChoiceClickListener.onClick(this.controller.dialogInterface, position, this.listView.isItemChecked(position));
        }

    }

}
