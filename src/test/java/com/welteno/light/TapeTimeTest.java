/*
 * Robolectric tests for two tab pages of MainActivity: the tape page and the timer page. Each test
 * gets a page through open, which builds and sets up a new MainActivity, clicks the tab view and
 * returns the view of the fragment tagged with that tab's id. Every click goes through tap, which
 * follows it with FakeLight.idle before anything is checked. The checks read TextViews, toasts,
 * the latest dialog, Hawk values and the last frame FakeLight records for the connected GATT.
 * Every controller that open builds is kept in opened so that close can destroy it after the test.
 */
package com.welteno.light;

import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.orhanobut.hawk.Hawk;
import com.welteno.light.activity.MainActivity;
import com.welteno.light.view.voicewaveview.VoiceWaveView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tape page (mic choice, recording, styles, sensitivity) and the timer page. */
@RunWith(RobolectricTestRunner.class)
public class TapeTimeTest {
    /**
     * Holds the controllers in the order open built them. The tape test removes its own controller
     * before destroying it, so close never destroys it a second time.
     */
    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();

    @After
    public void close() {
        for (ActivityController<MainActivity> c : opened) {
            c.destroy();
        }
    }

    /**
     * The fragment is found by the tab view's id turned into a string, for example "" + id. Each
     * call builds a fresh activity, and the timer test relies on that to check what was stored.
     */
    private View open(int tab) {
        SPUtils.getInstance().put("isAgree", true);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(c);
        FakeLight.idle();
        c.get().findViewById(tab).performClick();
        FakeLight.idle();
        return c.get().getSupportFragmentManager().findFragmentByTag("" + tab).getView();
    }

    private static void tap(View page, int id) {
        page.findViewById(id).performClick();
        FakeLight.idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** setVoice's body [5, v1, v2, v3, v4]; the first byte is random and the last the sum. */
    private static void assertVoice(BluetoothGatt gatt, int... v) {
        // Byte 0 of the frame is random, so only bytes 1 to 5 are compared with 5 and the four
        // expected values.
        byte[] f = FakeLight.lastFrame(gatt);
        assertArrayEquals(new byte[]{5, (byte) v[0], (byte) v[1], (byte) v[2], (byte) v[3]}, Arrays.copyOfRange(f, 1, 6));
        // The check byte must be the low 8 bits of the sum of the six bytes before it. For
        // example, 127, 5, 1, 2, 0, 1 adds up to 136, and the byte cast turns that into -120,
        // which f[6] must then hold.
        assertEquals((byte) (f[0] + f[1] + f[2] + f[3] + f[4] + f[5]), f[6]);
    }

    @Test
    public void tapeMicChoiceStylesSensitivityAndRecording() throws Exception {
        // This is set before the page opens. The recording step later expects a level of 60 in the
        // frame.
        FakeLight.steadyMicrophone();
        View page = open(R.id.tab_tape);
        // The link is made after the page is open, and every assertVoice below reads this gatt's
        // last frame.
        BluetoothGatt gatt = FakeLight.connect();
        SeekBar bar = page.findViewById(R.id.seek_bar);

        // The external mic: slider off, styles sent as 1..4, no recording.
        tap(page, R.id.img_check_out_microphone);
        assertVoice(gatt, 1, 2, 0, 1);
        assertFalse(bar.isEnabled());
        tap(page, R.id.tv_style3);
        // Choosing style 3 changes only the last value, from 1 to 3.
        assertVoice(gatt, 1, 2, 0, 3);
        tap(page, R.id.iv_speak);
        // With the external mic, the record button only shows this toast and the clock stays at
        // zero.
        assertEquals("外麦无法使用此功能", ShadowToast.getTextOfLatestToast());
        assertEquals("00:00:00", text(page, R.id.tv_time));

        tap(page, R.id.img_check_phone_microphone);
        // Switching to the phone mic changes the first value to 2 and keeps style 3.
        assertVoice(gatt, 2, 2, 0, 3);
        assertTrue(bar.isEnabled());
        // setProgress calls any OnSeekBarChangeListener with fromUser false, and the next asserts
        // need the page to act on that call.
        bar.setProgress(40);
        FakeLight.idle();
        assertEquals("40%", text(page, R.id.progress_value));
        // After the slider moves, the third value carries its percentage, and the first and last
        // values become 1 and 0.
        assertVoice(gatt, 1, 2, 40, 0);

        // Recording with the phone mic: the clock runs, the wave moves, the level (60 dB) goes out.
        tap(page, R.id.iv_speak);
        // Starting to record changes the second value to 1, and the sensitivity stays at 40.
        assertVoice(gatt, 1, 1, 40, 0);
        VoiceWaveView wave = page.findViewById(R.id.voiceWaveView);
        // The list is copied so that the snapshot does not follow later changes to the view's
        // list.
        List<Integer> bars = new ArrayList<>(wave.getBodyWaveList());
        // A flat list of 28 values of 20 is the idle wave, and the wave must already differ from
        // it when recording starts.
        assertNotEquals(Collections.nCopies(28, 20), bars);
        // Running the main looper for 150 ms must shift the wave by exactly one place. rotate by 1
        // moves the last item to the front, so [a, b, c] becomes [c, a, b].
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        Collections.rotate(bars, 1);
        assertEquals(bars, wave.getBodyWaveList());
        // This waits in real time, up to 50 × 100 ms = 5 s, running the looper after each sleep
        // until the clock text changes.
        for (int i = 0; i < 50 && text(page, R.id.tv_time).equals("00:00:00"); i++) {
            Thread.sleep(100);
            FakeLight.idle();
        }
        // The loop stops at the first change, so that change must read exactly one second.
        assertEquals("00:00:01", text(page, R.id.tv_time));
        // The reported level of 60 takes the place of the slider's 40 in the third value.
        assertVoice(gatt, 1, 1, 60, 0);

        // A second tap stops the recording, which resets the clock and flattens the wave.
        tap(page, R.id.iv_speak);
        assertEquals("00:00:00", text(page, R.id.tv_time));
        assertEquals(Collections.nCopies(28, 20), wave.getBodyWaveList());
        // The test gives 300 ms of real time and a looper run to whatever the stop posted before
        // recording starts again.
        Thread.sleep(300);
        FakeLight.idle();

        // Closing the page while it records stops the recording and its reports.
        tap(page, R.id.iv_speak);
        // The controller is taken out of opened so that close does not destroy it again. Pausing,
        // stopping and then destroying follows the order in which a page is left.
        opened.remove(0).pause().stop().destroy();
        assertFalse(MyApplication.getApplication().isVoiceUsing());
        Thread.sleep(500);
        FakeLight.idle();
        byte[] last = FakeLight.lastFrame(gatt);
        Thread.sleep(300);
        FakeLight.idle();
        // assertSame compares references, so any frame recorded in these 300 ms fails the test,
        // even one with the same bytes.
        assertSame(last, FakeLight.lastFrame(gatt));
    }

    /**
     * This returns the latest dialog ShadowDialog knows of. A tap that opens no dialog would
     * return an older one.
     */
    private static Dialog dialog(View page, int row) {
        tap(page, row);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * noon is 0 for morning and 1 for afternoon. button is sure or cancel, and the dialog must be
     * closed after either.
     */
    private static void pickTime(View page, int row, int hour, int minute, int noon, int button) {
        Dialog d = dialog(page, row);
        ((NumberPicker) d.findViewById(R.id.hour_picker)).setValue(hour);
        ((NumberPicker) d.findViewById(R.id.minute_picker)).setValue(minute);
        ((NumberPicker) d.findViewById(R.id.noon_picker)).setValue(noon);
        d.findViewById(button).performClick();
        FakeLight.idle();
        assertFalse(d.isShowing());
    }

    /**
     * toggle flips each box, so passing days that are already stored unchecks them. Only sure is
     * pressed afterwards.
     */
    private static void pickDays(View page, int... checked) {
        Dialog d = dialog(page, R.id.off_week_ll);
        for (int id : checked) {
            ((CheckBox) d.findViewById(id)).toggle();
        }
        d.findViewById(R.id.sure).performClick();
        FakeLight.idle();
    }

    @Test
    public void timerSwitchesTimesAndWeekdaysAreKept() {
        View page = open(R.id.tab_time);
        View offRow = page.findViewById(R.id.off_light_ll);
        // The off-time row starts hidden and is shown or hidden with its switch.
        assertEquals(View.GONE, offRow.getVisibility());
        tap(page, R.id.off_light_switch);
        assertEquals(View.VISIBLE, offRow.getVisibility());
        tap(page, R.id.on_light_switch);
        tap(page, R.id.off_light_switch);
        assertEquals(View.GONE, offRow.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.on_light_ll).getVisibility());
        // The off switch was tapped twice, so its stored state is false, while the on switch,
        // tapped once, is stored as true.
        assertEquals(false, Hawk.get("offLightStatus"));
        assertEquals(true, Hawk.get("onLightStatus"));

        // 3:05 in the afternoon reads 15:05; a morning hour is padded; cancel keeps the old value.
        pickTime(page, R.id.off_light_time_ll, 3, 5, 1, R.id.sure);
        // The picker set 3:05 with noon 1, which reads 3 + 12 = 15, giving "15:05".
        assertEquals("15:05", text(page, R.id.off_light_time_value));
        pickTime(page, R.id.on_light_time_ll, 7, 30, 0, R.id.sure);
        pickTime(page, R.id.on_light_time_ll, 9, 0, 1, R.id.cancel);
        // 7:30 in the morning is padded to "07:30", and the cancelled 9:00 afternoon pick changes
        // nothing.
        assertEquals("07:30", text(page, R.id.on_light_time_value));

        pickDays(page, R.id.week_3, R.id.week_1);
        // week_3 was toggled before week_1, yet the text lists the days in week order.
        assertEquals("周一,周三", text(page, R.id.off_week_value));
        // The dialog opens with the stored days; unchecking them all reads 永不.
        pickDays(page, R.id.week_3, R.id.week_1);
        // The same two ids toggle both stored days off again, which leaves no day and reads 永不.
        assertEquals("永不", text(page, R.id.off_week_value));
        pickDays(page, R.id.week_7);

        // A new start of the page shows what was stored.
        page = open(R.id.tab_time);
        // The activity here is new, so these values come from storage. The day text "周日" comes
        // from the week_7 pick.
        assertEquals(View.VISIBLE, page.findViewById(R.id.on_light_ll).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.off_light_ll).getVisibility());
        assertEquals("15:05", text(page, R.id.off_light_time_value));
        assertEquals("07:30", text(page, R.id.on_light_time_value));
        assertEquals("周日", text(page, R.id.off_week_value));
    }
}
