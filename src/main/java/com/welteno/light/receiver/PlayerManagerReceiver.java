package com.welteno.light.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.inuker.bluetooth.library.utils.BluetoothUtils;
import com.welteno.light.fragment.MusicFragment;
import com.welteno.light.tool.MyMusicUtil;

import java.io.IOException;

/**
 * Plays the songs on the player action's "cmd": 2 play ("path": that file from its start, none:
 * resume), 3 pause, 4 stop, 5 seek to "current" (ms). Every change is broadcast to the play bar.
 */
public class PlayerManagerReceiver extends BroadcastReceiver {

    private static final String TAG = "PlayerManagerReceiver";
    /**
     * 0 stop, 1 play, 2 pause. 3 (run) is only sent in the once-a-second updates while playing.
     */
    public static int status = 0;

    private final Context context;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String path;

    private final Runnable runUpdate = new Runnable() {
        @Override
        public void run() {
            if (status == 1) {
                sendUpdate(3);
                handler.postDelayed(this, 1000);
            }
        }
    };

    public PlayerManagerReceiver(Context context) {
        this.context = context;
        // A new player has nothing loaded yet.
        status = 0;
        // Mode 1 repeats the song; any other mode goes on to the next one.
        mediaPlayer.setOnCompletionListener(mp -> {
            if (MyMusicUtil.getIntShared("mode") == 1) {
                play(path);
            } else {
                MyMusicUtil.playNextMusic(this.context);
            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getIntExtra("cmd", 0)) {
            case 2:
                if (intent.getStringExtra("path") != null) {
                    play(intent.getStringExtra("path"));
                } else if (status == 2) {
                    mediaPlayer.start();
                    setStatus(1);
                }
                break;
            case 3:
                if (status == 1) {
                    mediaPlayer.pause();
                    setStatus(2);
                }
                break;
            case 4:
                mediaPlayer.reset();
                setStatus(0);
                break;
            case 5:
                if (status == 1 || status == 2) {
                    mediaPlayer.seekTo(intent.getIntExtra("current", 0));
                    sendUpdate(status);
                }
                break;
            default:
                break;
        }
    }

    private void play(String path) {
        this.path = path;
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (IOException e) {
            Log.e(TAG, "play: " + path, e);
            mediaPlayer.reset();
            setStatus(0);
            return;
        }
        mediaPlayer.start();
        setStatus(1);
    }

    private void setStatus(int newStatus) {
        status = newStatus;
        sendUpdate(newStatus);
        handler.removeCallbacks(runUpdate);
        if (newStatus == 1) {
            handler.postDelayed(runUpdate, 1000);
        }
    }

    private void sendUpdate(int sendStatus) {
        Intent intent = new Intent(MusicFragment.ACTION_UPDATE_UI_PlayBar);
        intent.putExtra("status", sendStatus);
        intent.putExtra("current", status == 0 ? 0 : mediaPlayer.getCurrentPosition());
        intent.putExtra("duration", status == 0 ? 0 : mediaPlayer.getDuration());
        BluetoothUtils.sendBroadcast(intent);
    }

    /**
     * Stops playback for good; the service calls this when it ends.
     */
    public void release() {
        handler.removeCallbacks(runUpdate);
        mediaPlayer.release();
        status = 0;
    }
}
