/*
 * Opens the brightness page or the mode page of MainActivity through ColorTest.start, then takes
 * the newest connection to the fake light. It checks that moving the seek bars, dragging the style
 * wheel and choosing style tabs update the page's labels and icons. It also checks the frame the
 * light receives, using ColorTest.assertFrame. Each test must call open first because it fills
 * controller, gatt and page, which the helpers and tearDown read.
 */
package com.welteno.light;

import android.bluetooth.BluetoothGatt;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cncoderx.wheelview.Wheel3DView;
import com.welteno.light.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.welteno.light.ColorTest.assertFrame;
import static com.welteno.light.ColorTest.touch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4 and 5: the brightness page and the mode page, with a light connected. */
@RunWith(RobolectricTestRunner.class)
public class ModeTest {
    private ActivityController<MainActivity> controller;
    private BluetoothGatt gatt;
    private View page;

    /**
     * Fragments are tagged with their tab's view id as a decimal string, so the page is found by
     * that tag; gatt is the newest link the app opened to the fake light's address.
     */
    private void open(int tab) {
        controller = ColorTest.start(tab);
        gatt = FakeLight.latestGatt(FakeLight.MAC);
        page = controller.get().getSupportFragmentManager().findFragmentByTag(tab + "").getView();
    }

    @After
    public void tearDown() {
        // Walks the activity through pause, stop and destroy after every test, so the next test
        // builds its own activity from scratch.
        controller.pause().stop().destroy();
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id that the ImageView's current drawable was created from, so mipmaps
     * can be compared by id.
     */
    private int icon(int id) {
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The entries the wheel draws, top to bottom. */
    private static List<String> shown(View wheel) {
        // A Canvas subclass records each drawText string in draw order; all other drawing goes to
        // the plain Canvas and is ignored.
        List<String> texts = new ArrayList<>();
        wheel.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    @Test
    public void brightnessSliderSendsLightAndPointsTheWay() {
        open(R.id.tab_light);
        SeekBar bar = page.findViewById(R.id.seek_bar);
        bar.setProgress(60);
        assertEquals("60%", text(R.id.progress_value));
        // From 60 down to 30 the two arrow icons swap colours, so the test checks both values.
        assertFrame(gatt, 8, 3, 11, 60);
        assertEquals(R.mipmap.icon_left_white, icon(R.id.left_image));
        assertEquals(R.mipmap.icon_left_blue, icon(R.id.right_image));

        bar.setProgress(30);
        assertFrame(gatt, 8, 3, 11, 30);
        assertEquals(R.mipmap.icon_left_blue, icon(R.id.left_image));
        assertEquals(R.mipmap.icon_left_white, icon(R.id.right_image));
    }

    @Test
    public void styleTabsFillTheWheelAndTurningSendsTheStylesCode() {
        open(R.id.tab_model);
        Wheel3DView wheel = page.findViewById(R.id.wheel_view);
        // One wheel entry is 40 dp. At density 1 that is 40 px, so the gesture goes down at y=120
        // and moves to y=40, a drag of 80 px, which is two entries.
        float step = 40 * wheel.getResources().getDisplayMetrics().density;
        // up by two entries
        touch(wheel, MotionEvent.ACTION_DOWN, 10, 3 * step);
        touch(wheel, MotionEvent.ACTION_MOVE, 10, step);
        touch(wheel, MotionEvent.ACTION_UP, 10, step);
        assertEquals(Arrays.asList("七彩频闪", "红色频闪", "绿色频闪", "蓝色频闪", "白色频闪"),
                shown(wheel));
        assertFrame(gatt, 5, 4, 0x03, 3, 3);

        // The second style tab refills the wheel with its own three entries; setCurrentIndex on
        // the wheel by itself is enough to send the new style.
        page.findViewById(R.id.tv_style2).performClick();
        assertEquals(Arrays.asList("七彩渐变", "三色渐变", "红绿渐变"), shown(wheel));
        wheel.setCurrentIndex(1);
        assertFrame(gatt, 5, 4, 11, 3, 2);

        page.findViewById(R.id.tv_style3).performClick();
        wheel.setCurrentIndex(4);
        assertFrame(gatt, 5, 4, 0x0C, 3, 5);
        // tapping the chosen tab again keeps the wheel where it is
        page.findViewById(R.id.tv_style3).performClick();
        // After the repeated tap the wheel still shows the third tab's entries, and the tab keeps
        // the font_blue text colour that marks it as chosen.
        assertEquals(Arrays.asList("红绿跳变", "红蓝跳变", "绿蓝跳变"), shown(wheel));
        assertEquals(page.getResources().getColor(R.color.font_blue),
                ((TextView) page.findViewById(R.id.tv_style3)).getCurrentTextColor());
    }

    @Test
    public void modeBarsSendLightAndSpeed() {
        open(R.id.tab_model);
        ((SeekBar) page.findViewById(R.id.seek_bar)).setProgress(70);
        assertEquals("70%", text(R.id.progress_value));
        assertFrame(gatt, 8, 3, 11, 70);

        ((SeekBar) page.findViewById(R.id.seek_speed_bar)).setProgress(4);
        // The speed label shows the raw progress followed by a percent sign.
        assertEquals("4%", text(R.id.progress_speed_value));
        assertFrame(gatt, 8, 4, 3, 1, 4);

        // A touch at half the width of speed_bar must send 50 as the last value, where
        // setProgress(4) above sent 4.
        View speed = page.findViewById(R.id.speed_bar);
        touch(speed, MotionEvent.ACTION_DOWN, speed.getWidth() / 2f, 5);
        assertFrame(gatt, 8, 4, 3, 1, 50);
    }
}
