/*
 * Drives two dialog views through Robolectric. The first is an EditDialog whose OK button must
 * reject blank input with a toast, and otherwise pass its trimmed text to the result listener and
 * close. The second is a TapePopWindow that must draw one row per recording, report row, edit and
 * delete taps by list position, and close from its close button. Both tests record callbacks as
 * strings in the shared calls list and compare the whole list, so callback order matters.
 */
package com.welteno.light;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welteno.light.entity.TapeEntity;
import com.welteno.light.view.EditDialog;
import com.welteno.light.view.TapePopWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 14 and 15: the text dialog and the recordings popup. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * JUnit builds a new instance for each test, so this list starts empty each time; the
     * listeners append to it in call order.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Reads the text of the view with this id inside one list row; it throws ClassCastException if
     * that view is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void editDialogPassesTrimmedTextAndRefusesEmptyText() {
        EditDialog dialog = new EditDialog(Robolectric.setupActivity(Activity.class));
        dialog.setOnResultListener(calls::add);
        dialog.show();
        EditText input = dialog.findViewById(R.id.txt_msg);
        View ok = dialog.findViewById(R.id.btn_pos);

        // Three spaces trim to empty, so the click must raise the toast, leave the dialog open and
        // call no listener.
        input.setText("   ");
        ok.performClick();
        FakeLight.idle();
        assertEquals("请输入", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(calls.isEmpty());

        // Leading and trailing spaces are stripped: the listener receives abc exactly once, and
        // the dialog then closes.
        input.setText("  abc ");
        ok.performClick();
        FakeLight.idle();
        assertEquals(Arrays.asList("abc"), calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tapePopupListsRecordingsAndForwardsTapsByPosition() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        TapePopWindow popup = new TapePopWindow(activity, Arrays.asList(
                new TapeEntity("one", "00:05", "2024-01-01"), new TapeEntity("two", "01:10", "2024-02-02")));
        popup.setOnItemClick(new TapePopWindow.OnItemClick() {
            @Override
            public void itemClick(int position) {
                calls.add("item" + position);
            }

            @Override
            public void editClick(int position) {
                calls.add("edit" + position);
            }

            @Override
            public void delClick(int position) {
                calls.add("del" + position);
            }
        });
        View content = activity.findViewById(android.R.id.content);
        // The popup needs an attached anchor, and idling the main looper lets the RecyclerView lay
        // out its rows before they are counted.
        popup.showAtLocation(content, Gravity.BOTTOM, 0, 0);
        FakeLight.idle();
        assertTrue(popup.isShowing());

        RecyclerView list = popup.getContentView().findViewById(R.id.rv_playing_list);
        assertEquals(2, list.getChildCount());
        View second = list.getChildAt(1);
        assertEquals("two", text(second, R.id.tv_name));
        assertEquals("01:10", text(second, R.id.tv_time));
        assertEquals("2024-02-02", text(second, R.id.tv_date));

        // Each tap hits a different target, so the expected list shows both the kind of callback
        // and the position: row tap on index 1, edit on index 0, delete on index 1.
        second.performClick();
        list.getChildAt(0).findViewById(R.id.iv_edit).performClick();
        second.findViewById(R.id.iv_del).performClick();
        assertEquals(Arrays.asList("item1", "edit0", "del1"), calls);

        popup.getContentView().findViewById(R.id.playing_list_close_rv).performClick();
        FakeLight.idle();
        assertFalse(popup.isShowing());
    }
}
