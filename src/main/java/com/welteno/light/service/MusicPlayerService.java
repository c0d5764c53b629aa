package com.welteno.light.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.inuker.bluetooth.library.utils.BluetoothUtils;
import com.welteno.light.receiver.PlayerManagerReceiver;

/**
 * Keeps the music player alive: it only holds the receiver that answers the player action.
 */
public class MusicPlayerService extends Service {

    public static final String PLAYER_MANAGER_ACTION = "com.welteno.light.service.MusicPlayerService.player.action";
    private PlayerManagerReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new PlayerManagerReceiver(this);
        BluetoothUtils.registerReceiver(receiver, new IntentFilter(PLAYER_MANAGER_ACTION));
    }

    @Override
    public void onDestroy() {
        BluetoothUtils.unregisterReceiver(receiver);
        receiver.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
