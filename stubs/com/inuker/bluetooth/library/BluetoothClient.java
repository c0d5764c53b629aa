// Stand-in for the BLE library's BluetoothClient (not served by any registry here): a small working
// replacement written for this project from its callers. It drives Android's BluetoothAdapter,
// BluetoothLeScanner and BluetoothGatt; every callback reaches the caller on the main thread.
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.BluetoothUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BluetoothClient {
    private static final int STATUS_DISCONNECTED = 32;

    private final Context context;
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final Handler handler = new Handler(Looper.getMainLooper());
    // Touched only on the main thread: GATT callbacks are posted there first.
    private final Map<String, Link> links = new HashMap<>();
    private final Map<String, List<BleConnectStatusListener>> statusListeners = new HashMap<>();

    private SearchResponse searchResponse;
    private List<SearchRequest.Step> steps;
    private int stepIndex;
    private Runnable stopStep;
    private final Runnable nextStep = () -> {
        stopStep.run();
        runStep(stepIndex + 1);
    };

    public BluetoothClient(Context context) {
        this.context = context.getApplicationContext();
        BluetoothUtils.setContext(context);
    }

    public boolean isBluetoothOpened() {
        return adapter.isEnabled();
    }

    public void openBluetooth() {
        adapter.enable();
    }

    public void registerBluetoothStateListener(final BluetoothStateListener listener) {
        BluetoothUtils.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                if (state == BluetoothAdapter.STATE_ON) {
                    listener.onBluetoothStateChanged(true);
                } else if (state == BluetoothAdapter.STATE_OFF) {
                    listener.onBluetoothStateChanged(false);
                }
            }
        }, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    /** Runs the request's steps one after another; a search already running is canceled first. */
    public void search(SearchRequest request, final SearchResponse response) {
        stopSearch();
        searchResponse = response;
        steps = request.getSteps();
        handler.post(response::onSearchStarted);
        runStep(0);
    }

    public void stopSearch() {
        if (searchResponse == null) {
            return;
        }
        handler.removeCallbacks(nextStep);
        stopStep.run();
        final SearchResponse response = searchResponse;
        searchResponse = null;
        handler.post(response::onSearchCanceled);
    }

    private void runStep(int index) {
        final SearchResponse response = searchResponse;
        stepIndex = index;
        if (index >= steps.size()) {
            searchResponse = null;
            handler.post(response::onSearchStopped);
            return;
        }
        SearchRequest.Step step = steps.get(index);
        if (step.le) {
            final BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
            final ScanCallback callback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    found(response, result.getDevice());
                }
            };
            stopStep = () -> scanner.stopScan(callback);
            scanner.startScan(callback);
        } else {
            final BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    found(response, (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
                }
            };
            stopStep = () -> {
                adapter.cancelDiscovery();
                BluetoothUtils.unregisterReceiver(receiver);
            };
            BluetoothUtils.registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
            adapter.startDiscovery();
        }
        handler.postDelayed(nextStep, step.duration);
    }

    private void found(final SearchResponse response, final BluetoothDevice device) {
        handler.post(() -> response.onDeviceFounded(new SearchResult(device)));
    }

    /** A link still open to the same mac is closed first, so its GATT client is not leaked. */
    public void connect(String mac, BleConnectResponse response) {
        disconnect(mac);
        Link link = new Link(mac, response);
        links.put(mac, link);
        link.gatt = adapter.getRemoteDevice(mac).connectGatt(context, false, link);
    }

    /** Closing a link that had connected tells the listeners registered for mac when the post runs. */
    public void disconnect(final String mac) {
        Link link = links.remove(mac);
        if (link != null) {
            link.gatt.disconnect();
            link.gatt.close();
            if (link.ready) {
                handler.post(() -> tellDisconnected(mac));
            }
        }
    }

    private void tellDisconnected(String mac) {
        List<BleConnectStatusListener> list = statusListeners.get(mac);
        if (list != null) {
            // A copy: a listener may unregister itself while being told.
            for (BleConnectStatusListener l : new ArrayList<>(list)) {
                // Listeners hear only disconnects here; the library also reports STATUS_CONNECTED
                // on connecting.
                l.onConnectStatusChanged(mac, STATUS_DISCONNECTED);
            }
        }
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = statusListeners.get(mac);
        if (list == null) {
            list = new ArrayList<>();
            statusListeners.put(mac, list);
        }
        list.add(listener);
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = statusListeners.get(mac);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void writeNoRsp(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        Link link = links.get(mac);
        BluetoothGattService s = link != null && link.ready ? link.gatt.getService(service) : null;
        BluetoothGattCharacteristic c = s != null ? s.getCharacteristic(character) : null;
        boolean ok = false;
        if (c != null) {
            int type = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
            c.setWriteType(type);
            if (Build.VERSION.SDK_INT >= 33) {
                ok = link.gatt.writeCharacteristic(c, value, type) == BluetoothStatusCodes.SUCCESS;
            } else {
                ok = c.setValue(value) && link.gatt.writeCharacteristic(c);
            }
        }
        int code = ok ? 0 : -1;
        handler.post(() -> response.onResponse(code));
    }

    /** One GATT link; its callbacks are handed to the main thread, where links is kept. */
    private class Link extends BluetoothGattCallback {
        final String mac;
        final BleConnectResponse response;
        BluetoothGatt gatt;
        boolean ready;

        Link(String mac, BleConnectResponse response) {
            this.mac = mac;
            this.response = response;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            handler.post(() -> {
                if (links.get(mac) != this) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                    links.remove(mac);
                    gatt.close();
                    if (!ready) {
                        response.onResponse(-1, null);
                    } else {
                        tellDisconnected(mac);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> {
                if (links.get(mac) != this) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    ready = true;
                    response.onResponse(0, new BleGattProfile(gatt.getServices()));
                } else {
                    links.remove(mac);
                    gatt.disconnect();
                    gatt.close();
                    response.onResponse(-1, null);
                }
            });
        }
    }
}
