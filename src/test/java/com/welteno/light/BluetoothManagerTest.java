/*
 * Robolectric tests for the app-wide BluetoothManager covering four areas: the bytes and checksum
 * of each command frame, giving up after failed connects, reconnecting after a drop, and waiting
 * for the adapter to turn on. Every BluetoothEventMessage posted on the default EventBus is
 * collected in order as its code. This lets each test assert which codes appeared: 1 after a
 * connect, 2 once retries run out, 3 on a drop, and 4 once the adapter is on. FakeLight supplies
 * the adapter, the gatt objects and the last frame written.
 */
package com.welteno.light;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;

import com.orhanobut.hawk.Hawk;
import com.welteno.light.entity.BluetoothEventMessage;
import com.welteno.light.entity.DeviceInfo;
import com.welteno.light.entity.GroupInfo;
import com.welteno.light.tool.BluetoothManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: the link rules and the frames BluetoothManager sends to the light. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothManagerTest {
    private final List<Integer> events = new ArrayList<>();
    private BluetoothManager manager;

    @Before
    public void setUp() {
        // The manager is the one MyApplication holds, so the current mac it reports reflects every
        // call made earlier in the same test.
        manager = MyApplication.getApplication().getBluetoothManager();
        // Registering here makes onEvent record each message posted during the test. tearDown
        // unregisters the instance so it stops receiving events after the test.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(BluetoothEventMessage message) {
        events.add(message.getCode());
    }

    /** Sent bytes with the tag at 0 and the byte sum of the first n bytes at sumAt. */
    private static byte[] frame(byte[] sent, int sumAt, int n, int... body) {
        // The expected array is one byte longer than body. Index 0 is copied from sent because the
        // tag changes from frame to frame, as the openLight checks show.
        byte[] expected = new byte[body.length + 1];
        expected[0] = sent[0];
        for (int i = 0; i < body.length; i++) {
            expected[i + 1] = (byte) body[i];
        }
        byte sum = 0;
        // Only the first n bytes are summed, so the sum slot can sit before trailing bytes. For
        // setSpeed, the sum covers 7 bytes but is stored at index 4, which body leaves 0 while
        // summing. For openLight(true) with tag 5, the frame is 5,1,1,7.
        for (int i = 0; i < n; i++) {
            sum += expected[i];
        }
        expected[sumAt] = sum;
        return expected;
    }

    @Test
    public void framesCarryTheirLayoutAndChecksum() {
        BluetoothGatt gatt = FakeLight.connect();
        assertEquals(FakeLight.MAC, manager.getSunnyMac());
        assertTrue(events.contains(1));

        manager.openLight(true, null);
        byte[] sent = FakeLight.lastFrame(gatt);
        assertArrayEquals(frame(sent, 3, 3, 1, 1, 0), sent);
        // The tag is read as a signed byte and must lie in 0..100. The next frame must carry a
        // different tag.
        int tag = sent[0];
        assertTrue(tag >= 0 && tag <= 100);

        manager.openLight(false, null);
        sent = FakeLight.lastFrame(gatt);
        assertArrayEquals(frame(sent, 3, 3, 1, 0, 0), sent);
        assertNotEquals(tag, sent[0]);

        manager.setColor(200, 20, 30, null);
        sent = FakeLight.lastFrame(gatt);
        // 200 casts to the byte -56, and the byte sum wraps in the same way, so overflowing
        // channel values still compare equal.
        assertArrayEquals(frame(sent, 7, 7, 2, 200, 20, 30, 100, 100, 0), sent);

        manager.setLight(50, null);
        sent = FakeLight.lastFrame(gatt);
        assertArrayEquals(frame(sent, 3, 7, 11, 50, 0, 0, 0, 0, 0), sent);

        manager.setSpeed(4, null);
        sent = FakeLight.lastFrame(gatt);
        assertArrayEquals(frame(sent, 4, 7, 3, 1, 4, 0, 0, 0, 0), sent);

        manager.setRGB(2, (byte) 5, null);
        sent = FakeLight.lastFrame(gatt);
        // The first argument, 2, is expected in the frame as 3.
        assertArrayEquals(frame(sent, 4, 4, 0x0C, 3, 5, 0), sent);

        manager.setVoice(1, 2, 30, 4, null);
        sent = FakeLight.lastFrame(gatt);
        assertArrayEquals(frame(sent, 6, 6, 5, 1, 2, 30, 4, 0), sent);

        manager.setMusic(99, null);
        sent = FakeLight.lastFrame(gatt);
        assertArrayEquals(frame(sent, 3, 3, 4, 99, 0), sent);
        // A music value of 100 writes nothing new, so the last frame is still the one sent for 99.
        manager.setMusic(100, null);
        assertArrayEquals(sent, FakeLight.lastFrame(gatt));
    }

    @Test
    public void threeRetriesThenCodeTwo() {
        FakeLight.adapter();
        manager.connectBluetoothDevice(FakeLight.MAC);
        FakeLight.idle();
        // Four rounds of connect-then-drop. Code 2 must not appear before any round. After the
        // fourth round there are four gatts, the first try plus three retries, and 2 is the only
        // event posted.
        for (int attempt = 0; attempt < 4; attempt++) {
            assertFalse(events.contains(2));
            BluetoothGatt gatt = FakeLight.latestGatt(FakeLight.MAC);
            shadowOf(gatt).notifyConnection(FakeLight.MAC);
            shadowOf(gatt).notifyDisconnection(FakeLight.MAC);
            FakeLight.idle();
        }
        assertEquals(4, shadowOf(FakeLight.adapter().getRemoteDevice(FakeLight.MAC)).getBluetoothGatts().size());
        assertEquals(List.of(2), events);
        assertEquals("", manager.getSunnyMac());
    }

    @Test
    public void reconnectsOnDropOnlyForSavedDevices() {
        // For a light saved in no group, a drop posts 3 and clears the mac. It opens no new gatt,
        // so the count stays at one.
        BluetoothGatt gatt = FakeLight.connect();
        shadowOf(gatt).notifyDisconnection(FakeLight.MAC);
        FakeLight.idle();
        assertTrue(events.contains(3));
        assertEquals("", manager.getSunnyMac());
        assertEquals(1, shadowOf(FakeLight.adapter().getRemoteDevice(FakeLight.MAC)).getBluetoothGatts().size());

        // Once the mac is saved in the first group, there are three gatts: the earlier one, the
        // one from this connect, and the reconnect after the drop.
        List<GroupInfo> groups = Hawk.get("groupList");
        groups.get(0).getDeviceList().add(new DeviceInfo("Light", FakeLight.MAC));
        Hawk.put("groupList", groups);
        manager.connectBluetoothDevice(FakeLight.MAC);
        FakeLight.idle();
        gatt = FakeLight.accept(FakeLight.MAC);
        shadowOf(gatt).notifyDisconnection(FakeLight.MAC);
        FakeLight.idle();
        assertEquals(3, shadowOf(FakeLight.adapter().getRemoteDevice(FakeLight.MAC)).getBluetoothGatts().size());
    }

    @Test
    public void connectWaitsForTheAdapter() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With the adapter off, a connect call turns the adapter on but opens no gatt. The connect
        // only proceeds after ACTION_STATE_CHANGED with STATE_ON arrives, and 4 is then the only
        // event.
        shadowOf(adapter).setEnabled(false);
        manager.connectBluetoothDevice(FakeLight.MAC);
        FakeLight.idle();
        assertTrue(adapter.isEnabled());
        assertEquals(0, shadowOf(adapter.getRemoteDevice(FakeLight.MAC)).getBluetoothGatts().size());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        FakeLight.idle();
        assertEquals(List.of(4), events);
        FakeLight.accept(FakeLight.MAC);
        assertEquals(FakeLight.MAC, manager.getSunnyMac());
    }
}
