package com.welteno.light.tool;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.inuker.bluetooth.library.utils.BluetoothUtils;
import com.welteno.light.MyApplication;
import com.welteno.light.database.DBManager;
import com.welteno.light.service.MusicPlayerService;

import java.util.List;

/**
 * Music settings ("id" of the current song, "mode" 1 = repeat one) and next/previous.
 */
public class MyMusicUtil {

    private static SharedPreferences preferences() {
        return MyApplication.getContext().getSharedPreferences("music", Context.MODE_PRIVATE);
    }

    /**
     * An absent key reads -1.
     */
    public static int getIntShared(String key) {
        return preferences().getInt(key, -1);
    }

    public static void setShared(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public static void playNextMusic(Context context) {
        playMusicAt(context, 1);
    }

    public static void playPreMusic(Context context) {
        playMusicAt(context, -1);
    }

    /**
     * Moves "id" by step in the ordered song list, wrapping at both ends, and plays that song. With
     * no current song, next starts at the first song and previous at the last.
     */
    private static void playMusicAt(Context context, int step) {
        List<List<String>> list = DBManager.getInstance(context).getMusicList();
        if (list.isEmpty()) {
            return;
        }
        int id = getIntShared("id");
        int index = step > 0 ? -1 : list.size();
        for (int i = 0; i < list.size(); i++) {
            if (Integer.parseInt(list.get(i).get(0)) == id) {
                index = i;
            }
        }
        List<String> music = list.get((index + step + list.size()) % list.size());
        setShared("id", Integer.parseInt(music.get(0)));
        Intent intent = new Intent(MusicPlayerService.PLAYER_MANAGER_ACTION);
        intent.putExtra("cmd", 2);
        intent.putExtra("path", music.get(3));
        BluetoothUtils.sendBroadcast(intent);
    }
}
