/*
 * Wraps one BluetoothAdapter for scanning and for a single GATT connection. Scan state lives in
 * scanner and scanCallback: startScan first stops any earlier scan, stopScan clears the callback,
 * and setScanTimeout arms its main-thread timer only while a scan runs, so it must follow
 * startScan. The gatt field is replaced by each connectGatt and used by the service,
 * characteristic, descriptor and notification calls, which return empty lists or false while it is
 * null. Results of discovery, reads and writes arrive on the callback given to connectGatt.
 * setStateListener registers the adapter-state receiver that destroy unregisters.
 */
package app.platform.modules.device.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.device.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * BLE 管理：蓝牙开关、扫描、GATT 连接与特征值读写（一次只连接一个设备）
 */
public class BleManager {

    /** 客户端特征配置描述符（开关通知） */
    private static final String CLIENT_CONFIG_DESCRIPTOR = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * Null when the system gives no Bluetooth service; the checks below test it before using the
     * adapter.
     */
    public BluetoothAdapter adapter;

    /** 已开启通知的特征值 UUID */
    public List<String> notifyCharList = new ArrayList<>();

    private Context context;
    private BleStateListener stateListener;
    /**
     * Holds at most one connection: connectGatt closes the previous one before replacing it, and
     * release sets it back to null.
     */
    private BluetoothGatt gatt;
    private BluetoothDevice connectedDevice;
    private BluetoothLeScanner scanner;
    /**
     * Non-null only while a scan runs; stopScan treats it as the running flag, and the timeout
     * arms only when it is set.
     */
    private ScanCallback scanCallback;
    /**
     * Prevents a second registration and an unregister of a receiver never registered, which would
     * throw.
     */
    private boolean receiverRegistered;
    /**
     * Bound to the main looper, so the scan timeout runs stopScan on the main thread whichever
     * thread armed it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable scanTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ERROR is the fallback for a missing extra; it and the turning on or off states are
            // logged but not passed on.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            Logger.info("ble_蓝牙状态：" + state);
            if (stateListener == null) {
                return;
            }
            if (state == BluetoothAdapter.STATE_ON) {
                stateListener.onOpen();
            } else if (state == BluetoothAdapter.STATE_OFF) {
                stateListener.onClose();
            }
        }
    };

    public BleManager(Context context) {
        this.context = context;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager != null ? manager.getAdapter() : null;
    }

    /**
     * 监听蓝牙开关与扫描状态（同时开始接收系统的蓝牙状态广播）
     */
    public void setStateListener(BleStateListener listener) {
        // Replacing the listener keeps the single registration; after destroy, setting a listener
        // registers again.
        this.stateListener = listener;
        if (!receiverRegistered) {
            context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            receiverRegistered = true;
        }
    }

    public boolean isBluetoothSupported() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBluetoothAvailable() {
        return adapter != null;
    }

    public boolean isPowerOn() {
        return adapter != null && adapter.isEnabled();
    }

    /**
     * 请用户打开蓝牙，结果回到页面的 onActivityResult(requestCode)
     */
    public void requestEnable(int requestCode) {
        // Only an Activity can start for a result; with any other context the request is dropped.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
        }
    }

    public void startScan(final BleScanCallback callback) {
        // Clears any earlier scan and its timer, so at most one ScanCallback is live.
        stopScan();
        // The scanner is fetched only when the adapter is on, and a null scanner gives the same
        // failure.
        scanner = isPowerOn() ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            callback.onFailure("蓝牙未打开");
            return;
        }
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                byte[] record = result.getScanRecord() != null ? result.getScanRecord().getBytes() : null;
                callback.onFindDevice(result.getDevice(), result.getRssi(), record);
            }

            @Override
            public void onScanFailed(int errorCode) {
                Logger.info("ble_扫描失败：" + errorCode);
                // A failed scan counts as stopped: the callback and pending timeout are cleared,
                // but onScanStop is not called.
                scanCallback = null;
                handler.removeCallbacks(scanTimeoutRunnable);
                callback.onFailure("扫描失败：" + errorCode);
            }
        };
        try {
            scanner.startScan(scanCallback);
        } catch (SecurityException e) {
            scanCallback = null;
            callback.onFailure("没有蓝牙扫描权限");
            return;
        }
        if (stateListener != null) {
            stateListener.onScanStart();
        }
    }

    /**
     * 扫描超时（毫秒），到时停止扫描；0 表示不限时
     */
    public void setScanTimeout(int timeout) {
        // Any earlier timer is removed, so the last call wins; e.g. setScanTimeout(10000) right
        // after startScan stops the scan ten seconds later, while a call before startScan arms
        // nothing because scanCallback is still null.
        handler.removeCallbacks(scanTimeoutRunnable);
        if (timeout > 0 && scanCallback != null) {
            handler.postDelayed(scanTimeoutRunnable, timeout);
        }
    }

    public void stopScan() {
        handler.removeCallbacks(scanTimeoutRunnable);
        if (scanCallback == null) {
            return;
        }
        try {
            // With the adapter off the system stop is skipped, yet local state is still cleared
            // and onScanStop still fires.
            if (isPowerOn()) {
                scanner.stopScan(scanCallback);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        scanCallback = null;
        if (stateListener != null) {
            stateListener.onScanStop();
        }
    }

    public boolean connectGatt(String address, BluetoothGattCallback callback) {
        if (adapter == null || TextUtils.isEmpty(address)) {
            return false;
        }
        // The old client is closed before a new connection replaces it and connectedDevice.
        if (gatt != null) {
            gatt.close();
        }
        connectedDevice = adapter.getRemoteDevice(address);
        // autoConnect is false, so this is a direct attempt; true means only that the attempt
        // started, and the outcome comes on the callback.
        gatt = connectedDevice.connectGatt(context, false, callback);
        return gatt != null;
    }

    public BluetoothDevice getConnectedDevice() {
        return connectedDevice;
    }

    public void discoverServices() {
        if (gatt != null) {
            gatt.discoverServices();
        }
    }

    public List<String> getServiceUuids() {
        List<String> uuids = new ArrayList<>();
        if (gatt != null) {
            for (BluetoothGattService service : gatt.getServices()) {
                uuids.add(service.getUuid().toString());
            }
        }
        return uuids;
    }

    public List<String> getCharacteristicUuids(String serviceUuid) {
        List<String> uuids = new ArrayList<>();
        BluetoothGattService service = getService(serviceUuid);
        if (service != null) {
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                uuids.add(characteristic.getUuid().toString());
            }
        }
        return uuids;
    }

    public List<String> getDescriptorUuids(String serviceUuid, String characteristicUuid) {
        List<String> uuids = new ArrayList<>();
        BluetoothGattCharacteristic characteristic = getCharacteristic(serviceUuid, characteristicUuid);
        if (characteristic != null) {
            for (BluetoothGattDescriptor descriptor : characteristic.getDescriptors()) {
                uuids.add(descriptor.getUuid().toString());
            }
        }
        return uuids;
    }

    public boolean writeCharacteristic(String serviceUuid, String characteristicUuid, byte[] value) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(serviceUuid, characteristicUuid);
        if (characteristic == null) {
            return false;
        }
        // The value is staged on the characteristic and then sent; true means the write was
        // queued, with the result on the GATT callback.
        characteristic.setValue(value);
        return gatt.writeCharacteristic(characteristic);
    }

    /**
     * 读特征值，结果从 GATT 回调的 onCharacteristicRead 返回
     */
    public boolean readCharacteristic(String serviceUuid, String characteristicUuid) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(serviceUuid, characteristicUuid);
        return characteristic != null && gatt.readCharacteristic(characteristic);
    }

    /**
     * 开关特征值通知：本地开关，再把描述符（默认 0x2902）写给设备
     */
    public boolean setNotification(String serviceUuid, String characteristicUuid, String descriptorUuid, boolean enable) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(serviceUuid, characteristicUuid);
        // The local switch must succeed first, and the descriptor write tells the device itself to
        // send notifications.
        if (characteristic == null || !gatt.setCharacteristicNotification(characteristic, enable)) {
            return false;
        }
        // An empty descriptor UUID falls back to the client configuration descriptor; a malformed
        // UUID string makes UUID.fromString throw.
        String uuid = TextUtils.isEmpty(descriptorUuid) ? CLIENT_CONFIG_DESCRIPTOR : descriptorUuid;
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(uuid));
        if (descriptor == null) {
            return false;
        }
        descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        boolean ok = gatt.writeDescriptor(descriptor);
        if (ok) {
            // Removing before adding keeps each UUID at most once; a disable only removes it, and
            // the list changes only when the descriptor write was queued.
            notifyCharList.remove(characteristicUuid);
            if (enable) {
                notifyCharList.add(characteristicUuid);
            }
        }
        return ok;
    }

    /**
     * Only drops the link; the gatt object and connectedDevice stay until release closes them.
     */
    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    /**
     * 释放 GATT 连接
     */
    public void release() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        connectedDevice = null;
        notifyCharList.clear();
    }

    /**
     * 停止扫描并不再接收蓝牙状态广播
     */
    public void destroy() {
        // Leaves any GATT connection open; release closes it.
        stopScan();
        if (receiverRegistered) {
            context.unregisterReceiver(stateReceiver);
            receiverRegistered = false;
        }
        stateListener = null;
    }

    /**
     * The services are known only after discovery has finished on the GATT callback; before that
     * the lookup returns null.
     */
    private BluetoothGattService getService(String serviceUuid) {
        if (gatt == null || TextUtils.isEmpty(serviceUuid)) {
            return null;
        }
        return gatt.getService(UUID.fromString(serviceUuid));
    }

    private BluetoothGattCharacteristic getCharacteristic(String serviceUuid, String characteristicUuid) {
        BluetoothGattService service = getService(serviceUuid);
        if (service == null || TextUtils.isEmpty(characteristicUuid)) {
            return null;
        }
        return service.getCharacteristic(UUID.fromString(characteristicUuid));
    }
}
