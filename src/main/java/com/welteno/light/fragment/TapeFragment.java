/*
 * Runs the recording page: it starts the application's recordManager, shows an animated bar wave
 * and an elapsed-time clock, and sends the microphone type, style, sensitivity and live sound
 * level to the device through bluetoothManager.setVoice. Clicks reach onClick, which changes
 * micType, micStyle or isStart and then calls the matching report method. While a recording runs,
 * two producers feed the main thread. A worker thread from postSound posts message 1 to
 * soundHandler about every 200 ms, and soundHandler forwards the application's sound size. A Timer
 * posts MSG_TIME to handler each second, and handler advances the clock. doStop tears both down,
 * and onDestroy calls it.
 */
package com.welteno.light.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.welteno.light.MyApplication;
import com.welteno.light.R;
import com.welteno.light.view.voicewaveview.VoiceWaveView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class TapeFragment extends BaseFragment {


    ImageView img_check_phone_microphone;
    ImageView img_check_out_microphone;
    VoiceWaveView voiceWaveView;
    TextView tv_time;
    CircleImageView iv_speak;
    TextView tv_style1;
    TextView tv_style2;
    TextView tv_style3;
    TextView tv_style4;
    SeekBar seekBar;
    TextView progressValue;
    ImageView leftImage;
    ImageView rightImage;
    /**
     * Choosing the outer microphone disables the seek bar and makes the speak button refuse to
     * start.
     */
    private int micType = 0;// 0内置麦克风  1外麦克风
    /**
     * Ranges 0 to 3, one value per style tab; the device receives it as micStyle + 1 in
     * reportMicType and reportMicStyle.
     */
    private int micStyle = 0;// 内置麦克风的样式
    /**
     * Set only in onProgressChanged, so it stays 0 until the seek bar first changes.
     */
    private int sensitivity = 0;//麦克风灵敏度
    /**
     * True from doStart until doStop; it gates timer ticks and picks the status value in
     * soundSizeChange.
     */
    private boolean isStart = false;
    /**
     * Replaced on every startTime, because a cancelled Timer cannot be scheduled again.
     */
    private Timer timer;
    TimerTask timerTask;
    /**
     * Seconds since the current start; startTime resets it and freshTime increments it.
     */
    private int time;


    @Override
    protected int setPageViewID() {
        return R.layout.fragment_tape_layout;
    }

    @Override
    protected void initView(View view) {
        // The views must be looked up before the listeners and initial styles below use them.
        img_check_phone_microphone = view.findViewById(R.id.img_check_phone_microphone);
        img_check_out_microphone = view.findViewById(R.id.img_check_out_microphone);
        voiceWaveView = view.findViewById(R.id.voiceWaveView);
        tv_time = view.findViewById(R.id.tv_time);
        iv_speak = view.findViewById(R.id.iv_speak);
        tv_style1 = view.findViewById(R.id.tv_style1);
        tv_style2 = view.findViewById(R.id.tv_style2);
        tv_style3 = view.findViewById(R.id.tv_style3);
        tv_style4 = view.findViewById(R.id.tv_style4);
        seekBar = view.findViewById(R.id.seek_bar);
        progressValue = view.findViewById(R.id.progress_value);
        leftImage = view.findViewById(R.id.left_image);
        rightImage = view.findViewById(R.id.right_image);


        img_check_phone_microphone.setOnClickListener(this);
        img_check_out_microphone.setOnClickListener(this);
        iv_speak.setOnClickListener(this);
        tv_style1.setOnClickListener(this);
        tv_style2.setOnClickListener(this);
        tv_style3.setOnClickListener(this);
        tv_style4.setOnClickListener(this);

        // Starts on the first style tab, highlighted with the same drawables and colours as the
        // tv_style1 branch of onClick.
        micStyle = 0;
        tv_style1.setBackgroundResource(R.drawable.shape_ffffff_20_corner);
        tv_style2.setBackgroundResource(R.drawable.shape_trans_20_corner);
        tv_style3.setBackgroundResource(R.drawable.shape_trans_20_corner);
        tv_style4.setBackgroundResource(R.drawable.shape_trans_20_corner);
        tv_style1.setTextColor(getResources().getColor(R.color.font_blue));
        tv_style2.setTextColor(getResources().getColor(R.color.font_white));
        tv_style3.setTextColor(getResources().getColor(R.color.font_white));
        tv_style4.setTextColor(getResources().getColor(R.color.font_white));

        // Both arrows share one icon, and rotating the left one 180 degrees makes them point in
        // opposite directions at rest.
        leftImage.setImageResource(R.mipmap.icon_left_white);
        leftImage.setRotation(180);
        rightImage.setImageResource(R.mipmap.icon_left_white);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so programmatic progress changes also update
                // sensitivity and send a report.
                progressValue.setText(progress + "%");
                sensitivity = seekBar.getProgress();
                reportSensitivity();
                // Direction comes from comparing with the previous progress. For example, 40 to 35
                // turns the left arrow blue and sets both rotations to 0. 35 to 50, or an
                // unchanged value, turns the right arrow blue and sets both rotations to 180.
                if (progress < preLightValue) {
                    leftImage.setImageResource(R.mipmap.icon_left_blue);
                    if (leftImage.getRotation() == 180) {
                        leftImage.setRotation(0);
                    }
                    rightImage.setImageResource(R.mipmap.icon_left_white);
                    if (rightImage.getRotation() == 180) {
                        rightImage.setRotation(0);
                    }
                } else {
                    leftImage.setImageResource(R.mipmap.icon_left_white);
                    if (leftImage.getRotation() == 0) {
                        leftImage.setRotation(180);
                    }
                    rightImage.setImageResource(R.mipmap.icon_left_blue);
                    if (rightImage.getRotation() == 0) {
                        rightImage.setRotation(180);
                    }
                }
                // Saved for the comparison on the next change.
                preLightValue = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release, both arrows go back to white and to their resting rotations (left
                // 180, right 0).
                leftImage.setImageResource(R.mipmap.icon_left_white);
                rightImage.setImageResource(R.mipmap.icon_left_white);
                if (leftImage.getRotation() == 0) {
                    leftImage.setRotation(180);
                }
                if (rightImage.getRotation() == 180) {
                    rightImage.setRotation(0);
                }

            }
        });
        // The listener only fires on changes, so the starting percentage is written here once.
        progressValue.setText(seekBar.getProgress() + "%");

        voiceWaveView.setLineColor(Color.parseColor("#34e4f7"));
        voiceWaveView.setLineWidth(25f);
        // Fills the wave with 28 flat bars before any recording starts.
        setTypeNormal();
        // Built here on the thread running initView, so postSound must not run before initView.
        // Each message 1 reads the application-wide sound size and passes it to soundSizeChange on
        // that thread.
        soundHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    LogUtils.dTag("handleMessage", MyApplication.getApplication().getmSoundSize());
                    soundSizeChange(MyApplication.getApplication().getmSoundSize());
                }
            }
        };
    }

    private Handler soundHandler;

    /**
     * Loop condition for the postSound worker. doStart sets it and doStop clears it; it is
     * volatile because the worker thread reads it.
     */
    private volatile boolean isHandlerRun = false;
    /** Numbers each postSound loop; only the latest one keeps running. */
    private volatile int soundRun;

    /**
     * The loop sleeps 200 ms and then posts, which gives about five sound reports per second. An
     * interrupt is only printed, and the loop then checks its condition again.
     */
    public void postSound() {
        final int run = ++soundRun;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each doStart starts a new thread; a loop from an earlier start sees a newer run
                // and ends, even when the flag is set again before it wakes.
                while (isHandlerRun && run == soundRun) {
                    try {
                        Thread.sleep(200);
                        Message msg = Message.obtain();
                        msg.what = 1;
                        soundHandler.sendMessage(msg);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
    }

    @Override
    protected void createViewInit(View view) {
    }

    private void initData() {
    }


    // 最初的设置状态
    private void setTypeNormal() {
        // 28 bars of height 20, the same count used by setTypeStyle.
        for (int i = 0; i < 28; i++) {
            voiceWaveView.addBody(20);
        }
    }

    /**
     * Each of the 28 bars gets a height from split to split + maxValue - 1. For example, (50, 20)
     * gives heights 20 to 69. maxValue must be positive or nextInt throws.
     */
    private void setTypeStyle(int maxValue, int split) {
        voiceWaveView.setDuration(150);
        for (int i = 0; i < 28; i++) {
            int random = new Random().nextInt(maxValue) + split;
            voiceWaveView.addBody(random);
        }
    }

    @Override
    public void onClick(View v) {
        // Switching back to the phone microphone only updates the icons and reports; it does not
        // start recording.
        if (v.getId() == R.id.img_check_phone_microphone) {
            if (micType == 0) {
                return;
            }
            micType = 0;
            img_check_phone_microphone.setImageResource(R.drawable.img_has_connect);
            img_check_out_microphone.setImageResource(R.drawable.img_no_connect);
            reportMicType();
        } else if (v.getId() == R.id.img_check_out_microphone) {
            if (micType == 1) {
                return;
            }
            // An active recording is stopped first, because the speak button refuses to start
            // while the outer microphone is selected.
            if (isStart) {
                doStop();
            }
            micType = 1;
            img_check_phone_microphone.setImageResource(R.drawable.img_no_connect);
            img_check_out_microphone.setImageResource(R.drawable.img_has_connect);
            reportMicType();
        } else if (v.getId() == R.id.iv_speak) {
            // The speak button toggles: doStart calls doStop when a recording is already running.
            if (micType == 1) {
                Toast.makeText(getActivity(), "外麦无法使用此功能", Toast.LENGTH_SHORT).show();
                return;
            }
            doStart();
            reportMicStyle();
        } else if (v.getId() == R.id.tv_style1) {
            // Clicking the tab that is already selected returns early, so no report is sent and
            // the wave is not rebuilt.
            if (micStyle == 0) {
                return;
            }
            micStyle = 0;
            tv_style1.setBackgroundResource(R.drawable.shape_ffffff_20_corner);
            tv_style2.setBackgroundResource(R.drawable.shape_trans_20_corner);
            tv_style3.setBackgroundResource(R.drawable.shape_trans_20_corner);
            tv_style4.setBackgroundResource(R.drawable.shape_trans_20_corner);
            tv_style1.setTextColor(getResources().getColor(R.color.font_blue));
            tv_style2.setTextColor(getResources().getColor(R.color.font_white));
            tv_style3.setTextColor(getResources().getColor(R.color.font_white));
            tv_style4.setTextColor(getResources().getColor(R.color.font_white));
            reportMicStyle();
            // updateWaveUI also starts the wave animation when no recording is running.
            updateWaveUI();
        } else if (v.getId() == R.id.tv_style2) {
            if (micStyle == 1) {
                return;
            }
            micStyle = 1;
            tv_style1.setBackgroundResource(R.drawable.shape_trans_20_corner);
            tv_style2.setBackgroundResource(R.drawable.shape_ffffff_20_corner);
            tv_style3.setBackgroundResource(R.drawable.shape_trans_20_corner);
            tv_style4.setBackgroundResource(R.drawable.shape_trans_20_corner);
            tv_style1.setTextColor(getResources().getColor(R.color.font_white));
            tv_style2.setTextColor(getResources().getColor(R.color.font_blue));
            tv_style3.setTextColor(getResources().getColor(R.color.font_white));
            tv_style4.setTextColor(getResources().getColor(R.color.font_white));
            updateWaveUI();
            reportMicStyle();
        } else if (v.getId() == R.id.tv_style3) {
            if (micStyle == 2) {
                return;
            }
            micStyle = 2;
            tv_style1.setBackgroundResource(R.drawable.shape_trans_20_corner);
            tv_style2.setBackgroundResource(R.drawable.shape_trans_20_corner);
            tv_style3.setBackgroundResource(R.drawable.shape_ffffff_20_corner);
            tv_style4.setBackgroundResource(R.drawable.shape_trans_20_corner);
            tv_style1.setTextColor(getResources().getColor(R.color.font_white));
            tv_style2.setTextColor(getResources().getColor(R.color.font_white));
            tv_style3.setTextColor(getResources().getColor(R.color.font_blue));
            tv_style4.setTextColor(getResources().getColor(R.color.font_white));
            updateWaveUI();
            reportMicStyle();
        } else if (v.getId() == R.id.tv_style4) {
            if (micStyle == 3) {
                return;
            }
            micStyle = 3;
            tv_style1.setBackgroundResource(R.drawable.shape_trans_20_corner);
            tv_style2.setBackgroundResource(R.drawable.shape_trans_20_corner);
            tv_style3.setBackgroundResource(R.drawable.shape_trans_20_corner);
            tv_style4.setBackgroundResource(R.drawable.shape_ffffff_20_corner);
            tv_style1.setTextColor(getResources().getColor(R.color.font_white));
            tv_style2.setTextColor(getResources().getColor(R.color.font_white));
            tv_style3.setTextColor(getResources().getColor(R.color.font_white));
            tv_style4.setTextColor(getResources().getColor(R.color.font_blue));
            updateWaveUI();
            reportMicStyle();
        }
    }

    /**
     * The first tick comes one second after the start and then one each second after that. The
     * task runs on the Timer's own thread, so it only posts MSG_TIME, and ticks are dropped once
     * isStart is false.
     */
    private void startTime() {
        Log.d("TapeFragment", "startTime");
        time = 0;
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (isStart) {
                    Message message = new Message();
                    message.what = MSG_TIME;
                    handler.sendMessage(message);
                }
            }
        };
        if (timer != null && timerTask != null) {
            timer.scheduleAtFixedRate(timerTask, 1000, 1000);
        }

    }

    /**
     * Cancelling stops further ticks, and the clock text goes back to zero.
     */
    private void stopTime() {
        if (timer != null && timerTask != null) {
            timer.cancel();
        }
        tv_time.setText("00:00:00");
    }

    DecimalFormat decimalFormat;
    private final int MSG_TIME = 0;

    /**
     * Runs on the thread of handler after each MSG_TIME.
     */
    private void freshTime() {
        time++;
        Log.d("TapeFragment", "freshTime========" + formatTime(time));
        tv_time.setText(formatTime(time));
    }

    /**
     * Splits the seconds into hours, minutes and seconds, each padded to two digits by the "00"
     * pattern. For example, 3725 gives 1, 125 / 60 = 2 and 5, so "01:02:05". Hours above 99 print
     * more digits.
     */
    private String formatTime(int time) {
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("00");
        }
        return decimalFormat.format(time / 3600) + ":" + decimalFormat.format((time % 3600) / 60) + ":" + decimalFormat.format(time % 60);
    }

    /**
     * Acts only while started, so calls from onDestroy or a microphone switch while idle change
     * nothing. Clearing isHandlerRun ends the sound loop. The wave is then stopped and rebuilt as
     * the 28 flat bars.
     */
    private void doStop() {
        if (isStart) {
            iv_speak.setImageResource(R.drawable.start_tape);
            isStart = false;
            stopTime();
            isReportStart();
            MyApplication.getApplication().recordManager.stop();
            isHandlerRun = false;
            MyApplication.getApplication().setVoiceUsing(false);
            voiceWaveView.stop();
            voiceWaveView.getBodyWaveList().clear();
            voiceWaveView.invalidate();
            setTypeNormal();
        }
    }

    /**
     * Closing the page while recording stops the recording, its timer and its reports.
     */
    @Override
    public void onDestroy() {
        doStop();
        super.onDestroy();
    }

    /**
     * Toggles between stopping and starting, based on isStart.
     */
    private void doStart() {
        if (isStart) {
            doStop();
        } else {
            MyApplication.getApplication().recordManager.start();
            // isHandlerRun must be true before postSound, or the new loop would exit at once.
            // isStart must be true before startTime, or its ticks would be dropped.
            isHandlerRun = true;
            MyApplication.getApplication().setVoiceUsing(true);
            iv_speak.setImageResource(R.drawable.stop_tape_red);
            isStart = true;
            postSound();
            startTime();
            isReportStart();

            updateWaveUI();
        }
    }

    /**
     * Rebuilds all bars from micStyle. Style 0 gives heights 20 to 69, style 1 gives 30 to 49,
     * style 2 gives 10 to 59 and style 3 gives 30 to 79. The animation then starts.
     */
    private void updateWaveUI() {
        voiceWaveView.getBodyWaveList().clear();
        if (micStyle == 0) {
            setTypeStyle(50, 20);
        } else if (micStyle == 1) {
            setTypeStyle(20, 30);
        } else if (micStyle == 2) {
            setTypeStyle(50, 10);
        } else if (micStyle == 3) {
            setTypeStyle(50, 30);
        }
        voiceWaveView.start();

    }

    /**
     * The first setVoice argument is 2 for the phone microphone and 1 for the outer one, followed
     * by 2, the current sensitivity and micStyle + 1. The seek bar is enabled only for the phone
     * microphone. Any non-zero response code shows a failure toast.
     */
    private void reportMicType() {
        if (micType == 0) {
            seekBar.setEnabled(true);
            bluetoothManager.setVoice(2, 2, sensitivity, micStyle + 1, new BleWriteResponse() {
                @Override
                public void onResponse(int code) {
                    if (code != 0) {
                        Toast.makeText(MyApplication.getContext(), "发送失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else if (micType == 1) {
            seekBar.setEnabled(false);
            bluetoothManager.setVoice(1, 2, sensitivity, micStyle + 1, new BleWriteResponse() {
                @Override
                public void onResponse(int code) {
                    if (code != 0) {
                        Toast.makeText(MyApplication.getContext(), "发送失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * With the phone microphone it sends type 1 and style 0; with the outer one it sends type 2
     * and micStyle + 1. For example, micStyle 2 under the outer microphone sends style 3. The
     * speak button only gets here with the phone microphone.
     */
    private void reportMicStyle() {
        int style = micStyle + 1;
        int type = 2;
        if (micType == 0) {
            type = 1;
            style = 0;
        }
        bluetoothManager.setVoice(1, type, sensitivity, style, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code != 0) {
                    Toast.makeText(MyApplication.getContext(), "发送失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sent only for the phone microphone, with style 0.
     */
    private void reportSensitivity() {
        if (micType == 0) {
            bluetoothManager.setVoice(1, 2, sensitivity, 0, new BleWriteResponse() {
                @Override
                public void onResponse(int code) {
                    if (code != 0) {
                        Toast.makeText(MyApplication.getContext(), "发送失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Status is 1 while recording and 2 otherwise, and the raw sound value is passed through.
     * Nothing is sent while the outer microphone is selected.
     */
    private void soundSizeChange(int sound) {
        if (micType == 0) {
            int status = 2;
            if (isStart) {
                status = 1;
            }
            bluetoothManager.setVoice(status, 1, sound, 0, new BleWriteResponse() {
                @Override
                public void onResponse(int code) {
                    if (code != 0) {
                        Toast.makeText(MyApplication.getContext(), "发送失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    private void isReportStart() {

    }

    /**
     * Last seek bar progress seen. It starts at 0, so the first increase lights the right arrow.
     */
    private int preLightValue = 0;

    /**
     * Created when the fragment is constructed and bound to that thread's looper. It turns timer
     * ticks into freshTime calls.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_TIME) {
                freshTime();
            }
        }
    };
}
