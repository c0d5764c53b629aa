// Stand-in for the BLE library's BluetoothUtils (not served by any registry here): a small
// replacement written for this project from its callers; broadcasts on the application context
// that BluetoothClient was given.
package com.inuker.bluetooth.library.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public class BluetoothUtils {
    private static Context context;

    /** Called by BluetoothClient with the context it was given. */
    public static void setContext(Context c) {
        context = c.getApplicationContext();
    }

    public static void sendBroadcast(Intent intent) {
        context.sendBroadcast(intent);
    }

    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static void unregisterReceiver(BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }
}
