/*
 * Wraps a BluetoothClient to keep at most one connected light, tracked in sunnyMac, and to send it
 * short command packets. Connecting, opening the adapter and the adapter-state listener hand off
 * to each other: a connect while Bluetooth is off stores the address in onOpenConnectMac, and the
 * state listener starts that connect once the adapter reports on. Connection results and drops are
 * posted to the EventBus as BluetoothEventMessage codes. Each command builder fills a byte array
 * whose first byte comes from random() and whose checksum byte holds the 8-bit wrapped sum of the
 * bytes before it, then passes it to sendData.
 */
package com.welteno.light.tool;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.orhanobut.hawk.Hawk;
import com.welteno.light.entity.BluetoothEventMessage;
import com.welteno.light.entity.GroupInfo;

import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class BluetoothManager {
    private BluetoothClient bluetoothClient;
    /**
     * Service a connected device must expose to be kept; it is also the service every write
     * targets.
     */
    private UUID uuid = UUID.fromString("0000FEDB-0000-1000-8000-00805F9B34FB");
    /**
     * Characteristic inside that service that sendData writes to.
     */
    private UUID uuidWrite = UUID.fromString("0000FED2-0000-1000-8000-00805F9B34FB");
    /**
     * Address of the kept device; empty means none, and sendData then writes nothing.
     */
    private String sunnyMac = "";
    /**
     * Address waiting for the adapter to turn on; cleared once its connect starts.
     */
    private String onOpenConnectMac = "";
    /**
     * Status listener registered for sunnyMac, kept so it can be unregistered on a switch or a
     * drop.
     */
    private BleConnectStatusListener currentListener;

    /**
     * Starts at -1, outside random()'s range, so the first draw is never rejected.
     */
    private int lastRandomNumber = -1;
    /**
     * Retry budget for connects that answer -1; shared by all connects and reset to 3 on success
     * or when the budget runs out.
     */
    private int autoTime = 3;

    public BluetoothManager(Context context) {
        bluetoothClient = new BluetoothClient(context);
        // On adapter on, any pending connect is started before the message with code 4 is posted;
        // on adapter off, only the kept device is disconnected.
        bluetoothClient.registerBluetoothStateListener(new BluetoothStateListener() {
            @Override
            public void onBluetoothStateChanged(boolean openOrClosed) {
                if (openOrClosed) {
                    if (!TextUtils.isEmpty(onOpenConnectMac)) {
                        connectBluetoothDevice(onOpenConnectMac);
                        // Clearing after the call is safe: the adapter is open now, so
                        // connectBluetoothDevice does not store the address again.
                        onOpenConnectMac = "";
                    }
                    BluetoothEventMessage eventMessage = new BluetoothEventMessage(4);
                    EventBus.getDefault().post(eventMessage);
                } else {
                    if (!TextUtils.isEmpty(sunnyMac)) {
                        bluetoothClient.disconnect(sunnyMac);
                    }
                }
            }
        });
    }

    /**
     * 搜索蓝牙设备
     */
    public void searchBluetoothDevice(SearchResponse mSearchResponse, SearchRequest request) {
        // With the adapter off this only opens it and searches nothing; the caller has to search
        // again once it is on.
        if (!bluetoothClient.isBluetoothOpened()) {
            // 蓝牙未打开时先打开蓝牙
            bluetoothClient.openBluetooth();
        } else {
            SearchRequest newRequest = request;
            if (newRequest == null) {
                // A null request falls back to this default sequence.
                newRequest = new SearchRequest.Builder()
                        .searchBluetoothLeDevice(3000, 3)   // 先扫BLE设备3次，每次3s
                        .searchBluetoothClassicDevice(5000) // 再扫经典蓝牙5s
                        .searchBluetoothLeDevice(2000)      // 再扫BLE设备2s
                        .build();
            }
            bluetoothClient.search(newRequest, mSearchResponse);
        }
    }

    /**
     * 停止搜索
     */
    public void stopSearch() {
        bluetoothClient.stopSearch();
    }

    /**
     * 是不是需要断开连接
     */
    public void isNeedDisConnect(String mac) {
        LogUtils.dTag("isNeedDisConnect", "mac=" + mac);
        LogUtils.dTag("isNeedDisConnect", "sunnyMac=" + sunnyMac);
        // mac must not be null. sunnyMac and the listener are not cleared here; the status
        // listener does that when the drop is reported.
        if (mac.equals(sunnyMac)) {
            bluetoothClient.disconnect(sunnyMac);
        }
    }

    /**
     * 连接蓝牙设备
     *
     * @param mac mac 地址
     */
    public void connectBluetoothDevice(final String mac) {
        if (!bluetoothClient.isBluetoothOpened()) {
            //如果没有打开则自动打开用户蓝牙，打开成功后，再重新执行连接
            onOpenConnectMac = mac;
            bluetoothClient.openBluetooth();
            // Returning stops the connect from running against a closed adapter; the state
            // listener resumes it.
            return;
        }
        //连接彼此不同时
        if (!sunnyMac.equals("") && !mac.equals(sunnyMac)) {
            bluetoothClient.disconnect(sunnyMac);
            // Once unregistered, the old device's drop no longer reaches currentListener, so it
            // can't clear the new address or trigger a reconnect.
            bluetoothClient.unregisterConnectStatusListener(sunnyMac, currentListener);
            sunnyMac = "";
            currentListener = null;

        }
        bluetoothClient.connect(mac, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                // 0：连接成功
                if (code == 0) {
                    Log.e("sunny", "连接成功");
                    // The device is kept only if it exposes the uuid service; otherwise it is
                    // disconnected below and no message is posted.
                    BleGattService service = data.getService(uuid);
                    // The retry budget is reset on any successful connect, even when the service
                    // is missing.
                    autoTime = 3;
                    if (null != service) {
                        Log.e("sunny", "有该服务");
                        sunnyMac = mac;
                        currentListener = new BleConnectStatusListener() {
                            @Override
                            public void onConnectStatusChanged(String statusMac, int status) {
                                // 32：连接断开
                                if (status == 32) {
                                    BluetoothEventMessage eventMessage = new BluetoothEventMessage(3);
                                    eventMessage.setMac(mac);
                                    // Only a drop of the kept device clears state and may
                                    // reconnect; the message with code 3 and the connect address
                                    // is posted either way.
                                    if (statusMac.equals(sunnyMac)) {
                                        bluetoothClient.unregisterConnectStatusListener(sunnyMac, currentListener);
                                        currentListener = null;
                                        sunnyMac = "";
                                        // Reconnects only if the address appears in a stored
                                        // group's device list, with one connect call per matching
                                        // entry.
                                        List<GroupInfo> list = Hawk.get("groupList");
                                        for (int j = 0; j < list.size(); j++) {
                                            for (int i = 0; i < list.get(j).getDeviceList().size(); i++) {
                                                if (list.get(j).getDeviceList().get(i).getMac().equals(statusMac)) {
                                                    connectBluetoothDevice(statusMac);
                                                }
                                            }
                                        }
                                    }
                                    EventBus.getDefault().post(eventMessage);
                                }
                            }
                        };
                        // Registered after sunnyMac is set, so the listener's comparison sees the
                        // new address.
                        bluetoothClient.registerConnectStatusListener(sunnyMac, currentListener);
                        BluetoothEventMessage eventMessage = new BluetoothEventMessage(1);
                        eventMessage.setMac(mac);
                        EventBus.getDefault().post(eventMessage);
                    } else {
                        bluetoothClient.disconnect(mac);
                    }
                } else if (code == -1) {
                    // 连接失败时自动重试
                    if (autoTime > 0) {
                        autoTime--;
                        connectBluetoothDevice(mac);
                    } else {
                        autoTime = 3;
                        EventBus.getDefault().post(new BluetoothEventMessage(2));
                    }
                }
            }
        });
    }

    /**
     * 发送数据
     *
     * @param uuid     uuid
     * @param datas    必须
     * @param response 回调
     */
    public void sendData(String uuid, byte[] datas, BleWriteResponse response) {
        if (!TextUtils.isEmpty(sunnyMac)) {
            // Written without a response request; with no kept device nothing is sent and response
            // is never called.
            bluetoothClient.writeNoRsp(sunnyMac, this.uuid, uuidWrite, datas, response);
        }

    }

    public String getSunnyMac() {
        return sunnyMac;
    }

    public void setSunnyMac(String sunnyMac) {
        this.sunnyMac = sunnyMac;
    }

    /**
     * 打开或关闭灯
     */
    public void openLight(boolean openOrClosed, BleWriteResponse response) {
        byte[] data = new byte[4];
        // Example: random 5 with the light on gives 5, 1, 1 and checksum 7.
        if (openOrClosed) {
            data[0] = (byte) (random());
            data[1] = 0x01;
            data[2] = 0x01;
        } else {
            data[0] = (byte) (random());
            data[1] = 0x01;
            data[2] = 0x00;
        }
        byte result = 0;
        for (int i = 0; i < data.length - 1; i++) {
            result += data[i];
        }
        // The byte addition has already wrapped, so masking and casting back leaves the bits
        // unchanged.
        data[3] = (byte) (result & 0xFF);
        sendData("", data, response);
    }

    /**
     * 设置颜色
     */
    public void setColor(int rValue, int gValue, int bValue, BleWriteResponse response) {
        LogUtils.d("setColor", rValue + "--" + gValue + "--" + bValue);
        // Example: random 100 and setColor(255, 0, 0) give bytes 100, 2, -1, 0, 0, 100, 100; the
        // wrapped sum is 301 - 256 = 45, sent as datas[7].
        byte[] datas = new byte[8];
        //随机数(0-100随机数，避免重复)
        datas[0] = (byte) (random());
        //类型
        datas[1] = 0x02;
        //R值
        datas[2] = (byte) rValue;
        //G值
        datas[3] = (byte) gValue;
        //B值
        datas[4] = (byte) bValue;
        //RGB 固定值 输5,6个100
        datas[5] = 100;
        //WW、CW 明暗 0-100
        datas[6] = 100;
        byte result = 0;
        for (int i = 0; i < (datas.length - 1); i++) {
            result += datas[i];
        }
        datas[7] = (byte) (result & 0xFF);
        sendData("", datas, response);
    }

    /**
     * 设置亮度
     */
    public void setLight(int lightnessValue, BleWriteResponse response) {
        LogUtils.dTag("setLight", "--" + lightnessValue + "--");
        // Eight bytes are sent, but only indices 0 to 3 are set; the loop also adds indices 3 to
        // 6, which are still zero, so datas[3] equals the sum of the first three bytes.
        byte[] datas = new byte[8];
        //随机数(0-100随机数，避免重复)
        datas[0] = (byte) (random());
        //类型
        datas[1] = 11;
        //亮度值 0-100
        datas[2] = (byte) lightnessValue;
        byte result = 0;
        for (int i = 0; i < (datas.length - 1); i++) {
            result += datas[i];
        }
        datas[3] = result;
        sendData("", datas, response);
    }

    /**
     * 设置手机拍照时的值
     */
    public void setHomeLight(int lightValue, BleWriteResponse response) {
        LogUtils.d("setHomeLight", "--" + lightValue + "--");
        // Same layout and checksum as setLight, with the checksum masked as in openLight.
        byte[] datas = new byte[8];
        //随机数(0-100随机数，避免重复)
        datas[0] = (byte) (random());
        //类型
        datas[1] = 11;
        //亮度值 0-100
        datas[2] = (byte) lightValue;
        byte result = 0;
        for (int i = 0; i < (datas.length - 1); i++) {
            result += datas[i];
        }
        datas[3] = (byte) (result & 0xFF);
        sendData("", datas, response);
    }

    /**
     * 冷暖值设置
     */
    public void setHotCold(int wcValue, BleWriteResponse response) {
        LogUtils.dTag("setHotCold", "--" + wcValue + "--");
        // Eight-byte packet with type 0x0A; the checksum lands at index 3 and the rest stay zero.
        byte[] datas = new byte[8];
        //随机数(0-100随机数，避免重复)
        datas[0] = (byte) (random());
        //类型
        datas[1] = 0x0A;
        //冷暖值
        datas[2] = (byte) wcValue;
        byte result = 0;
        for (int i = 0; i < (datas.length - 1); i++) {
            result += datas[i];
        }
        datas[3] = result;
        sendData("", datas, response);
    }

    /**
     * 设置速度 0-5
     */
    public void setSpeed(int speedValue, BleWriteResponse response) {
        // Eight bytes with the checksum at index 4; indices 5 to 7 stay zero and add nothing to
        // it.
        byte[] datas = new byte[8];
        //随机数(0-100随机数，避免重复)
        datas[0] = (byte) (random());
        //类型
        datas[1] = 0x03;
        //speedWay 取值1
        datas[2] = 0x01;
        //速度值 0-5
        datas[3] = (byte) speedValue;
        byte result = 0;
        for (int i = 0; i < (datas.length - 1); i++) {
            result += datas[i];
        }
        datas[4] = result;
        sendData("", datas, response);
    }

    /**
     * 7色渐变
     *
     * @param circulate 循环方式
     */
    public void setRGB(int speedValue, byte circulate, BleWriteResponse response) {
        byte[] datas = new byte[5];
        //随机数(0-100随机数，避免重复)
        datas[0] = (byte) (random());
        //类型
        if (speedValue == 0) {
            datas[1] = 0x03; //极速
        } else if (speedValue == 1) {
            datas[1] = 11; //中速
        } else if (speedValue == 2) {
            datas[1] = 0x0C;//慢速
        }
        //speedWay 取值3
        datas[2] = 0x03;
        //循环方式
        datas[3] = circulate;
        byte result = 0;
        for (int i = 0; i < (datas.length - 1); i++) {
            result += datas[i];
        }
        datas[4] = result;
        sendData("", datas, response);
    }

    /**
     * 设置音乐
     */
    public void setMusic(int progress, BleWriteResponse response) {
        //只发送0-99的值
        if (progress >= 0 && progress <= 99) {
            // Four bytes: random, type 0x04, progress and checksum.
            byte[] datas = new byte[4];
            datas[0] = (byte) random();
            datas[1] = 0x04;
            datas[2] = (byte) progress;
            byte result = 0;
            for (int i = 0; i < (datas.length - 1); i++) {
                result += datas[i];
            }
            datas[3] = result;
            sendData("", datas, response);
        }
    }

    /**
     * 设置声音
     */
    public void setVoice(int status, int type, int level, int style, BleWriteResponse response) {
        // Each int argument keeps only its low 8 bits when cast to byte.
        byte[] datas = new byte[7];
        datas[0] = (byte) random();
        datas[1] = 0x05;
        datas[2] = (byte) status;
        datas[3] = (byte) type;
        datas[4] = (byte) level;
        datas[5] = (byte) style;
        byte result = 0;
        for (int i = 0; i < (datas.length - 1); i++) {
            result += datas[i];
        }
        datas[6] = result;
        sendData("", datas, response);
    }

    /**
     * 0-100随机数，与上一次不重复
     */
    private int random() {
        // Math.random() times 101 truncates to 0 to 100 inclusive, which fits a signed byte; a
        // repeat of the last value is drawn again recursively.
        int temp = (int) (Math.random() * 101);
        if (temp == lastRandomNumber) {
            temp = random();
        }

        lastRandomNumber = temp;
        return temp;
    }

}
