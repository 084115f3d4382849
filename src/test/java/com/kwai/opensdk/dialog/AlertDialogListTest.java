/*
 * Checks the list modes of the project's AlertDialog builder on a plain Robolectric activity:
 * single-choice items, multi-choice items from an array, and multi-choice items from a cursor.
 * Each test builds a dialog, and show displays it and finds its ListView; click then drives rows
 * through ListView.performItemClick. Every listener call is written into clicks, so the assertions
 * see both which callbacks ran and in what order.
 */
package com.kwai.opensdk.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.MatrixCursor;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ixderia.shokudooo.Launch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogListTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own activity and an
     * empty clicks list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> clicks = new ArrayList<>();

    @Test
    public void singleChoiceClickPicksAndCloses() {
        AlertDialog dialog = new AlertDialog.AlertDialogBuilder(activity)
                .setSingleChoiceItems(new CharSequence[]{"一区", "二区"}, (d, which) -> clicks.add("picked " + which)).create();
        ListView list = show(dialog);

        click(list, 1);
        // Clicking row 1 gives which = 1 to the listener, checks that row and closes the dialog.
        assertEquals(Arrays.asList("picked 1"), clicks);
        assertTrue(list.isItemChecked(1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void multiChoiceItemsKeepTheirStates() {
        // The array is updated in place: {true, false}, then clicking row 1 sets it true and row 0
        // sets it false, giving {false, true}.
        boolean[] checked = {true, false};
        AlertDialog dialog = new AlertDialog.AlertDialogBuilder(activity)
                .setMultiChoiceItems(new CharSequence[]{"音乐", "音效"}, checked, (d, which, isChecked) -> clicks.add(which + "=" + isChecked)).create();
        ListView list = show(dialog);
        assertTrue(list.isItemChecked(0));

        click(list, 1);
        click(list, 0);
        assertEquals(Arrays.asList("1=true", "0=false"), clicks);
        assertArrayEquals(new boolean[]{false, true}, checked);
        // Unlike single choice, a multi-choice click leaves the dialog open.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void multiChoiceFromCursorShowsItsColumns() {
        // "name" is the label column and "checked" the state column, 1 meaning checked; the _id
        // values equal the row positions.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "name", "checked"});
        cursor.addRow(new Object[]{0, "音乐", 1});
        cursor.addRow(new Object[]{1, "音效", 0});
        AlertDialog dialog = new AlertDialog.AlertDialogBuilder(activity)
                .setMultiChoiceItems(cursor, "checked", "name", (d, which, isChecked) -> clicks.add(which + "=" + isChecked)).create();
        ListView list = show(dialog);
        // Row 1 shows its label from the name column.
        assertEquals("音效", ((TextView) list.getChildAt(1)).getText().toString());
        assertTrue(list.isItemChecked(0));
        assertFalse(list.isItemChecked(1));

        click(list, 1);
        assertEquals(Arrays.asList("1=true"), clicks);
    }

    private static ListView show(AlertDialog dialog) {
        dialog.show();
        // Runs the main thread's pending work so the list has its rows before tests read
        // getChildAt.
        shadowOf(Looper.getMainLooper()).idle();
        // The predicate accepts any ListView in the dialog's window.
        return Launch.find(dialog.getWindow().getDecorView(), ListView.class, list -> true);
    }

    private static void click(ListView list, int position) {
        // The position doubles as the item id, which matches the _id values 0 and 1 of the cursor
        // rows.
        list.performItemClick(list.getChildAt(position), position, position);
    }
}
