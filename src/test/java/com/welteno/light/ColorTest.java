/*
 * Robolectric tests of MainActivity's home colour page with a fake light connected. Each action is
 * checked twice: by the values the page shows and by the last frame the fake gatt received. The
 * static helpers start the activity, advance the main looper clock, send raw touch events and
 * rebuild an expected frame. click and the wheel loop both reset Hawk's time key to 0 and then
 * advance 200 ms, which is more than the 150 ms gap noted at idleFor.
 */
package com.welteno.light;

import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothStatusCodes;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.orhanobut.hawk.Hawk;
import com.welteno.light.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the colour page on the Home tab, with a light connected. */
@RunWith(RobolectricTestRunner.class)
public class ColorTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private BluetoothGatt gatt;

    /** MainActivity with the privacy dialog agreed, then a light connected, then the given tab. */
    static ActivityController<MainActivity> start(int tab) {
        // The agreement is stored before the activity is built, so it is already in place when
        // setup runs.
        SPUtils.getInstance().put("isAgree", true);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // The light connects after setup and before the tab click, so the chosen tab opens with a
        // link already up.
        FakeLight.connect();
        c.get().findViewById(tab).performClick();
        idleFor(200);
        return c;
    }

    /** Lets the clock pass ms (layout, and the 150 ms gap of CommonTool.isFastPut). */
    static void idleFor(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The light's last frame: the tag, then body from index 1, the byte sum of all but the last byte at sumAt. */
    static void assertFrame(BluetoothGatt gatt, int length, int sumAt, int... body) {
        byte[] sent = FakeLight.lastFrame(gatt);
        // length fixes the array size, so trailing bytes that body does not reach stay 0. The sum
        // covers indices 0 to length-2. For example, length 8 with body 2,r,g,b,100,100 puts the
        // sum at index 7.
        byte[] expected = new byte[length];
        expected[0] = sent[0];
        for (int i = 0; i < body.length; i++) {
            expected[i + 1] = (byte) body[i];
        }
        byte sum = 0;
        for (int i = 0; i < length - 1; i++) {
            sum += expected[i];
        }
        expected[sumAt] = sum;
        assertArrayEquals(expected, sent);
    }

    @Before
    public void setUp() {
        controller = start(R.id.tab_home);
        activity = controller.get();
        gatt = FakeLight.latestGatt(FakeLight.MAC);
    }

    @After
    public void tearDown() {
        // controller is null when a test has already destroyed the activity itself, as the
        // failed-send test does.
        if (controller != null) controller.pause().stop().destroy();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        Hawk.put("time", 0L);
        view(id).performClick();
        idleFor(200);
    }

    private void assertColour(int r, int g, int b) {
        assertEquals(Arrays.asList(r + "", g + "", b + ""),
                Arrays.asList(text(R.id.red_value), text(R.id.green_value), text(R.id.blue_value)));
        // A colour frame is 8 bytes: the tag, 2, r, g, b, 100, 100 and the sum.
        assertFrame(gatt, 8, 7, 2, r, g, b, 100, 100);
    }

    @Test
    public void wheelSendsColourAndKeepsFiveRecentNewestFirst() {
        View wheel = view(R.id.color_view);
        // The far points lie a full width to the right or left of the centre, outside the view.
        // The stored list shows the results: right gives red, left gives cyan, and the centre
        // gives white.
        float cx = wheel.getWidth() / 2f, cy = wheel.getHeight() / 2f, far = wheel.getWidth();
        // Integer.toHexString writes lower-case hex, which matches the format of the stored
        // entries.
        String start = "#" + Integer.toHexString(activity.getColor(R.color.appBG));
        float[][] picks = {{cx + far, cy}, {cx - far, cy}, {cx, cy}, {cx + far, cy}};
        for (float[] p : picks) {
            Hawk.put("time", 0L);
            touch(wheel, MotionEvent.ACTION_DOWN, p[0], p[1]);
            idleFor(200);
        }
        assertColour(255, 0, 0);
        List<String> near = Hawk.get("nearColor");
        // The list is newest first. The red from the first and fourth picks is kept twice, and the
        // starting appBG colour comes last, making five entries.
        assertEquals(Arrays.asList("#ffff0000", "#ffffffff", "#ff00ffff", "#ffff0000", start), near);
        assertEquals(View.VISIBLE, view(R.id.near_ll).getVisibility());
        assertEquals(View.VISIBLE, ((View) view(R.id.near_five).getParent()).getVisibility());

        // A drag let go within the send gap still leaves the light on the colour it ends on.
        touch(wheel, MotionEvent.ACTION_DOWN, cx + far, cy);
        touch(wheel, MotionEvent.ACTION_MOVE, cx - far, cy);
        touch(wheel, MotionEvent.ACTION_UP, cx, cy);
        // The down event was on red and the move was on the left edge, yet after 200 ms the frame
        // holds white, the colour at the point of release.
        idleFor(200);
        assertColour(255, 255, 255);
    }

    @Test
    public void swatchesSendTheirColourTickAndScaleWithBrightness() {
        click(R.id.normal_one);
        // The normal_one swatch sends FF9463 and shows its tick.
        assertColour(0xFF, 0x94, 0x63);
        assertEquals(View.VISIBLE, view(R.id.normal_select_one).getVisibility());

        ((SeekBar) view(R.id.seek_bar)).setProgress(50);
        assertEquals("50%", text(R.id.progress_value));
        // At 50% each channel is scaled and truncated: 255 becomes 127, 148 becomes 74 and 99
        // becomes 49. The two 100 bytes are left unchanged.
        assertFrame(gatt, 8, 7, 2, 127, 74, 49, 100, 100);

        // recent colours: the preset, the starting colour, the seeded white
        click(R.id.near_three);
        assertColour(255, 255, 255);
        assertEquals(View.VISIBLE, view(R.id.near_select_three).getVisibility());
        // Picking a recent colour hides the swatch tick.
        assertEquals(View.GONE, view(R.id.normal_select_one).getVisibility());
    }

    @Test
    public void temperatureModeSendsArcProgressKelvinAndHomeLight() {
        click(R.id.normal_five);
        assertEquals(View.GONE, view(R.id.color_view).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.rl_hot_cold).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.normal_select_five).getVisibility());
        // Temperature mode shows the arc instead of the wheel. Its frame is the tag, 0x0A, the
        // progress value and the sum at index 3, followed by zeros.
        assertFrame(gatt, 8, 3, 0x0A, 0);

        View arc = view(R.id.customSeekbar);
        // r is a quarter of the view width, so each point lies half way between the centre and an
        // edge.
        float cx = arc.getWidth() / 2f, cy = arc.getHeight() / 2f, r = cx / 2;
        // left middle 16.7, top 50, upper right 66.7, right middle 83.3: one point in each quarter
        float[][] points = {{cx - r, cy}, {cx, cy - r}, {cx + r, cy - r}, {cx + r, cy}};
        String[] kelvin = {"3233", "4500", "6333", "8166"};
        // The frame carries the whole-number part of the arc value: 16.7 is sent as 16, 66.7 as 66
        // and 83.3 as 83.
        int[] progress = {16, 50, 66, 83};
        for (int i = 0; i < points.length; i++) {
            touch(arc, MotionEvent.ACTION_DOWN, points[i][0], points[i][1]);
            touch(arc, MotionEvent.ACTION_UP, points[i][0], points[i][1]);
            assertEquals(kelvin[i], text(R.id.tv_hot_cold_value));
            assertFrame(gatt, 8, 3, 0x0A, progress[i]);
        }

        ((SeekBar) view(R.id.seek_bar)).setProgress(40);
        // In temperature mode, the brightness bar sends 11 with its value, the same layout
        // setLight uses.
        assertFrame(gatt, 8, 3, 11, 40);
    }

    @Test
    public void aFailedSendIsToldEvenWhenItsAnswerComesAfterThePageClosed() {
        // The write is made to fail, and the page is destroyed before the looper runs. The failure
        // is therefore handled after destroy, and its toast must still appear.
        shadowOf(gatt).setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_UNKNOWN);
        view(R.id.normal_two).performClick();
        controller.pause().stop().destroy();
        // null tells tearDown not to destroy the activity a second time.
        controller = null;
        FakeLight.idle();
        assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rgbDialogTakesOnly0To255() {
        // normal_one sets red to 255, the value that each rejected entry must leave in place.
        click(R.id.normal_one);
        byte[] before = FakeLight.lastFrame(gatt);
        // Out-of-range, non-numeric and empty input are each refused with the same toast.
        for (String bad : new String[]{"300", "abc", ""}) {
            click(R.id.red_value);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((TextView) dialog.findViewById(R.id.txt_msg)).setText(bad);
            dialog.findViewById(R.id.btn_pos).performClick();
            assertEquals("请输入0-255之前的数字", ShadowToast.getTextOfLatestToast());
            assertEquals("255", text(R.id.red_value));
        }
        // assertSame checks that it is the very same array, so none of the rejected entries wrote
        // a new frame.
        assertSame(before, FakeLight.lastFrame(gatt));

        click(R.id.green_value);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.txt_msg)).setText("12");
        dialog.findViewById(R.id.btn_pos).performClick();
        FakeLight.idle();
        // Only green changes; red and blue keep the swatch's values, and the swatch tick goes off.
        assertColour(255, 12, 0x63);
        assertEquals(View.GONE, view(R.id.normal_select_one).getVisibility());
    }
}
