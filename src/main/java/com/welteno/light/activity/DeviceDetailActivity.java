/*
 * Shows one saved device, passed in the "deviceData" extra, and lets the user connect to it or
 * delete it. Delete hands the MAC to the BluetoothManager, posts a DeleteDeviceEvent and closes
 * the screen. DeviceListActivity handles that event by removing the device from the stored groups.
 * The screen also closes itself when a sticky Bluetooth event reports code 1.
 */
package com.welteno.light.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welteno.light.R;
import com.welteno.light.base.BaseActivity;
import com.welteno.light.entity.BluetoothEventMessage;
import com.welteno.light.entity.DeleteDeviceEvent;
import com.welteno.light.entity.DeviceInfo;
import com.welteno.light.tool.StatusBarUtil;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceDetailActivity extends BaseActivity {
    private TextView titleContent;
    private ImageView titleLeft;
    private DeviceInfo device;
    private TextView deviceName;

    @Override
    protected int setPageViewID() {
        return R.layout.activity_device_detail_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
          eventBus.register(this);
        Serializable device_info = getIntent().getSerializableExtra("deviceData");
        // Without the extra there is no device to show, so the screen closes before any view is
        // filled.
        if(device_info==null){
              this.finish();
              return;
        }
        device=(DeviceInfo) device_info;
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        titleLeft=this.findViewById(R.id.title_left);
        titleContent=this.findViewById(R.id.title_content);
        deviceName=this.findViewById(R.id.device_name);
        deviceName.setText(device.getDeviceName());
        this.findViewById(R.id.delete_ll).setOnClickListener(this);
        this.findViewById(R.id.connect_ll).setOnClickListener(this);
        titleLeft.setImageResource(R.mipmap.icon_back);
        titleLeft.setOnClickListener(this);
        titleContent.setText("设备详细信息");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_left:
                this.finish();
                break;
            case R.id.connect_ll:
                bluetoothManager.connectBluetoothDevice(device.getMac());
                break;
            case R.id.delete_ll:
                // The MAC goes to isNeedDisConnect before the delete event is posted and the
                // screen closes.
                bluetoothManager.isNeedDisConnect(device.getMac());
                // DeviceListActivity's DeleteDeviceEvent handler removes this MAC from every group
                // stored under "groupList" and saves the list.
                EventBus.getDefault().post(new DeleteDeviceEvent(device.getMac()));
                this.finish();
                break;
        }
    }

    /**
     * A sticky subscriber receives the last posted BluetoothEventMessage as soon as it registers.
     * If that event already has code 1, the screen closes right after opening.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onGetStickyEvent(BluetoothEventMessage bluetoothEventMessage){
        // code 1: device connected
        if(bluetoothEventMessage.getCode()==1){
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        eventBus.unregister(this);
        super.onDestroy();
    }
}
