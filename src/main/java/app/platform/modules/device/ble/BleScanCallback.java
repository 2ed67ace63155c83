/*
 * Receives BLE scan results: a failure message, or each found device with its RSSI and scan record
 * bytes.
 */
package app.platform.modules.device.ble;

import android.bluetooth.BluetoothDevice;

/**
 * BLE 扫描结果
 */
public interface BleScanCallback {

    void onFailure(String msg);

    void onFindDevice(BluetoothDevice device, int rssi, byte[] scanRecord);
}
