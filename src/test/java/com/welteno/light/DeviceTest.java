/*
 * Robolectric tests of DeviceListActivity and DeviceDetailActivity, run against the groupList
 * stored in Hawk and a shadow BLE scanner fed with fake scan results. Each opened activity is kept
 * in started and destroyed after the test. The tests cover several cases. They check which scan
 * results become rows, and that tapping one connects the light and saves it in the first group
 * unless a group already holds it. They also check that a saved device's detail page reconnects
 * it, and that deleting removes it from every group and drops the link.
 */
package com.welteno.light;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.welteno.light.activity.DeviceDetailActivity;
import com.welteno.light.activity.DeviceListActivity;
import com.welteno.light.entity.DeviceInfo;
import com.welteno.light.entity.GroupInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9 and 10: the device list (scan, add, saved devices) and the device detail page. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    private static final String MAC2 = "AA:BB:CC:DD:EE:02";
    /**
     * Every controller built through open is added here so that destroy tears it down after the
     * test.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void destroy() {
        for (ActivityController<?> c : started) {
            c.destroy();
        }
    }

    private ShadowBluetoothLeScanner scanner() {
        return shadowOf(FakeLight.adapter().getBluetoothLeScanner());
    }

    private void found(String mac, String name) {
        scanner().addScanResult(new ScanResult(FakeLight.device(mac, name), null, -50, 0L));
    }

    /** Opens the device list for the first group, as MainActivity does. */
    private DeviceListActivity openList() {
        FakeLight.adapter();
        List<GroupInfo> groups = Hawk.get("groupList");
        // The first stored group is passed under itemData, so the list page works on
        // groups.get(0).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceListActivity.class)
                .putExtra("itemData", groups.get(0));
        return open(DeviceListActivity.class, intent);
    }

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        FakeLight.idle();
        return c.get();
    }

    /**
     * Appends a group named 其他 after the stored groups. inFirst goes into the first group only
     * when it is not null, while inSecond always goes into the new group. The tests read the new
     * group back as index 1, so they rely on the stored list holding exactly one group.
     */
    private static void saveGroups(DeviceInfo inFirst, DeviceInfo inSecond) {
        List<GroupInfo> groups = Hawk.get("groupList");
        GroupInfo other = new GroupInfo("其他");
        groups.add(other);
        if (inFirst != null) {
            groups.get(0).getDeviceList().add(inFirst);
        }
        other.getDeviceList().add(inSecond);
        Hawk.put("groupList", groups);
    }

    private static List<DeviceInfo> group(int i) {
        return ((List<GroupInfo>) Hawk.get("groupList")).get(i).getDeviceList();
    }

    private static String rowName(ViewGroup list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.device_name)).getText().toString();
    }

    @Test
    public void autoSearchSwitchStartsAndStopsTheScanAndIsStored() {
        // autoSearch starts off, so no scan runs. Each switch click flips both the active scan and
        // the stored flag.
        Hawk.put("autoSearch", false);
        DeviceListActivity page = openList();
        assertTrue(scanner().getActiveScans().isEmpty());

        page.findViewById(R.id.switch_button).performClick();
        assertEquals(1, scanner().getActiveScans().size());
        assertEquals(true, Hawk.get("autoSearch"));

        page.findViewById(R.id.switch_button).performClick();
        assertTrue(scanner().getActiveScans().isEmpty());
        assertEquals(false, Hawk.get("autoSearch"));
    }

    @Test
    public void scanListsNamedDevicesOnceAndATapAddsTheConnectedLightToTheGroup() {
        found(FakeLight.MAC, "Lamp");
        found("AA:BB:CC:DD:EE:03", null);
        found("AA:BB:CC:DD:EE:04", "  ");
        // the same light heard again
        scanner().addScanResult(new ScanResult(FakeLight.device(FakeLight.MAC, "Lamp"), null, -60, 1L));
        found(MAC2, "Desk");
        DeviceListActivity page = openList();
        ViewGroup rows = page.findViewById(R.id.find_device_ll);
        // Of five results, only two become rows: Lamp and Desk, in the order found. The unnamed
        // result, the blank-named result and the repeated Lamp add no row.
        assertEquals(2, rows.getChildCount());
        assertEquals("Lamp", rowName(rows, 0));
        assertEquals("Desk", rowName(rows, 1));

        // Tapping the Lamp row and accepting the connection saves Lamp, under its scanned name, as
        // the only entry of group 0, and then closes the page.
        rows.getChildAt(0).performClick();
        FakeLight.idle();
        FakeLight.accept(FakeLight.MAC);
        assertEquals(1, group(0).size());
        assertEquals(FakeLight.MAC, group(0).get(0).getMac());
        assertEquals("Lamp", group(0).get(0).getDeviceName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aDeviceSavedInAnotherGroupIsNotAddedAgain() {
        // Lamp is saved only in the new second group, and the first group starts empty.
        saveGroups(null, new DeviceInfo("Lamp", FakeLight.MAC));
        found(FakeLight.MAC, "Lamp");
        DeviceListActivity page = openList();
        ViewGroup rows = page.findViewById(R.id.find_device_ll);
        rows.getChildAt(0).performClick();
        FakeLight.idle();
        FakeLight.accept(FakeLight.MAC);
        // Because another group already holds the light, group 0 stays empty and group 1 still has
        // exactly one entry.
        assertTrue(group(0).isEmpty());
        assertEquals(1, group(1).size());
        assertTrue(page.isFinishing());

        // the light now linked is not connected again
        int gatts = shadowOf(FakeLight.device(FakeLight.MAC, "Lamp")).getBluetoothGatts().size();
        // With Lamp already linked, a second tap shows the 当前已连接 toast and opens no new gatt, so
        // the count matches the count taken before.
        rows.getChildAt(0).performClick();
        FakeLight.idle();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("当前已连接", toast.getText().toString());
        assertEquals(gatts, shadowOf(FakeLight.device(FakeLight.MAC, "Lamp")).getBluetoothGatts().size());
    }

    /** Opens the saved device's detail page from the list, as a user does. */
    private DeviceDetailActivity openDetail(DeviceListActivity list) {
        ViewGroup saved = list.findViewById(R.id.before_device_ll);
        // Robolectric only records startActivity, so the recorded intent is checked for its target
        // and then launched through open.
        saved.getChildAt(0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(DeviceDetailActivity.class.getName(), intent.getComponent().getClassName());
        return open(DeviceDetailActivity.class, intent);
    }

    @Test
    public void savedDeviceOpensItsDetailWhichReconnects() {
        // Desk goes in group 0 and Lamp in the new group. The list shows only Desk, the device in
        // the group it was given.
        saveGroups(new DeviceInfo("Desk", MAC2), new DeviceInfo("Lamp", FakeLight.MAC));
        Hawk.put("autoSearch", false);
        DeviceListActivity list = openList();
        ViewGroup saved = list.findViewById(R.id.before_device_ll);
        assertEquals(1, saved.getChildCount());
        assertEquals("Desk", rowName(saved, 0));

        DeviceDetailActivity detail = openDetail(list);
        assertEquals("Desk", ((TextView) detail.findViewById(R.id.device_name)).getText().toString());
        // Connecting from the detail page links MAC2, makes it the manager's current mac and
        // closes the page.
        detail.findViewById(R.id.connect_ll).performClick();
        FakeLight.idle();
        BluetoothGatt gatt = FakeLight.accept(MAC2);
        assertTrue(shadowOf(gatt).isConnected());
        assertEquals(MAC2, MyApplication.getApplication().getBluetoothManager().getSunnyMac());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void deleteRemovesTheDeviceFromEveryGroupAndDropsTheCurrentLink() {
        DeviceInfo lamp = new DeviceInfo("Lamp", FakeLight.MAC);
        // The same DeviceInfo object sits in both groups, so the delete must clear it from each
        // one.
        saveGroups(lamp, lamp);
        Hawk.put("autoSearch", false);
        // Connecting before the pages open gives the delete a live link to drop.
        BluetoothGatt gatt = FakeLight.connect();
        DeviceListActivity list = openList();
        DeviceDetailActivity detail = openDetail(list);

        detail.findViewById(R.id.delete_ll).performClick();
        FakeLight.idle();
        assertTrue(group(0).isEmpty());
        assertTrue(group(1).isEmpty());
        assertEquals(0, ((ViewGroup) list.findViewById(R.id.before_device_ll)).getChildCount());
        assertFalse(shadowOf(gatt).isConnected());
        assertTrue(detail.isFinishing());
        // the link is gone and the deleted light is not reconnected
        assertEquals("", MyApplication.getApplication().getBluetoothManager().getSunnyMac());
        // A single gatt means no reconnect followed the drop.
        assertEquals(1, shadowOf(FakeLight.device(FakeLight.MAC, "Lamp")).getBluetoothGatts().size());

        // found again and tapped, it connects and is saved again
        found(FakeLight.MAC, "Lamp");
        // autoSearch was stored as false, so this click starts the scan that turns the new result
        // into a row.
        list.findViewById(R.id.switch_button).performClick();
        FakeLight.idle();
        ((ViewGroup) list.findViewById(R.id.find_device_ll)).getChildAt(0).performClick();
        FakeLight.idle();
        FakeLight.accept(FakeLight.MAC);
        // The light is saved in group 0 again and the list page closes.
        assertEquals(FakeLight.MAC, group(0).get(0).getMac());
        assertTrue(list.isFinishing());
    }
}
