/*
 * Exposes Bluetooth Low Energy scanning, connection and characteristic access to a WebView page.
 * getMethodValue picks an action by method name and posts most actions to the main-thread handler.
 * Answers come back through executeJsMethod, which calls a named JavaScript function with a JSON
 * string. A start request stores the name filter, MAC and timeout that the scan then reads, and
 * the scan leaves the last accepted device in scannedDevice for connect and for reconnect retries.
 * Once a link is up, gattCallback discovers services and reports them, then relays read results
 * and notifications.
 */
package com.eldavik.gmp.zhxy.webview.jsBridge.jsapi;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import app.device.Logger;
import app.toast.ToastUtil;
import app.webview.bridge2.BaseJsExecutor;
import app.platform.modules.device.ble.BleStateListener;
import app.platform.modules.device.ble.BleManager;
import app.platform.modules.device.ble.BleScanCallback;

import java.util.List;
import java.util.UUID;

/**
 * ble js实现类
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BLEJsExecutor extends BaseJsExecutor {


    /**
     * Last device reported to JavaScript, set either by a scan hit or by the direct MAC lookup in
     * start_scan. connect only accepts an id that matches this device, and the disconnect retry in
     * gattCallback reconnects to it.
     */
    private BluetoothDevice scannedDevice;

    /**
     * UUID of the descriptor that setNotification looks up on a characteristic and writes with the
     * enable-notification value.
     */
    public static final String UUIDDes = "00002902-0000-1000-8000-00805f9b34fb";
    //ble的js方法
    public static final String open = "BLEOpen";
    /**
     * Method names that JavaScript passes to getMethodValue; each one selects one branch there.
     */
    public static final String start_scan = "BLEStartScan";
    public static final String stop_scan = "BLEStopScan";
    public static final String connect = "BLEConnectPeripheral";
    public static final String disConnect = "BLECancelPeripheralConnection";
    public static final String status_change = "BLEDidUpdateState";
    public static final String isEnabled = "BLEIsBluetoothPowerOn";
    public static final String noti_characteristic = "BLENotiCharacteristic";
    public static final String remove_noti_characteristic = "BLERemoveCharacteristicNoti";
    public static final String write_characteristic = "BLEWriteToCharacteristic";
    public static final String get_characteristic = "BLEGetCharacteristicValue";

    //ble的js回调方法
    public String isEnabled_method = "wanxiao._bLEIsBluetoothPowerOn";
    /**
     * Together with isEnabled_method above, names of the JavaScript functions that executeJsMethod
     * calls, each with a single JSON string argument.
     */
    public String scanCallback_method = "wanxiao._bleScanCallback";
    public String statusChange_method = "wanxiao._bleStatusChange";
    public String connectCallback_method = "wanxiao._bleConnectCallback";
    public String disConnectCallback_method = "wanxiao._bleDisConnectCallback";
    public String notiCharacteristicCallback = "wanxiao._bleNotiCharacteristicCallback";
    public String writeToCharacteristicCallback = "wanxiao._bleWriteToCharacteristic";
    public String getCharacteristicValue = "wanxiao._bleGetCharacteristicValue";
    public String removeCharacteristicNotiCallback = "wanxiao._bleRemoveCharacteristicNoti";

    private BleManager bleManager;
    /**
     * Bound to the main looper, so every posted bridge action and every JavaScript callback runs
     * on the main thread, whatever thread the request or GATT event came from.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set only by statusListener(). While it is null, the listener installed in the constructor
     * forwards no adapter or scan events.
     */
    private BleStateListener statusListener;
    /**
     * True from the moment start_scan finds the adapter off and asks to enable it, until the
     * adapter reports onOpen, the enable request is cancelled, or stop_scan runs.
     */
    private boolean waitingEnable = false;
    /**
     * Scan options stored by a start request. filter is a substring that a device name must
     * contain, and empty means no filter. mac is the colon-formatted address produced by
     * formatMac. stopTime is in seconds.
     */
    private String filter = "";
    private String mac = "";
    private int stopTime = 0;
    public static String serviceUuid = "0000fee9-0000-1000-8000-00805f9b34fb";
    public static String characteristicUuid = "d44bc439-abfd-45a2-b575-925416129600";

    //ble状态码
    public static final int ble_status_close = 0;
    /**
     * Values sent as code by sendStatus to the status-change callback.
     */
    public static final int ble_status_enable = 1;
    public static final int ble_status_scan_stop = 2;
    public static final int ble_status_other = 3;
    public static final int ble_status_device_disconnect = 4;

    /**
     * 构造函数
     * @param browser
     * @param context
     */
    public BLEJsExecutor(WebView browser, Context context) {
        super(browser);
        bleManager=new BleManager(context);
        // Adapter and scan events are wrapped here so they can be forwarded to whichever listener
        // statusListener() installs later. The wrapper also lets onOpen resume a scan that
        // start_scan deferred while the adapter was off.
        bleManager.setStateListener(new BleStateListener() {
            @Override
            public void onClose() {
                if(statusListener!=null){
                    statusListener.onClose();
                }
            }

            @Override
            public void onOpen() {
                if(statusListener!=null){
                    statusListener.onOpen();
                }
                // A scan deferred by start_scan starts here once the adapter reports on. The 200
                // ms sleep runs on the thread that delivers onOpen, before the scan begins.
                if(waitingEnable){
                    waitingEnable=false;
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    start_scan();
                }
            }

            @Override
            public void onScanStart() {
                if(statusListener!=null){
                    statusListener.onScanStart();
                }
            }

            @Override
            public void onScanStop() {
                if(statusListener!=null){
                    statusListener.onScanStop();
                }
            }
        });
    }

    /**
     * GATT的回调函数，负责接收设备返回的各种状态码
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        // connected records that the current link reached the connected state; retries counts
        // reconnect attempts after links that never did. Both live in this one callback object,
        // which both connectGatt calls in this class pass in.
        private int connected=0;//连接状态
        private  int retries =0;

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Logger.info("ble_BluetoothGattCallback回调：onCharacteristicChanged___" + characteristic.getUuid().toString());
            byte[] values = characteristic.getValue();
            Logger.info("ble_values==" + byte2HexStr(values));
            // Notification payloads go to JavaScript as uppercase hex, with the peripheral given
            // as the short id from formatPeripheralId. For a value {0x01, 0xAB}, data is 01AB.
            JSONObject result = new JSONObject();
            result.put("peripheralUUID",formatPeripheralId(bleManager.getConnectedDevice()));
            result.put("serviceUUID",characteristic.getService().getUuid().toString());
            result.put("characteristicUUID",characteristic.getUuid().toString());
            result.put("data",byte2HexStr(values));

            executeJsMethod(notiCharacteristicCallback,result.toJSONString());
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            Logger.info("ble_BluetoothGattCallback回调：onCharacteristicRead___" + characteristic.getUuid().toString() + "__" + status);
            // Only a successful read reaches JavaScript. On failure the read request gets no
            // JavaScript callback, only a log line.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                byte[] values = characteristic.getValue();
                Logger.info("ble_values==" + byte2HexStr(values));

                JSONObject result = new JSONObject();
                result.put("peripheralUUID",formatPeripheralId(bleManager.getConnectedDevice()));
                result.put("serviceUUID",characteristic.getService().getUuid().toString());
                result.put("characteristicUUID",characteristic.getUuid().toString());
                result.put("data",byte2HexStr(values));

                executeJsMethod(getCharacteristicValue,result.toJSONString());
            }else {
                Logger.info("ble_读取数据失败");
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Logger.info("ble_BluetoothGattCallback回调：onCharacteristicWrite___" + characteristic.getUuid().toString() + "__" + status);
            // JavaScript learns of a write only from writeCharacteristic, which reports what
            // bleManager returned for the request. The outcome delivered here is only logged.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                byte[] values = characteristic.getValue();
                Logger.info("ble_写入数据成功：values==" + byte2HexStr(values));
            }else {
                Logger.info("ble_写入数据失败");
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Logger.info("ble_BluetoothGattCallback回调：onConnectionStateChange");
            if (newState == BluetoothGatt.STATE_CONNECTED ) {
                Logger.info("ble_连接成功，开始发现服务");
                // The connected flag is cleared again when this link is lost.
                connected =1;
                // The new link is reported to JavaScript only after discovery finishes, in
                // onServicesDiscovered.
                bleManager.discoverServices();
            } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                Logger.info("ble_已断开链接");

                // The GATT object is closed on every disconnect, so any retry below goes through
                // connectGatt again rather than reusing this object.
                gatt.close();
                // The disconnect payload is built before any retry. It is sent only when no retry
                // is made or the retry cannot be requested.
                JSONObject result = new JSONObject();
                result.put("result", true);
                result.put("peripheralUUID",formatPeripheralId(bleManager.getConnectedDevice()));


                // A disconnect after a completed connection is reported at once. A link that never
                // reached the connected state is retried, one attempt per disconnect callback, up
                // to five times before it is reported.
                if(connected==1){
                    connected=0;
                } else if (retries < 5) {
                    // 未连接成功时重试连接

                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Logger.info("ble_再次连接，连接----》");
                    Logger.info("ble_count====" + retries);

                    // The retry reconnects to the last device found by a scan or a direct MAC
                    // lookup, not to the device that fired this callback. Its outcome comes back
                    // through this callback; a request that cannot be made is reported now.
                    retries++;
                    if (bleManager.connectGatt(scannedDevice.getAddress(), gattCallback)) {
                        return;
                    }
                }
                // Reached in three cases: after a connected link drops, after the fifth failed
                // retry, or when connectGatt refuses the request. For example, attempts 1 to 5
                // raise retries to 5; the next disconnect skips the retry branch, resets retries
                // to 0 and reports.
                retries=0;
                executeJsMethod(disConnectCallback_method,result.toJSONString());
                sendStatus(ble_status_device_disconnect,"设备已断开");


            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Logger.info("ble_BluetoothGattCallback回调：onDescriptorWrite___" + descriptor.getUuid().toString() + "__" + status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Logger.info("ble_BluetoothGattCallback回调：onServicesDiscovered");

            // Builds four levels in turn (peripheral, services, characteristics, descriptors) and
            // sends only the deepest level that is not empty. type names that level: 1 peripheral,
            // 2 services, 3 characteristics, 4 descriptors.
            String peripheralId =  formatPeripheralId(bleManager.getConnectedDevice());
            //获取peripherals
            JSONArray peripherals = new JSONArray();
            JSONObject peri = new JSONObject();
            peri.put("peripheralUUID",peripheralId);
            peripherals.add(peri);

            //获取所有serviceUid
            List<String> serviceUuids = bleManager.getServiceUuids();
            JSONArray services = new JSONArray();
            // A null list and an empty list are treated alike: services stays empty and the report
            // falls back to type 1.
            if(serviceUuids!=null&&serviceUuids.size()>0){
                for(String serviceUuid : serviceUuids){
                    JSONObject service = new JSONObject();
                    service.put("peripheralUUID",peripheralId);
                    service.put("serviceUUID",serviceUuid);
                    services.add(service);
                }
            }

            if(services.size()>0){
                //获取每个serviceUid下的所有characteristicUid
                JSONArray characteristics = new JSONArray();
                for(int i=0;i<services.size();i++){
                    String serviceUid = services.getJSONObject(i).getString("serviceUUID");
                    // Characteristics are gathered per service, and each entry carries its service
                    // UUID so the descriptor pass can look them up again.
                    List<String> characteristicUuids = bleManager.getCharacteristicUuids(serviceUid);
                    if(characteristicUuids!=null&&characteristicUuids.size()>0){
                        for(String characteristicUid : characteristicUuids){
                            JSONObject characteristic = new JSONObject();
                            characteristic.put("peripheralUUID",peripheralId);
                            characteristic.put("serviceUUID",serviceUid);
                            characteristic.put("characteristicUUID",characteristicUid);
                            characteristics.add(characteristic);
                        }
                    }
                }

                if(characteristics.size()>0){
                    //获取每个characteristicUid下的所有descriptorUid
                    JSONArray descriptors = new JSONArray();
                    for(int i=0;i<characteristics.size();i++){
                        String serviceUid = characteristics.getJSONObject(i).getString("serviceUUID");
                        String characteristicUid = characteristics.getJSONObject(i).getString("characteristicUUID");
                        List<String> descriptorUuids = bleManager.getDescriptorUuids(serviceUid,characteristicUid);
                        if(descriptorUuids!=null&&descriptorUuids.size()>0){
                            for(String descriptorUid : descriptorUuids){
                                JSONObject descriptor = new JSONObject();
                                descriptor.put("peripheralUUID",peripheralId);
                                descriptor.put("serviceUUID",serviceUid);
                                descriptor.put("characteristicUUID",characteristicUid);
                                descriptor.put("descriptorUUID",descriptorUid);
                                descriptors.add(descriptor);
                            }
                        }
                    }

                    //解析完成
                    if(descriptors.size()>0) {
                        JSONObject result = new JSONObject();
                        result.put("result", true);
                        result.put("type", 4);
                        result.put("data", descriptors);
                        executeJsMethod(connectCallback_method, result.toJSONString());
                    }else {
                        JSONObject result = new JSONObject();
                        result.put("result", true);
                        result.put("type", 3);
                        result.put("data", characteristics);
                        executeJsMethod(connectCallback_method, result.toJSONString());
                    }
                    Logger.debug("ble_notifyCharList size_"+bleManager.notifyCharList.size());
                }else {
                    JSONObject result = new JSONObject();
                    result.put("result", true);
                    result.put("type", 2);
                    result.put("data", services);

                    executeJsMethod(connectCallback_method,result.toJSONString());
                }
            }else{
                JSONObject result = new JSONObject();
                result.put("result", true);
                result.put("type", 1);
                result.put("data", peripherals);
                executeJsMethod(connectCallback_method,result.toJSONString());
            }
        }
    };

    /**
     * Turns on local notification delivery for the characteristic, then writes the UUIDDes
     * descriptor. Returns false when there is no GATT object or the characteristic lacks that
     * descriptor; otherwise returns the result of writeDescriptor.
     */
    private static boolean setNotification(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (bluetoothGatt == null) return false;
        Logger.debug("ble_setCharacteristicNotification方法："+characteristic.getUuid().toString());
        /*
         * 将启用或禁用角色通知。
         * 设置完成后，更新客户端的对应的特征字节特征值
         * 这个UUID由蓝牙开发者服务文档中指定。
         */
        bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        /*
         * 如果启用远程通知，则需要将其写入BluetoothGattDescriptor，这是一个客户端特性配置(0x2902)。
         * 注意，为了在角色上启用通知，需要编写'BluetoothGattDescriptor'，并在对应的（例如上述的）位置设置对应的描述。
         * 因为服务器需要知道何时连接客户端以便接收到通知，所以这是一种确保两个设备能相互连接并显示接下来的信息的方法。
         */
        try {
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(UUIDDes));
            if (descriptor != null ) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                return bluetoothGatt.writeDescriptor(descriptor);
            } else {
                return false;
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        } catch (IllegalArgumentException e){
            e.printStackTrace();
        }
        return true;
    }


    /**
     * 写特征值数据
     * @param params
     */
    private void writeCharacteristic(String params) {
        // The hex text in data is converted by hexToBytes and written through bleManager. Any
        // exception on the way, such as one from non-hex text, leaves isOk false. Once the
        // parameters parse, JavaScript gets a result object with the characteristic UUID and isOk,
        // whether the write succeeded or failed.
        JSONObject paramObj = JSON.parseObject(params);
        String peripheralId = paramObj.getString("peripheralUUID");
            String serviceId = paramObj.getString("serviceUUID");
            String cUUID = paramObj.getString("characteristicUUID");
            String val = paramObj.getString("data");

            Logger.info("ble_开始写数据：cUUID=" + cUUID + ",value=" + val);

            boolean isOk = false;
            try {
                byte[] bytes = hexToBytes(val);
                isOk = bleManager.writeCharacteristic(serviceId, cUUID, bytes);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.info("ble_写入数据失败："+e.getMessage());
            }
            if (!isOk) {
                Logger.info("ble_写入数据失败：UUID=" + cUUID + ",value=" + val);
            }
            JSONObject resultObj = new JSONObject();
            resultObj.put("characteristicUUID",cUUID);
            resultObj.put("result",isOk);
            executeJsMethod(writeToCharacteristicCallback,resultObj.toJSONString());
    }


    /**
     * 读特征值数据
     * @param params
     */
    private void readCharacteristic(String params) {
        // Only issues the read. The value reaches JavaScript later, from onCharacteristicRead, and
        // only when the read succeeds.
        JSONObject paramObj = JSON.parseObject(params);
        String peripheralId = paramObj.getString("peripheralUUID");
            String serviceId = paramObj.getString("serviceUUID");
            String cUUID = paramObj.getString("characteristicUUID");
            //得到对应的bluetoothgattcharacteristic后发出requestcharacteristic
            bleManager.readCharacteristic(serviceId, cUUID);
    }

    /**
     * Turns notifications off only when peripheralUUID matches the connected device; a mismatch
     * does nothing and sends nothing. Success is reported with notiStatus false, and failure only
     * as a toast.
     */
    private void removeNotification(String params) {
        JSONObject paramObj = JSON.parseObject(params);
        String peripheralId = paramObj.getString("peripheralUUID");
        String serviceId = paramObj.getString("serviceUUID");
        String cUUID = paramObj.getString("characteristicUUID");
        String dUUID = paramObj.getString("descriptorUUID");
        if(isCurrentDevice(peripheralId)) {
            boolean isOk = bleManager.setNotification(serviceId, cUUID, dUUID, false);
            if (isOk) {
                Logger.info("ble_移除监听特征值成功");
                JSONObject resultObj = new JSONObject();
                resultObj.put("characteristicUUID",cUUID);
                resultObj.put("notiStatus",false);
                executeJsMethod(removeCharacteristicNotiCallback, resultObj.toJSONString());
            } else {
                ToastUtil.show(getContext(), "移除监听失败");
            }
        }
    }

    /**
     * Uses the same device check as removeNotification. Success sends no callback; values the
     * device then notifies arrive through onCharacteristicChanged.
     */
    private void enableNotification(String params) {
        JSONObject paramObj = JSON.parseObject(params);
        String peripheralId = paramObj.getString("peripheralUUID");
        String serviceId = paramObj.getString("serviceUUID");
        String cUUID = paramObj.getString("characteristicUUID");
        String dUUID = paramObj.getString("descriptorUUID");
        if(isCurrentDevice(peripheralId)) {
            boolean isOk = bleManager.setNotification(serviceId, cUUID, dUUID, true);
            if (isOk) {
                Logger.info("ble_监听特征值成功");
            } else {
                ToastUtil.show(getContext(), "设置监听失败");
            }
        }
    }



    /**
     * Disconnects only when peripheralUUID matches the connected device. The JavaScript notice
     * comes from onConnectionStateChange when the link drops.
     */
    private void cancelConnection(String params) {
        JSONObject paramObj = JSON.parseObject(params);
        String peripheralId = paramObj.getString("peripheralUUID");
        if(isCurrentDevice(peripheralId)) {
            bleManager.disconnect();
            paramObj.put("result",true);
        }else {
            paramObj.put("result",false);
            paramObj.put("msg","与当前连接的设备不符");
        }
    }


    /**
     * Produces the short peripheral id used in the JavaScript payloads: characters 9 to 16 of the
     * colon address, with colons removed, so 12:34:56:78:9A:BC gives 789ABC. A null device, an
     * empty address or an address under 17 characters gives an empty string.
     */
    private String formatPeripheralId(BluetoothDevice device){
        if(device==null){
            return "";
        }
        if(TextUtils.isEmpty(device.getAddress())){
            return "";
        }
        if(device.getAddress().length()<17){
            return "";
        }
        return device.getAddress().substring(9,17).replace(":","");
    }

    /**
     * Reads two hex digits per byte, so 0A1F gives {0x0A, 0x1F}. An odd trailing digit is dropped
     * (0A1 gives {0x0A}), and a non-hex pair throws NumberFormatException.
     */
    private byte[] hexToBytes(String hex) {
        int l = hex.length() / 2; //计算长度
        byte[] ret = new byte[l];
        for (int i = 0; i < l; i++) {
            int start = i * 2;
            ret[i] = (byte) Integer.parseInt(hex.substring(start, start + 2), 16);
        }
        return ret;
    }

    /**
     * byte[]转为16进制字符串
     * @param data
     * @return
     */
    public String byte2HexStr(byte[] data)
    {
        String tmp = "";
        String val = "";
        for(int i = 0; i < data.length; i++) {
            // Masking with 0xFF keeps negative bytes from sign-extending, so (byte)0xFF gives ff
            // rather than ffffffff. Single digits are zero-padded so that each byte takes exactly
            // two characters.
            tmp = Integer.toHexString((data[i] & 0xFF));
            if(tmp.length() == 1) {
                val = val + "0" + tmp;
            } else {
                val = val + tmp;
            }
        }
        val = val.toUpperCase();
        return val;
    }

    /**
     * 判断是否为当前连接的设备
     * @param id
     * @return
     */
    private boolean isCurrentDevice(String id){
        // Matches when the connected address, with colons removed, contains id. This lets the
        // short form from formatPeripheralId match: 789ABC is found in 123456789ABC. With no
        // connected device, or no address, the answer is false.
        BluetoothDevice device = bleManager.getConnectedDevice();
        if(device==null){
            return false;
        }
        if(TextUtils.isEmpty(device.getAddress())){
            return false;
        }
        String address = device.getAddress().replace(":", "");
        return address.contains(id);
    }

    /**
     * mac地址加:
     * @param mac
     * @return
     */
    private String formatMac(String mac){
        // Inserts colons between the pairs of the first 12 characters, so aabbccddeeff becomes
        // aa:bb:cc:dd:ee:ff and anything past 12 characters is ignored. Shorter or empty input
        // gives an empty string, which makes start_scan skip the direct lookup and run a normal
        // scan.
        if(!TextUtils.isEmpty(mac)&&mac.length()>=12){
            String formatted = mac.substring(0,2)+":"+mac.substring(2,4)+":"+mac.substring(4,6)+":"+mac.substring(6,8)+":"+mac.substring(8,10)+":"+mac.substring(10,12);
            Logger.debug("mac地址转换："+mac+" -> "+formatted);
            return formatted;
        }
        Logger.debug("mac地址转换：无效的mac地址 - "+mac);
        return "";
    }

    /**
     * 发送状态
     * @param code
     * @param message
     */
    private void sendStatus(int code,String message){
        // Status events go to statusChange_method as code and message, with code taken from the
        // ble_status constants.
        JSONObject result = new JSONObject();
        result.put("code",code);
        result.put("message",message);
        executeJsMethod(statusChange_method,result.toJSONString());
    }

    @Override
    public String getBinderName() {
        return "wanxiao_ble";
    }

    @Override
    public String getMethodValue(Context context, String methodName, String params) {
        // Every call returns null except stop_scan, which returns its JSON result directly. All
        // other results reach JavaScript later through executeJsMethod.
        Logger.info("ble_H5调用参数："+params);
        if (start_scan.equals(methodName)) {
            Logger.info("ble_H5调用开始扫描：start_scan");

            // The start request is checked in its own if, ahead of the else-if chain below, which
            // then matches nothing for this name and returns null. The scan options are stored on
            // the calling thread before the scan itself is posted to the main thread.
            JSONObject json = JSON.parseObject(params);
            // A missing stopTime reads as 0.
            stopTime = json.getIntValue("stopTime");
            filter = json.getString("filter");
            mac = formatMac(json.getString("mac"));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    start_scan();
                }
            });

        }

        if (isEnabled.equals(methodName)) {
           // Runs on the calling thread rather than being posted; its answer still goes through
           // executeJsMethod.
           checkBluetoothPower();
        } else if (stop_scan.equals(methodName)) {
            Logger.info("ble_H5调用：停止扫描：stop_scan");
            return stop_scan();
        } else if (connect.equals(methodName)) {
            Logger.info("ble_H5调用：连接设备");

            handler.post(new Runnable() {
                @Override
                public void run() {
                    connect(params);
                }
            });

        } else if (disConnect.equals(methodName)) {
            Logger.info("ble_H5调用：断开链接");

            handler.post(new Runnable() {
                @Override
                public void run() {

                    cancelConnection(params);
                }
            });
        }else if(status_change.equals(methodName)){
            Logger.info("ble_H5调用：状态监听");
            // Registers the listener that turns adapter and scan events into status callbacks.
            // Calling it again replaces the earlier listener.
            statusListener();
        }else if(noti_characteristic.equals(methodName)){
            Logger.info("ble_H5调用：设置特征值监听");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    enableNotification(params);
                }
            });
        }else if(remove_noti_characteristic.equals(methodName)){
            Logger.info("ble_H5调用：移除指定监听");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    removeNotification(params);
                }
            });
        }else if(write_characteristic.equals(methodName)){
            Logger.info("ble_H5调用：写入特征值数据");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    writeCharacteristic(params);
                }
            });
        }else if(get_characteristic.equals(methodName)){
            Logger.info("ble_H5调用：读取特征值");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    readCharacteristic(params);
                }
            });
        }

        return null;
    }

    @Override
    public void executeJsMethod(final String methodName, final String params) {
        // Every callback to JavaScript is posted to the main-looper handler. This lets callers on
        // any thread, GATT callbacks included, reach the WebView on the main thread, as WebView
        // requires.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.info("ble_回调js方法："+methodName+"_"+params);
                BLEJsExecutor.super.executeJsMethod(methodName, params);
            }
        });

    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 5 pairs with requestEnable(5) in start_scan. When the user declines, the
        // pending scan is dropped so a later power-on does not start it.
        if (requestCode == 5 && resultCode == Activity.RESULT_CANCELED) {
            waitingEnable=false;
        }
    }

    @Override
    public void onDestroy() {
        close();
    }

    /**
     * 关闭ble
     */
    public void close(){
        Logger.info("ble_调用关闭方法");
        if(bleManager!=null){
            try {
                // Disconnect comes before release and destroy. Any exception is caught and
                // printed, so teardown from onDestroy does not throw.
                bleManager.disconnect();
                bleManager.release();
                bleManager.destroy();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * 检查蓝牙是否可用,蓝牙是否打开
     */
    public void checkBluetoothPower(){
        // When the support check and the availability check both fail, the method returns without
        // calling JavaScript. Otherwise it reports isPowerOn.
        if(!bleManager.isBluetoothSupported()&&!bleManager.isBluetoothAvailable()){
            return;
        }
        boolean power = bleManager.isPowerOn();
        JSONObject result = new JSONObject();
        result.put("isPowerOn",power);
        Logger.info("ble---->>当前蓝牙是否打开："+power);
        executeJsMethod(isEnabled_method,result.toJSONString());

    }

    /**
     * 连接外设
     * @param params
     */
    public void connect(String params){
        // Connects only to scannedDevice, and only when its colonless address contains
        // peripheralUUID. Otherwise, or when connectGatt refuses the request, JavaScript gets
        // result false at once. A successful link is reported later by onServicesDiscovered.
        JSONObject paramObj = JSON.parseObject(params);
        String peripheralId = paramObj.getString("peripheralUUID");

        if(scannedDevice!=null&&scannedDevice.getAddress().replace(":","").contains(peripheralId)){
            boolean isConnected = bleManager.connectGatt(scannedDevice.getAddress(),gattCallback);
            if(!isConnected){
                JSONObject result = new JSONObject();
                result.put("result", false);
                executeJsMethod(connectCallback_method,result.toJSONString());
            }
        }else {

            //连接设备失败
            JSONObject result = new JSONObject();
            result.put("result", false);
            executeJsMethod(connectCallback_method,result.toJSONString());
        }
    }

    /**
     * 开始扫描
     */
    public void start_scan(){
        // notifyCharList is cleared first, even when the scan is then deferred or answered by the
        // direct lookup. If the adapter is off, the scan waits: waitingEnable is set and onOpen
        // calls this method again.
        bleManager.notifyCharList.clear();
        if(!bleManager.isBluetoothSupported()&&!bleManager.isBluetoothAvailable()){
            return;
        }

        if (!bleManager.isPowerOn()) {
            waitingEnable=true;
            bleManager.requestEnable(5);
        } else {

            if(!TextUtils.isEmpty(mac)){

                // With a MAC given, the device is looked up directly and reported without
                // scanning, but only when it has both a name and an address. Otherwise a normal
                // scan runs.
                scannedDevice = bleManager.adapter.getRemoteDevice(mac.toUpperCase());
                if(scannedDevice!=null&&!TextUtils.isEmpty(scannedDevice.getName())&&!TextUtils.isEmpty(scannedDevice.getAddress())){
                    JSONObject result = new JSONObject();
                    result.put("peripheralName", scannedDevice.getName());
                    result.put("peripheralUUID",formatPeripheralId(scannedDevice));

                    Logger.info("ble_直接获取到："+scannedDevice.getName()+"_"+scannedDevice.getAddress());
                    //状态上报，这里直接上报扫描到的设备数据
                    executeJsMethod(scanCallback_method,result.toJSONString());

                    return;
                }
            }

            bleManager.startScan(new BleScanCallback() {
                @Override
                public void onFailure(String msg) {
                    // Scan failures are reported with the scan-stopped code and the manager's
                    // message.
                    sendStatus(ble_status_scan_stop,msg);
                }

                @Override
                public void onFindDevice(BluetoothDevice bluetoothDevice, int rssi, byte[] record) {

                    // Unnamed devices are skipped. With a filter set, the name must contain it:
                    // the filter Lock passes SmartLock01 and drops Band2.
                    if(bluetoothDevice==null){
                        return;
                    }
                    //上报之前判空，避免APP闪退
                    if(TextUtils.isEmpty(bluetoothDevice.getName())){
                        return;
                    }
                    //设置了过滤条件且设备名称不包含时，不上报
                    if(!TextUtils.isEmpty(filter)&&!bluetoothDevice.getName().contains(filter)) {
                        return;
                    }
                    try {
                        JSONObject result = new JSONObject();
                        result.put("peripheralName", bluetoothDevice.getName());
                        result.put("peripheralUUID",formatPeripheralId(bluetoothDevice));

                        Logger.info("ble---->>扫描到："+bluetoothDevice.getAddress());
                        // Each accepted device replaces scannedDevice, so connect can reach only
                        // the most recently reported device.
                        scannedDevice = bluetoothDevice;
                        //状态上报，这里直接上报扫描到的设备数据
                        executeJsMethod(scanCallback_method,result.toJSONString());
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
            // stopTime is in seconds and is passed on in milliseconds: 10 becomes 10000.
            bleManager.setScanTimeout(stopTime*1000);
        }
    }

    /**
     * 状态监听
     */
    public void statusListener(){

        // onScanStart sends nothing; each of the other three sends a status with its ble_status
        // code.
        statusListener = new BleStateListener() {
            @Override
            public void onClose() {
                sendStatus(ble_status_close,"蓝牙已关闭");
            }

            @Override
            public void onOpen() {
                sendStatus(ble_status_enable,"蓝牙已开启");
            }

            @Override
            public void onScanStart() {
            }

            @Override
            public void onScanStop() {
                sendStatus(ble_status_scan_stop,"扫描停止");
            }
        };
    }

    /**
     * 停止扫描
     * @return
     */
    public String stop_scan(){
        bleManager.stopScan();
        // Stopping the scan clears waitingEnable, so turning the adapter on later starts no scan
        // that JS did not ask for.
        waitingEnable=false;

        // This result goes back synchronously as getMethodValue's return value, not through a
        // JavaScript callback.
        JSONObject result = new JSONObject();
        result.put("result",true);
        return result.toJSONString();
    }
}
