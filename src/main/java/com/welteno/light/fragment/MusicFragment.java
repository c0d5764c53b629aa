/*
 * Drives a music player screen: it reads the current track id and play mode from shared settings,
 * sends play, pause and seek commands to the player as broadcasts, and redraws its title, play
 * button, seek bar and time labels from status broadcasts. While playback runs, a background loop
 * posts a message every 200 ms, and the main-thread handler sends the application's current sound
 * level through bluetoothManager as a BLE write. The isHandlerRun flag is shared by play(),
 * onHiddenChanged, onDestroy and that loop, and soundRun keeps only the newest loop alive.
 * initView must run first, since it binds the views, the database, the receiver and the handler
 * that later calls use.
 */
package com.welteno.light.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.utils.BluetoothUtils;
import com.welteno.light.MyApplication;
import com.welteno.light.R;
import com.welteno.light.database.DBManager;
import com.welteno.light.receiver.PlayerManagerReceiver;
import com.welteno.light.tool.CustomAttrValueUtil;
import com.welteno.light.tool.Event;
import com.welteno.light.tool.MyMusicUtil;
import com.welteno.light.view.PlayingPopWindow;

import java.util.Locale;

public class MusicFragment extends BaseFragment {

    private static final String TAG = "MusicFragment";
    TextView tvMusicName;
    ImageView ivHead;
    TextView tvCurrentTime;
    SeekBar seekBar;
    TextView tvTotalTime;
    ImageView ivLoop;
    ImageView ivLast;
    ImageView ivPlay;
    ImageView ivNext;
    ImageView ivList;
    LinearLayout musicRootView;
    private DBManager dbManager;
    /**
     * Playback position and track length from the last status broadcast, which formatTime treats
     * as milliseconds; duration defaults to 100 when a broadcast omits it.
     */
    private int current;
    private int duration;
    private PlayReceiver mReceiver;
    /**
     * Last seek bar position. It is updated on every progress change, including ones set by
     * PlayReceiver, and is sent as the seek target when the user lets go.
     */
    private int mProgress;

    /**
     * Read by the postSound thread, hence volatile. Setting it false ends every loop at its next
     * check, within about 200 ms.
     */
    private volatile boolean isHandlerRun = false;
    private Handler soundHandler;
    /** Numbers each postSound loop; only the latest one keeps running. */
    private volatile int soundRun;

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {

    }

    @Override
    protected int setPageViewID() {
        return R.layout.fragment_music_layout;
    }

    @Override
    protected void initView(View view) {
        tvMusicName = view.findViewById(R.id.tv_music_name);
        ivHead = view.findViewById(R.id.iv_head);
        tvCurrentTime = view.findViewById(R.id.tv_current_time);
        seekBar = view.findViewById(R.id.seek_bar);
        tvTotalTime = view.findViewById(R.id.tv_total_time);
        ivLoop = view.findViewById(R.id.iv_loop);
        ivLast = view.findViewById(R.id.iv_last);
        ivPlay = view.findViewById(R.id.iv_play);
        ivNext = view.findViewById(R.id.iv_next);
        ivList = view.findViewById(R.id.iv_list);
        ivLoop.setOnClickListener(this::onViewClicked);
        ivLast.setOnClickListener(this::onViewClicked);
        ivPlay.setOnClickListener(this::onViewClicked);
        ivNext.setOnClickListener(this::onViewClicked);
        ivList.setOnClickListener(this::onViewClicked);
        musicRootView = view.findViewById(R.id.music_root_view);
        // dbManager must be set before initTitle, which reads track info from it. register comes
        // last, so broadcasts arrive only after the views are bound.
        dbManager = DBManager.getInstance(getActivity());
        initPlayMode();
        initTitle();
        initPlayIv();
        register();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and for setProgress from PlayReceiver alike. initTime
                // redraws from the current and duration fields, not from this progress value.
                mProgress = progress;
                initTime();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //当不再拖动时，UI通知Service跳转到相应位置播放
                if (MyMusicUtil.getIntShared("id") == -1) {
                    // With no stored track (id -1), the seek becomes cmd 4 plus a toast.
                    Intent intent = new Intent("com.welteno.light.service.MusicPlayerService.player.action");
                    intent.putExtra("cmd", 4);
                    BluetoothUtils.sendBroadcast(intent);
                    Toast.makeText(getActivity(), "歌曲不存在", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent("com.welteno.light.service.MusicPlayerService.player.action");
                    // cmd 5 carries mProgress as the target. Its units match duration because
                    // PlayReceiver sets the seek bar max to duration.
                    intent.putExtra("cmd", 5);
                    intent.putExtra("current", mProgress);
                    BluetoothUtils.sendBroadcast(intent);
                }

            }
        });

        // Created without a looper argument, so it binds to the looper of the thread running
        // initView. reportVoiceDb therefore runs there, not on the postSound thread.
        soundHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 1 is the only message postSound sends. It reports the sound level the
                // application holds at that moment.
                if (msg.what == 1) {
                    LogUtils.dTag("handleMessage", MyApplication.getApplication().getmSoundSize());
                    reportVoiceDb(MyApplication.getApplication().getmSoundSize());
                }
            }
        };


    }


    /**
     * Starts a background loop that posts what=1 every 200 ms, about five volume reports per
     * second, until isHandlerRun is false. Each call starts another thread and ends the one
     * before it, so repeated calls while the flag stays true never run loops side by side.
     */
    public void postSound() {
        // Claiming a new number makes any older loop see run != soundRun and exit at its next
        // check.
        final int run = ++soundRun;
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The flag is checked before each sleep. The first message is sent about 200 ms
                // after start, and a loop stopped mid-sleep still sends one last message.
                while (isHandlerRun && run == soundRun) {
                    try {
                        Thread.sleep(200);
                        Message message = Message.obtain();
                        message.what = 1;
                        soundHandler.sendMessage(message);
                    } catch (InterruptedException e) {
                        // An interrupt is only logged; the loop keeps going while its conditions
                        // hold.
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Tints the progress layer with the theme's colorPrimary, falling back to bg_white. The casts
     * expect a layer list whose progress layer is a ScaleDrawable around a GradientDrawable. Any
     * other drawable shape throws, the exception is caught, and the color stays unchanged.
     */
    private void setSeekBarBg() {
        try {

            int colorValue = CustomAttrValueUtil.getAttrColorValue(R.attr.colorPrimary, R.color.bg_white, getActivity());
            LayerDrawable drawable = (LayerDrawable) seekBar.getProgressDrawable();
            ScaleDrawable progressLayer = (ScaleDrawable) drawable.findDrawableByLayerId(android.R.id.progress);
            GradientDrawable progressShape = (GradientDrawable) progressLayer.getDrawable();
            progressShape.setColor(colorValue);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initPlayMode() {
        int mode = MyMusicUtil.getIntShared("mode");
        // A missing mode (-1) shows as image level 0. Any other stored value is used as the level
        // directly.
        if (mode == -1) {
            mode = 0;
        }
        ivLoop.setImageLevel(mode);
    }

    private void initTitle() {
        int id = MyMusicUtil.getIntShared("id");
        if (id == -1) {
            tvMusicName.setText("当前没有可播放的音乐");
        } else {
            // Track info is looked up twice, and its entries 1 and 2 are joined with a hyphen.
            tvMusicName.setText(dbManager.getMusicInfo(id).get(1) + "-" + dbManager.getMusicInfo(id).get(2));
            //Todo 专辑图片

        }
    }

    /**
     * Toggles only between -1 and 1, writing the new value back; any other stored mode is left as
     * is and just redrawn. Because initPlayMode maps -1 to 0, the icon alternates between levels 0
     * and 1.
     */
    private void switchPlayMode() {
        int mode = MyMusicUtil.getIntShared("mode");
        if (mode == -1) {
            mode = 1;
            MyMusicUtil.setShared("mode", mode);
        } else if (mode == 1) {
            mode = -1;
            MyMusicUtil.setShared("mode", mode);
        }
        initPlayMode();
    }

    private void initTime() {
        tvCurrentTime.setText(formatTime(current));
        tvTotalTime.setText(formatTime(duration));

    }

    private String formatTime(long millis) {
        return formatTime("mm:ss", millis);
    }

    /**
     * Minutes are not wrapped into hours. 125000 ms gives m=2 and s=5, so "02:05"; 3725000 ms
     * gives "62:05". The mm and ss tokens are replaced in that order, and other text in the
     * pattern is kept.
     */
    public static String formatTime(String pattern, long millis) {
        int m = (int) (millis / (60 * 1000));
        int s = (int) ((millis / 1000) % 60);
        String mm = String.format(Locale.getDefault(), "%02d", m);
        String ss = String.format(Locale.getDefault(), "%02d", s);
        return pattern.replace("mm", mm).replace("ss", ss);
    }

    @Override
    public void receiveEvent(Event event) {

    }

    @Override
    public void onClick(View view) {

    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_loop:
                switchPlayMode();
                break;
            case R.id.iv_last:
                MyMusicUtil.playPreMusic(getActivity());
                break;
            case R.id.iv_play:
                play();
                break;
            case R.id.iv_next:
                MyMusicUtil.playNextMusic(getActivity());
                break;
            case R.id.iv_list:
                showPopFormBottom();
                break;
            default:
                break;
        }
    }

    public void showPopFormBottom() {
        PlayingPopWindow popView = new PlayingPopWindow(getActivity());
        popView.showAtLocation(musicRootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dims the host window to 70% opacity while the popup is shown. The dismiss listener sets
        // it back to 1 so the screen is not left dimmed.
        WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
        attributes.alpha = 0.7f;
        getActivity().getWindow().setAttributes(attributes);
        popView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams restored = getActivity().getWindow().getAttributes();
                restored.alpha = 1f;
                getActivity().getWindow().setAttributes(restored);

            }
        });
    }

    /**
     * Chooses the command from the static PlayerManagerReceiver.status rather than from the button
     * state, and starts or stops the recorder and the sound loop to match.
     */
    private void play() {
        int id = MyMusicUtil.getIntShared("id");
        // Ids -1 and 0 both count as no track. The method broadcasts cmd 4 on the
        // start_mediaplayer action, shows a toast and returns without touching the recorder or the
        // loop.
        if (id == -1 || id == 0) {

            dbManager.getFirstId(-1);
            Intent intent = new Intent("com.welteno.light.start_mediaplayer");
            intent.putExtra("cmd", 4);
            BluetoothUtils.sendBroadcast(intent);
            Toast.makeText(MyApplication.getContext(), "歌曲不存在", Toast.LENGTH_SHORT).show();

            return;
        }

        // 2: paused, 1: playing
        if (PlayerManagerReceiver.status == 2) {
            // Exceptions are swallowed so the broadcast below still goes out. If
            // recordManager.start() throws, isHandlerRun and postSound are skipped for this press.
            try {

                // The recorder is left alone when the application reports voice as already in use.
                if (!MyApplication.getApplication().isVoiceUsing()) {
                    MyApplication.getApplication().recordManager.start();
                }
                isHandlerRun = true;
                postSound();

            } catch (Exception e) {
            }

            Intent intent = new Intent("com.welteno.light.service.MusicPlayerService.player.action");
            intent.putExtra("cmd", 2);
            BluetoothUtils.sendBroadcast(intent);

        } else if (PlayerManagerReceiver.status == 1) {

            try {

                if (!MyApplication.getApplication().isVoiceUsing()) {
                    MyApplication.getApplication().recordManager.stop();
                }
                isHandlerRun = false;
            } catch (Exception e) {
            }

            // cmd 3 is also what onHiddenChanged sends when the screen hides during playback.
            Intent intent = new Intent("com.welteno.light.service.MusicPlayerService.player.action");
            intent.putExtra("cmd", 3);
            BluetoothUtils.sendBroadcast(intent);
        } else {


            // Reached for stop, run or any other status. The track path is looked up and sent with
            // cmd 2, unlike the paused branch, which sends cmd 2 without a path.
            try {
                if (!MyApplication.getApplication().isVoiceUsing()) {
                    MyApplication.getApplication().recordManager.start();
                }
                isHandlerRun = true;
                postSound();

            } catch (Exception e) {
            }
            String path = dbManager.getMusicPath(id);

            Intent intent = new Intent("com.welteno.light.service.MusicPlayerService.player.action");
            intent.putExtra("cmd", 2);
            intent.putExtra("path", path);
            Log.i(TAG, "onClick: path = " + path);
            BluetoothUtils.sendBroadcast(intent);
        }
    }

    /**
     * Sets the button from the static status once at startup: 1 and 3 select it, 0 and 2 clear it,
     * and other values leave it unchanged. Later changes come through PlayReceiver.
     */
    private void initPlayIv() {
        switch (PlayerManagerReceiver.status) {
            case 0: // stop
                ivPlay.setSelected(false);
                break;
            case 2: // pause
                ivPlay.setSelected(false);
                break;
            case 3: // run
                ivPlay.setSelected(true);
            case 1: // play
                ivPlay.setSelected(true);
                break;
            default:
                break;
        }
    }

    //注册广播,更新UI
    private void register() {
        // Registered through BluetoothUtils; onDestroy removes it through unRegister.
        mReceiver = new PlayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_UPDATE_UI_PlayBar);
        BluetoothUtils.registerReceiver(mReceiver, filter);
    }

    private void unRegister() {
        if (mReceiver != null) {
            BluetoothUtils.unregisterReceiver(mReceiver);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegister();
        // Ends the sound loop at its next check, so it stops posting to this fragment's handler.
        isHandlerRun = false;
    }

    public static final String ACTION_UPDATE_UI_PlayBar = "com.welteno.light.fragment.PlayBarFragment:action_update_ui_broad_cast";

    //接受广播更改UI
    class PlayReceiver extends BroadcastReceiver {
        int status;

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: ");
            // The title is re-read from shared settings on every broadcast, so a track change
            // shows even without a status change.
            initTitle();

            status = intent.getIntExtra("status", 0);
            current = intent.getIntExtra("current", 0);
            // Missing extras default to status 0, current 0 and duration 100.
            duration = intent.getIntExtra("duration", 100);
            switch (status) {
                case 0: // stop
                    ivPlay.setSelected(false);
                    break;
                case 2: // pause
                    ivPlay.setSelected(false);
                    break;
                case 1: // play
                    ivPlay.setSelected(true);
                    break;
                case 3: // run
                    ivPlay.setSelected(true);
                    // Only the run status moves the seek bar. setProgress fires onProgressChanged,
                    // which updates mProgress and the time labels.
                    seekBar.setMax(duration);
                    seekBar.setProgress(current);
                    // The music stream volume is read only for a log line.
                    AudioManager mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                    int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    Log.d("fff", "current :" + volume);
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public Boolean isRegisterEventBus() {
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Acts only when hidden during playback (status 1). It sends the same cmd 3 as play() does
        // and ends the sound loop.
        if (hidden && PlayerManagerReceiver.status == 1) {
            Intent intent = new Intent("com.welteno.light.service.MusicPlayerService.player.action");
            intent.putExtra("cmd", 3);
            BluetoothUtils.sendBroadcast(intent);

            isHandlerRun = false;
        }
    }


    //接受广播更改UI
    class HomeReceiver extends BroadcastReceiver {
        int status;

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: ");

            // Uses the same extras and defaults as PlayReceiver, but here a stop also resets the
            // seek bar to 0, and the title is not refreshed.
            status = intent.getIntExtra("status", 0);
            current = intent.getIntExtra("current", 0);
            duration = intent.getIntExtra("duration", 100);
            switch (status) {

                case 0:
                    Log.d(TAG, "onReceive: STATUS_STOP");
                    ivPlay.setSelected(false);
                    seekBar.setProgress(0);
                    break;
                case 2:
                    Log.d(TAG, "onReceive: STATUS_PAUSE");
                    ivPlay.setSelected(false);
                    break;
                case 1:
                    Log.d(TAG, "onReceive: STATUS_PLAY");
                    ivPlay.setSelected(true);
                    break;
                case 3:
                    Log.d(TAG, "onReceive: STATUS_RUN");
                    ivPlay.setSelected(true);
                    seekBar.setMax(duration);
                    seekBar.setProgress(current);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void createViewInit(View view) {

    }

    /*
    上报音量
     */
    private void reportVoiceDb(int s) {
        // Called from soundHandler on each what=1 message, about five times a second while the
        // loop runs, so a failing link can raise a toast for each failed write.
        bluetoothManager.setMusic(s, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                // Any nonzero response code counts as a failed write.
                if (code != 0) {
                    Toast.makeText(MyApplication.getContext(), "发送失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
