/*
 * Lays out the dialog in code as a vertical LinearLayout: title and message text, then a list when
 * items or a cursor are set, then a row of buttons. The list uses a cursor adapter in preference
 * to the array adapter. The cursor adapter and the item-click listener are given this controller,
 * and with it the selectedItem field and the dialog reference. Buttons call the builder's
 * listeners with the dialog and the button constant.
 */
package com.kwai.opensdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.kwai.common.internal.manager.ResourceManager;

/**
 * Builds the content of the SDK's AlertDialog from plain views: title, message, an optional
 * list and the buttons.
 */
class AlertController {
    final DialogInterface dialogInterface;
    final int listLayout;
    /**
     * Starts at -1, below every row index.
     */
    int selectedItem = -1;

    AlertController(Context context, DialogInterface dialogInterface) {
        this.dialogInterface = dialogInterface;
        // The row layout is looked up by name once, at construction, and used for the array-backed
        // list.
        this.listLayout = ResourceManager.findLayoutByName(context, "sogame_select_dialog_item");
    }

    View createContent(AlertParams params) {
        LinearLayout content = new LinearLayout(params.context);
        content.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels; for example, density 2.0 gives 32 px on every side.
        int padding = (int) (16 * params.context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        // The title is 20 sp and the message 16 sp; a null text adds no view.
        addText(content, params.title, 20);
        addText(content, params.message, 16);
        // When both are set, the cursor takes precedence over the items.
        if (params.items != null || params.cursor != null) {
            content.addView(createList(params));
        }
        LinearLayout buttons = new LinearLayout(params.context);
        // Negative is added before positive, so it sits on the start side; a zero width with
        // weight 1 gives each button an equal share.
        addButton(buttons, params.negativeText, params.negativeListener, DialogInterface.BUTTON_NEGATIVE);
        addButton(buttons, params.positiveText, params.positiveListener, DialogInterface.BUTTON_POSITIVE);
        content.addView(buttons);
        return content;
    }

    private CheckListView createList(AlertParams params) {
        CheckListView listView = new CheckListView(params.context);
        // Multi-choice selects CHOICE_MODE_MULTIPLE, otherwise single choice, so the ListView
        // tracks the checked rows itself.
        listView.setChoiceMode(params.isMultiChoice ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        if (params.cursor != null) {
            listView.setAdapter(new CheckableCursorAdapter(params, params.context, params.cursor, false, listView, this));
        } else {
            // The array adapter's text view id is looked up by name, like the row layout.
            int textId = ResourceManager.findIdByName(params.context, "text1");
            listView.setAdapter(new CheckableArrayAdapter(params, params.context, listLayout, textId, params.items, listView));
        }
        listView.setOnItemClickListener(new ItemClickListener(params, this, listView));
        return listView;
    }

    private static void addText(LinearLayout parent, CharSequence text, int sizeSp) {
        if (text != null) {
            TextView view = new TextView(parent.getContext());
            view.setText(text);
            view.setTextSize(sizeSp);
            parent.addView(view);
        }
    }

    private void addButton(LinearLayout parent, CharSequence text, final DialogInterface.OnClickListener listener, final int which) {
        if (text != null) {
            Button button = new Button(parent.getContext());
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the stored dialog interface and the which constant, BUTTON_POSITIVE
                    // or BUTTON_NEGATIVE, to the listener.
                    listener.onClick(dialogInterface, which);
                }
            });
            parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /** What the builder collects for the dialog; the list adapters read it as it is. */
    static class AlertParams {
        final Context context;
        final LayoutInflater inflater;
        CharSequence title;
        CharSequence message;
        CharSequence positiveText;
        CharSequence negativeText;
        DialogInterface.OnClickListener positiveListener;
        DialogInterface.OnClickListener negativeListener;
        /**
         * The dialog stays cancelable unless the builder turns this off.
         */
        boolean cancelable = true;
        CharSequence[] items;
        Cursor cursor;
        String nameColumn;
        String checkedColumn;
        boolean[] checkedItems;
        boolean isMultiChoice;
        float[] textSizes;
        DialogInterface.OnClickListener onClickListener;
        DialogInterface.OnMultiChoiceClickListener onMultiChoiceClickListener;

        AlertParams(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }
    }

    /** The dialog's list; ListView keeps the checked rows. */
    static class CheckListView extends ListView {
        CheckListView(Context context) {
            super(context);
        }
    }
}
