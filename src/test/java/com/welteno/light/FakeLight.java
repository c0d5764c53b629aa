package com.welteno.light;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/** Plays the light through Robolectric's Bluetooth shadows: it answers the app's connect and keeps what it is sent. */
public final class FakeLight {
    /**
     * connect() uses this address, and tests look up its link with latestGatt.
     */
    public static final String MAC = "AA:BB:CC:DD:EE:01";
    /**
     * The light offers only this service, holding only the write characteristic below, with
     * write-without-response.
     */
    static final UUID SERVICE = UUID.fromString("0000FEDB-0000-1000-8000-00805F9B34FB");
    static final UUID WRITE = UUID.fromString("0000FED2-0000-1000-8000-00805F9B34FB");

    private FakeLight() {
    }

    /** The phone's adapter, switched on. */
    public static BluetoothAdapter adapter() {
        // The adapter is switched on at every call, so callers need not order their setup.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        return adapter;
    }

    /** A light nearby with the given name. */
    public static BluetoothDevice device(String mac, String name) {
        BluetoothDevice device = adapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        return device;
    }

    /** Connects the app to the light through its own BluetoothManager; returns the link. */
    public static BluetoothGatt connect() {
        // The adapter must be on before the app asks to connect.
        adapter();
        MyApplication.getApplication().getBluetoothManager().connectBluetoothDevice(MAC);
        idle();
        return accept(MAC);
    }

    /** The light at mac answers the app's latest connect with its FEDB service. */
    public static BluetoothGatt accept(String mac) {
        // Only the newest link is answered, so after a reconnect an earlier link is left alone.
        BluetoothGatt gatt = latestGatt(mac);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        // The service is registered before the connection is reported, so a discovery started on
        // connect finds it.
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(mac);
        idle();
        return gatt;
    }

    public static BluetoothGatt latestGatt(String mac) {
        List<BluetoothGatt> gatts = shadowOf(adapter().getRemoteDevice(mac)).getBluetoothGatts();
        // This throws if the app never opened a link to mac.
        return gatts.get(gatts.size() - 1);
    }

    /** The last frame the light received, or null. */
    public static byte[] lastFrame(BluetoothGatt gatt) {
        // Only the latest write is kept here. To check a sequence, look after each send.
        return shadowOf(gatt).getLatestWrittenBytes();
    }

    /** The phone's microphone hears a steady tone, about 20 ms per buffer. */
    public static void steadyMicrophone() {
        ShadowAudioRecord.setSourceProvider(r -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    // The sleep paces reads at about 20 ms. An interrupt returns 0 samples so the
                    // reading thread can stop.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return 0;
                }
                // Every sample is 1000, so each buffer's RMS is 1000.
                Arrays.fill(data, offset, offset + size, (short) 1000);
                return size;
            }
        });
    }

    public static void idle() {
        // This runs only tasks already due. Delayed ones need a clock advance (idleFor).
        shadowOf(Looper.getMainLooper()).idle();
    }
}
