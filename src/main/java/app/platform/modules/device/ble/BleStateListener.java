/*
 * Listener told when Bluetooth closes or opens and when a scan starts or stops.
 */
package app.platform.modules.device.ble;

/**
 * 蓝牙开关与扫描状态
 */
public interface BleStateListener {

    void onClose();

    void onOpen();

    void onScanStart();

    void onScanStop();
}
