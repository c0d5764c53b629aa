/*
 * Adds Bluetooth devices to a group. It scans for LE devices, lists each named device once and
 * connects to the one tapped. When a code-1 connection event arrives, the connected device is
 * appended to the matching stored group, unless some group already holds its MAC, and the screen
 * closes. It also lists the group's saved devices, each opening DeviceDetailActivity, and removes
 * a device from storage when a DeleteDeviceEvent arrives. The auto-search switch restarts or stops
 * scanning and saves its state under "autoSearch".
 */
package com.welteno.light.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.jackwang.ioscheck.SwitchListener;
import com.orhanobut.hawk.Hawk;
import com.welteno.light.R;
import com.welteno.light.base.BaseActivity;
import com.welteno.light.entity.BluetoothEventMessage;
import com.welteno.light.entity.DeleteDeviceEvent;
import com.welteno.light.entity.DeleteFreshEvent;
import com.welteno.light.entity.DeviceInfo;
import com.welteno.light.entity.GroupInfo;
import com.welteno.light.tool.CommonTool;
import com.welteno.light.tool.StatusBarUtil;
import com.welteno.light.view.MyIOSSwitchButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceListActivity extends BaseActivity implements SwitchListener {
    private TextView titleContent;
    private ImageView titleLeft;
    private LayoutInflater inflater;
    private LinearLayout findDeviceLL;
    /**
     * Holds the index into devices of the row last tapped. -1 means none, and then upDataSelect
     * clears every row's icon.
     */
    private int currentSelect=-1;
    /**
     * Holds scan results in discovery order, unique by address. Row i of findDeviceLL always shows
     * entry i.
     */
    private List<BluetoothDevice> devices = new ArrayList<>();
    private LinearLayout beforeDeviceLL;
    /**
     * Comes from the "itemData" extra. Its name picks the stored group that receives new devices,
     * and its device list feeds the saved-device rows.
     */
    private GroupInfo currentGroup;
    private MyIOSSwitchButton switchButton;

    @Override
    protected int setPageViewID() {

        return R.layout.activity_device_list_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        eventBus.register(this);
        Serializable group_info = getIntent().getSerializableExtra("itemData");
        if(group_info==null){
            this.finish();
            return;
        }
        currentGroup=(GroupInfo)group_info;
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        inflater=LayoutInflater.from(this);
        titleLeft=this.findViewById(R.id.title_left);
        titleContent=this.findViewById(R.id.title_content);
        switchButton=this.findViewById(R.id.switch_button);
        // Unboxing the value needs the "autoSearch" key that MyApplication seeds.
        boolean autoSearch = Hawk.get("autoSearch");
        switchButton.setSwitchListener(this);
        switchButton.setmCheck(autoSearch);
        if(autoSearch){
            searchBluetooth();

        }
        titleLeft.setImageResource(R.mipmap.icon_back);
        titleLeft.setOnClickListener(this);
        titleContent.setText("添加新设备");

        findDeviceLL = this.findViewById(R.id.find_device_ll);
        beforeDeviceLL = this.findViewById(R.id.before_device_ll);
        initFindDevice();
        initBeforeDevice();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_left:
                this.finish();
                break;
        }

    }

    private void searchBluetooth() {
        // Per the BluetoothKit builder, this runs three LE scans of 3000 ms each, followed by one
        // LE scan of 2000 ms.
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(3000, 3)
                .searchBluetoothLeDevice(2000)
                .build();
        bluetoothManager.searchBluetoothDevice(new SearchResponse() {
            @Override
            public void onSearchStarted() {

            }

            @Override
            public void onDeviceFounded(SearchResult device) {

                // Devices with a null or blank name are skipped, as are addresses already listed.
                // Each new device redraws the whole list.
                if (device.device.getName() != null && !TextUtils.isEmpty(device.device.getName().trim())) {
                    boolean isRepeat;
                    isRepeat = checkRepeat(device.device);
                    if (!isRepeat) {
                        devices.add(device.device);
                        initFindDevice();
                    }
                }

            }

            @Override
            public void onSearchStopped() {

            }

            @Override
            public void onSearchCanceled() {

            }
        }, request);
    }


    /**
     * Compares addresses with String.equals against every entry without stopping early. For
     * example, 10 listed devices always cost 10 comparisons.
     */
    private boolean checkRepeat(BluetoothDevice device) {
        boolean isRepeat = false;
        for (BluetoothDevice bluetoothDevice : devices) {
            if (device.getAddress().equals(bluetoothDevice.getAddress())) {
                isRepeat = true;
            }
        }
        return isRepeat;
    }

    /**
     * Rebuilds all rows from scratch. Because rows follow the order of devices, a row's position
     * serves both as an index into devices and as the value stored in currentSelect.
     */
    private void initFindDevice() {
        findDeviceLL.removeAllViews();
        for (int i = 0; i < devices.size(); i++) {
            View view = inflater.inflate(R.layout.device_item_layout, null);
            TextView deviceName = view.findViewById(R.id.device_name);
            findDeviceLL.addView(view);
            // The listener needs a final copy of the loop index.
            final int position=i;
            deviceName.setText(devices.get(i).getName());
            ImageView imageView=view.findViewById(R.id.item_right_image);
            imageView.setPadding(CommonTool.dip2px(this,3f),CommonTool.dip2px(this,4f),
                    CommonTool.dip2px(this,3f),CommonTool.dip2px(this,4f));
          view.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  // Tapping the device whose address equals getSunnyMac only shows a toast. Any
                  // other tap marks that row and asks the manager to connect.
                  if(!TextUtils.isEmpty(bluetoothManager.getSunnyMac())&&bluetoothManager.getSunnyMac().equals(devices.get(position).getAddress())){
                        ToastUtils.showShort("当前已连接");
                        return;
                  }
                  currentSelect=position;
                  upDataSelect();
                  bluetoothManager.connectBluetoothDevice(devices.get(position).getAddress());
              }
          });



        }
    }
    /**
     * Gives the select icon to row currentSelect and clears the bitmap on every other row.
     */
    private void upDataSelect(){
        for (int i=0;i<findDeviceLL.getChildCount();i++){
            View view=findDeviceLL.getChildAt(i);
            ImageView imageView=view.findViewById(R.id.item_right_image);
            if(i==currentSelect){
                imageView.setImageResource(R.mipmap.icon_device_select);
            }else{
                imageView.setImageBitmap(null);
            }

        }
    }




    /**
     * Saved devices get a settings icon. A tap passes the DeviceInfo as "deviceData", the extra
     * DeviceDetailActivity reads.
     */
    private void initBeforeDevice() {
        beforeDeviceLL.removeAllViews();
        for (int i = 0; i < currentGroup.getDeviceList().size(); i++) {
            final DeviceInfo item=currentGroup.getDeviceList().get(i);
            View view = inflater.inflate(R.layout.device_item_layout, null);
            beforeDeviceLL.addView(view);
            TextView deviceName = view.findViewById(R.id.device_name);
            ImageView itemRight=view.findViewById(R.id.item_right_image);
            itemRight.setImageResource(R.mipmap.icon_device_setting);
            deviceName.setText(currentGroup.getDeviceList().get(i).getDeviceName());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(DeviceListActivity.this,DeviceDetailActivity.class);
                    intent.putExtra("deviceData",item);
                    startActivity(intent);
                }
            });
        }

    }

    /**
     * Because this handler is sticky, the last posted BluetoothEventMessage is delivered as soon
     * as the activity registers. A code 4 then starts a new scan, and a code 1 runs the
     * add-and-close path.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetStickyEvent(BluetoothEventMessage bluetoothEventMessage) {

        // code 1: device connected; code 4: search again
        if (bluetoothEventMessage.getCode() == 1) {

            // Relies on "groupList" being present, which MyApplication seeds at startup.
            List<GroupInfo> groupList = Hawk.get("groupList");
            boolean isNeedAdd = true;
            // Checks every device of every group, so a MAC already stored in any group is not
            // added again.
            for (int i = 0; i < groupList.size(); i++) {
                for (int j = 0; j < groupList.get(i).getDeviceList().size(); j++) {
                    if (bluetoothEventMessage.getMac().equals(groupList.get(i).getDeviceList().get(j).getMac())) {
                        isNeedAdd=false;
                    }
                }
            }

            // Only a device found by this screen's scan can be added. The target group is matched
            // by name: if the current group is named "A", the device goes into the stored group
            // named "A" and the list is written back.
            if(isNeedAdd){
                for (int i=0;i<devices.size();i++){
                    if(devices.get(i).getAddress().equals(bluetoothEventMessage.getMac())){
                        DeviceInfo deviceInfo=new DeviceInfo(devices.get(i).getName(),devices.get(i).getAddress());
                        for (int j=0;j<groupList.size();j++){
                            if(groupList.get(j).getName().equals(currentGroup.getName())){
                                groupList.get(j).getDeviceList().add(deviceInfo);
                                Hawk.put("groupList",groupList);
                            }
                        }
                    }
                }
            }
            // Closes on every code-1 event, whether or not a device was added.
            this.finish();
        }else if(bluetoothEventMessage.getCode()==4){
            searchBluetooth();
        }
    }
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onGetStickyEvent(DeleteDeviceEvent deleteDeviceEvent){
          // Removes the MAC from currentGroup and from every stored group, saves the list, and
          // then redraws the saved-device rows.
          if(deleteDeviceEvent==null||TextUtils.isEmpty(deleteDeviceEvent.getMac())){
              return;
          }
          for(int i=0;i<currentGroup.getDeviceList().size();i++){
              if(deleteDeviceEvent.getMac().equals(currentGroup.getDeviceList().get(i).getMac())){
                  currentGroup.getDeviceList().remove(i);
                  List<GroupInfo>  groupList = Hawk.get("groupList");
                  for(int j=0;j<groupList.size();j++){
                      for(int k=0;k<groupList.get(j).getDeviceList().size();k++){
                          if(groupList.get(j).getDeviceList().get(k).getMac().equals(deleteDeviceEvent.getMac())){
                              groupList.get(j).getDeviceList().remove(k);
                          }
                      }
                  }
                  Hawk.put("groupList",groupList);
                  // Posted once for each entry in currentGroup that matched the MAC.
                  EventBus.getDefault().post(new DeleteFreshEvent());
              }
          }
        initBeforeDevice();
    }

    @Override
    public void changeCheck(boolean flag) {
        devices.clear();
        bluetoothManager.stopSearch();
        initFindDevice();
        if(flag){
            searchBluetooth();
        }
        Hawk.put("autoSearch",flag);
    }

    @Override
    protected void onDestroy() {
            eventBus.unregister(this);
        super.onDestroy();
    }
}
