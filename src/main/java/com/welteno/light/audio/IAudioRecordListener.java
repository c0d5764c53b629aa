package com.welteno.light.audio;

import android.net.Uri;

/**
 * Callbacks for a press-to-record flow; each pairs a recording event with a change to the tip
 * window, from initTipView through destroyTipView.
 */
public interface IAudioRecordListener {
    //初始化提示窗口
    void initTipView();

    //长按时显示提示窗口
    void onStartRecord();

    //上划时 提示放开可取消录音
    void setCancelTipView();

    //恢复提示窗口为初始状态
    void setRecordingTipView();

    //销毁提示窗口
    void destroyTipView();

    //麦克风输入大小更新 音量实时显示提示窗口
    void onAudioDBChanged(int db);

    //录音结束时保存文件的Uri和录音时长
    void onFinish(Uri musicURI, int seconds);

    //时长太短时提示窗口
    void setAudioShortTipView();

    //录音时长到规定时长时提示窗口
    void setTimeoutTipView(int counter);

    //录音过程中更新显示的录音时长
    void showRecordTime(int time);
}
