package app.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.dorletec.template.WebViewActivity;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Web Bluetooth for the main page: the devices its requestDevice calls found (by address), their GATT
 * connections, and the answers to its requests, sent as the "appmint:bluetooth" event / onAppMintBluetooth
 * call with {id, device: {id, name | connected}} or {id, error: {name, message}}.
 */
public final class BluetoothBridge {
    public final WebViewActivity activity;
    /**
     * Keyed by device address; GattConnectTask removes an entry only while it still maps to its
     * own Connection.
     */
    public final HashMap<String, Connection> connections = new HashMap<>();
    /**
     * Filled by resolveDevice; a later find of the same address replaces the earlier device.
     */
    public final HashMap<String, BluetoothDevice> devices = new HashMap<>();

    public BluetoothBridge(WebViewActivity activity) {
        this.activity = activity;
    }

    /** The device's Bluetooth adapter; null without Bluetooth. */
    public BluetoothAdapter getAdapter() {
        BluetoothManager manager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        // No Bluetooth service gives a null adapter, not an exception.
        return manager != null ? manager.getAdapter() : null;
    }

    /** A scan found a device the request accepts; the page connects to it later by its id (the address). */
    public void resolveDevice(String callbackId, BluetoothDevice device, String name) {
        devices.put(device.getAddress(), device);
        // A device without a name is sent as JSON null.
        answer(callbackId, "\"device\":{\"id\":" + JSONObject.quote(device.getAddress()) + ",\"name\":"
                + (name != null ? JSONObject.quote(name) : "null") + "}");
    }

    public void resolveConnected(String callbackId, String deviceId, BluetoothGatt gatt) {
        // The answer carries only the id and connected:true.
        answer(callbackId, "\"device\":{\"id\":" + JSONObject.quote(deviceId) + ",\"connected\":true}");
    }

    public void reject(String callbackId, String errorName, String message) {
        answer(callbackId, "\"error\":{\"name\":" + JSONObject.quote(errorName) + ",\"message\":" + JSONObject.quote(message) + "}");
    }

    private void answer(String callbackId, String fields) {
        // fields is a member list without braces, appended after the id inside one object.
        activity.dispatchJsEvent("appmint:bluetooth", "onAppMintBluetooth", "{\"id\":" + JSONObject.quote(callbackId) + "," + fields + "}");
    }

    /** A device's GATT connection: gatt once connected, requestId while a connect request waits for it. */
    public static final class Connection {
        public final BluetoothDevice device;
        public BluetoothGatt gatt;
        public String requestId;

        public Connection(BluetoothDevice device) {
            this.device = device;
        }
    }
}
