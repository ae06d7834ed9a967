/*
 * One object is both the Runnable that starts the LE connection and the callback that receives its
 * state changes, so the shared Connection carries the waiting request id between them. On connect
 * the gatt handle is stored and the request resolved; on disconnect the handle is closed, the map
 * entry dropped, and any waiting request rejected.
 */
package app.core;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;

/**
 * Connects to a device's GATT server (run on the UI thread) and answers the waiting connect request once
 * connected or failed; a dropped connection is closed and forgotten.
 */
public final class GattConnectTask extends BluetoothGattCallback implements Runnable {
    public final BluetoothBridge.Connection connection;
    public final BluetoothDevice device;
    public final BluetoothBridge bridge;
    public final String deviceId;
    public final String callbackId;

    public GattConnectTask(BluetoothBridge.Connection connection, BluetoothDevice device, BluetoothBridge bridge, String deviceId, String callbackId) {
        this.connection = connection;
        this.device = device;
        this.bridge = bridge;
        this.deviceId = deviceId;
        this.callbackId = callbackId;
    }

    @Override
    public final void run() {
        try {
            device.connectGatt(bridge.activity, false, this, BluetoothDevice.TRANSPORT_LE);
        } catch (SecurityException e) {
            // The entry is removed only if it is still this Connection, so a newer connection
            // under the same device id is left alone.
            if (bridge.connections.get(deviceId) == connection) bridge.connections.remove(deviceId);
            bridge.reject(callbackId, "SecurityError", "No permission to connect: " + e.getMessage());
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // The id is read before it is cleared, so each request is answered at most once.
        String requestId = connection.requestId;
        if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
            connection.gatt = gatt;
            connection.requestId = null;
            if (requestId != null) bridge.resolveConnected(requestId, deviceId, gatt);
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            connection.gatt = null;
            connection.requestId = null;
            gatt.close();
            if (bridge.connections.get(deviceId) == connection) bridge.connections.remove(deviceId);
            if (requestId != null) bridge.reject(requestId, "NetworkError", "Connection failed (GATT status " + status + ")");
        }
    }
}
