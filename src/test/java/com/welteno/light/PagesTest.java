/*
 * Builds MainActivity with the privacy agreement already stored and checks the Home page against
 * FakeLight. It covers the link label and power switch before and after connecting, the frames the
 * switch sends, and the reconnect to a saved address. It also opens the About page and the Other
 * tab. Preferences are wiped before each test, so a saved address exists only where a test stores
 * one.
 */
package com.welteno.light;

import android.bluetooth.BluetoothGatt;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.welteno.light.activity.AboutUsActivity;
import com.welteno.light.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2, 12 and 13: the Home page's link state, switch and reconnect; the About and Other pages. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    private ActivityController<MainActivity> controller;

    @Before
    public void agreed() {
        // SPUtils caches its preferences statically: values outlive a test
        SPUtils.getInstance().clear();
        // Stored after the clear so that no test starts behind the first-run privacy dialog.
        SPUtils.getInstance().put("isAgree", true);
    }

    @After
    public void destroy() {
        // A test that never calls start leaves controller null.
        if (controller != null) controller.destroy();
    }

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        FakeLight.idle();
        return controller.get();
    }

    @Test
    public void homeShowsTheLinkAndItsSwitchTurnsTheLightOnAndOff() {
        MainActivity activity = start();
        TextView state = activity.findViewById(R.id.bluetooth_text_state);
        SwitchButton power = activity.findViewById(R.id.switch_button);
        assertEquals("未连接", state.getText().toString());
        assertFalse(power.isChecked());

        // Connecting saves the light's address under last_connect_mac, the same key the reconnect
        // test fills in advance.
        BluetoothGatt gatt = FakeLight.connect();
        assertEquals("已连接", state.getText().toString());
        assertTrue(power.isChecked());
        assertEquals(FakeLight.MAC, SPUtils.getInstance().getString("last_connect_mac"));

        // The switch is checked once connected, so the first click sends off (0) and the second
        // sends on (1).
        power.performClick();
        FakeLight.idle();
        assertOpenLight(FakeLight.lastFrame(gatt), 0);
        power.performClick();
        FakeLight.idle();
        assertOpenLight(FakeLight.lastFrame(gatt), 1);
    }

    /**
     * Checks the on/off frame: four bytes, 1 in the second, the state in the third, and in the
     * last the sum of the first three cut to a byte. For example, 0xFF + 1 + 1 wraps to 1.
     */
    private static void assertOpenLight(byte[] frame, int on) {
        assertEquals(4, frame.length);
        assertEquals(1, frame[1]);
        assertEquals(on, frame[2]);
        assertEquals((byte) (frame[0] + frame[1] + frame[2]), frame[3]);
    }

    @Test
    public void homeReconnectsToTheLastSavedLight() {
        String saved = "AA:BB:CC:DD:EE:02";
        // Stored before the activity starts, so Home finds the address at launch.
        SPUtils.getInstance().put("last_connect_mac", saved);
        FakeLight.device(saved, "light");
        start();
        // Exactly one GATT connection to the saved address shows that the reconnect ran once.
        assertEquals(1, shadowOf(FakeLight.adapter().getRemoteDevice(saved)).getBluetoothGatts().size());
    }

    @Test
    public void aboutShowsTheVersionName() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("v1.0", ((TextView) about.findViewById(R.id.tv_version_code)).getText().toString());
    }

    @Test
    public void otherTabShowsItsLayout() {
        start().findViewById(R.id.tab_other).performClick();
        FakeLight.idle();
        // Fragments are tagged with their tab's view id as a string; the Other page's first child
        // is expected to be its text view.
        ViewGroup page = (ViewGroup) controller.get().getSupportFragmentManager()
                .findFragmentByTag(String.valueOf(R.id.tab_other)).getView();
        TextView text = (TextView) page.getChildAt(0);
        assertEquals("敬请期待", text.getText().toString());
        assertTrue(text.isShown());
    }
}
