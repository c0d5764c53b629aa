/*
 * Sets up process-wide state when the app starts. It configures the audio recorder so that only
 * its live sound level is kept, creates the shared BluetoothManager and starts the music service.
 * It then writes a default value into Hawk storage for each expected key that is missing. The
 * static context and application references are assigned in onCreate, so getContext and
 * getApplication return null until then. Other classes read the recorder's latest sound level and
 * a voice-in-use flag through the instance getters and setters.
 */
package com.welteno.light;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.orhanobut.hawk.Hawk;
import com.welteno.light.entity.AlertBean;
import com.welteno.light.entity.GroupInfo;
import com.welteno.light.service.MusicPlayerService;
import com.welteno.light.tool.BluetoothManager;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application {
    private BluetoothManager bluetoothManager;
    public RecordManager recordManager;
    private static Context context;
    private static MyApplication application;
    /**
     * Holds the latest level reported by the recorder's sound-size callback and stays 0 until the
     * first report arrives.
     */
    private int mSoundSize = 0;
    /**
     * Changed only through setVoiceUsing; nothing in this class sets it.
     */
    private boolean isVoiceUsing = false;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        application=this;


        //声音相关
        RecordManager.getInstance().init(this, false);
        // Keeps the singleton initialised on the line above, so initRecord and outside callers all
        // configure one recorder. initRecord reads this field, so the call must come after this
        // assignment.
        recordManager = RecordManager.getInstance();
        initRecord();

        bluetoothManager = new BluetoothManager(this);
        //音乐
        startService(new Intent(this, MusicPlayerService.class));
        // Every Hawk.get and Hawk.put below depends on this initialisation, so the defaults must
        // be written after it.
        Hawk.init(this).build();
        //组
        List<GroupInfo> groupList = Hawk.get("groupList");
        //颜色
        List<String > nearColor=Hawk.get("nearColor");
        //自动搜索开关
        Object autoSearch=Hawk.get("autoSearch");
        // Only missing keys are written, so values saved in earlier runs survive a restart.
        // autoSearch defaults to true, and DeviceListActivity unboxes it without a null check.
        if(autoSearch==null){
            Hawk.put("autoSearch",true);
        }
        // An absent or empty colour list is replaced by a list holding a single white entry.
        if(nearColor==null||nearColor.size()==0){
            List<String> colorList=new ArrayList<>();
            colorList.add("#FFFFFF");
            Hawk.put("nearColor",colorList);
        }
        // An absent or empty group list is replaced by one default group marked as not deletable,
        // so startup leaves at least one group to add devices to.
        if (groupList == null || groupList.size() == 0) {
            List<GroupInfo> sourceArrayList = new ArrayList<>();
            GroupInfo info = new GroupInfo("我的设备");
            info.setCanDel(false);
            sourceArrayList.add(info);
            Hawk.put("groupList", sourceArrayList);
        }
        //关灯定时器时空开关
        if( Hawk.get("offLightStatus")==null){
            Hawk.put("offLightStatus",false);
        }
        //开灯定时器时空开关
        if( Hawk.get("onLightStatus")==null){
            Hawk.put("onLightStatus",false);
        }
        // Both timer maps are seeded with the same shape: seven entries keyed 1 to 7, each false.
        if (Hawk.get("timeOff") == null) {
            Map<Integer, Boolean> timeOff = new HashMap<>();
            timeOff.put(1, false);
            timeOff.put(2, false);
            timeOff.put(3, false);
            timeOff.put(4, false);
            timeOff.put(5, false);
            timeOff.put(6, false);
            timeOff.put(7, false);
            Hawk.put("timeOff", timeOff);
        }
        if (Hawk.get("timeOn") == null) {
            Map<Integer, Boolean> timeOn = new HashMap<>();
            timeOn.put(1, false);
            timeOn.put(2, false);
            timeOn.put(3, false);
            timeOn.put(4, false);
            timeOn.put(5, false);
            timeOn.put(6, false);
            timeOn.put(7, false);
            Hawk.put("timeOn", timeOn);
        }

        // The on and off alerts start as default-constructed AlertBean objects.
        if(Hawk.get("alertOn")==null){
            AlertBean alertOn=new AlertBean();
            Hawk.put("alertOn",alertOn);
        }
        if(Hawk.get("alertOff")==null){
            AlertBean alertOff=new AlertBean();
            Hawk.put("alertOff",alertOff);
        }

    }

    public BluetoothManager getBluetoothManager() {
        return bluetoothManager;
    }

    public static Context getContext() {
        return context;
    }


    /**
     * Records as WAV into a voice folder under the cache directory. The level callback keeps the
     * current sound size, and the result callback throws each finished file away.
     */
    private void initRecord() {
        recordManager.changeFormat(RecordConfig.RecordFormat.WAV);

        // The result ends in a slash, so a cache directory of C gives C/voice/.
        String recordDir = this.getCacheDir().getAbsolutePath() + "/voice/";

        recordManager.changeRecordDir(recordDir);

        recordManager.setRecordSoundSizeListener(new RecordSoundSizeListener() {
            @Override
            public void onSoundSize(int soundSize) {
                Log.d("onSoundSize","声音声贝="+soundSize);
                // Each reported level replaces the previous one, so getmSoundSize returns only the
                // most recent value.
                setmSoundSize(soundSize);
            }
        });


        recordManager.setRecordResultListener(new RecordResultListener() {
            @Override
            public void onResult(File result) {
                // Each finished recording is deleted at once, so the voice folder does not fill
                // up. The return value of delete and any exception it throws are ignored.
                try {
                    result.delete();
                } catch (Exception e) {
                }
            }
        });
    }

    public int getmSoundSize() {
        return mSoundSize;
    }

    public void setmSoundSize(int mSoundSize) {
        this.mSoundSize = mSoundSize;
    }

    public static MyApplication getApplication(){
        return application;
    }

    public boolean isVoiceUsing() {
        return isVoiceUsing;
    }

    public void setVoiceUsing(boolean voiceUsing) {
        isVoiceUsing = voiceUsing;
    }
}
