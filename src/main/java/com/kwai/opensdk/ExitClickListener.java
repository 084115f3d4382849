/*
 * Attached by ExitDialogTask to its exit dialog; a click calls the task's listener with
 * onExit(4001), or does nothing when that listener is null.
 */
package com.kwai.opensdk;

import android.view.View;

import com.kwai.common.AllInExitListener;

class ExitClickListener implements View.OnClickListener {

    final ExitDialogTask exitDialogTask;

    ExitClickListener(ExitDialogTask task) {
        exitDialogTask = task;
    }

    @Override
    public void onClick(View v) {
        AllInExitListener listener = exitDialogTask.listener;
        if (listener != null) {
            listener.onExit(4001);
        }
    }

}
