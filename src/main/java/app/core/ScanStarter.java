package app.core;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs a page's requestDevice scan (started on the UI thread): the first advertising device that
 * acceptAllDevices or one of the filters ({name, namePrefix, services: [UUID or 16-bit number]}) accepts
 * answers the request; none within SCAN_TIMEOUT_MS is a NotFoundError.
 */
public final class ScanStarter extends ScanCallback implements Runnable {
    static final long SCAN_TIMEOUT_MS = 15000;

    public final BluetoothBridge bridge;
    public final BluetoothLeScanner scanner;
    public final String id;
    public final boolean acceptAllDevices;
    public final JSONArray filters;
    /**
     * Answers the request once, whichever comes first: a match, a scan failure or the timeout.
     */
    private boolean settled;

    public ScanStarter(BluetoothBridge bridge, BluetoothLeScanner scanner, String id, boolean acceptAllDevices, JSONArray filters) {
        this.bridge = bridge;
        this.scanner = scanner;
        this.id = id;
        this.acceptAllDevices = acceptAllDevices;
        this.filters = filters;
    }

    @Override
    public final void run() {
        try {
            // Without scan permission this throws; the request is then rejected and no timeout is
            // armed.
            scanner.startScan(this);
        } catch (SecurityException e) {
            bridge.reject(id, "SecurityError", "No permission to scan: " + e.getMessage());
            return;
        }
        // The timeout always runs; after an earlier settle it does nothing.
        new Handler(Looper.getMainLooper()).postDelayed(() -> settle(null, null, "No matching device found"), SCAN_TIMEOUT_MS);
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        ScanRecord record = result.getScanRecord();
        String name = record != null ? record.getDeviceName() : null;
        // Falls back to the device's cached name when the advertisement carries none.
        if (name == null) name = result.getDevice().getName();
        // With acceptAllDevices the first result answers, whether or not it has a name.
        if (acceptAllDevices || matches(name, record != null ? record.getServiceUuids() : null)) {
            settle(result.getDevice(), name, null);
        }
    }

    @Override
    public void onScanFailed(int errorCode) {
        settle(null, null, "Bluetooth scan failed (error " + errorCode + ")");
    }

    private void settle(BluetoothDevice device, String name, String failure) {
        if (settled) return;
        settled = true;
        // The scan is stopped before the answer goes out, so no later result reaches settle.
        scanner.stopScan(this);
        if (device != null) bridge.resolveDevice(id, device, name);
        else bridge.reject(id, "NotFoundError", failure);
    }

    private boolean matches(String name, List<ParcelUuid> advertised) {
        for (int i = 0; i < filters.length(); i++) {
            JSONObject filter = filters.optJSONObject(i);
            if (filter == null) continue;
            // An absent key gives null and puts no limit on the match.
            String exact = filter.optString("name", null);
            String prefix = filter.optString("namePrefix", null);
            JSONArray services = filter.optJSONArray("services");
            // A filter must pass every key it has; filters are alternatives, and the first that
            // passes accepts.
            if (exact != null && !exact.equals(name)) continue;
            if (prefix != null && (name == null || !name.startsWith(prefix))) continue;
            // A filter with no services key passes on its name checks alone; an empty filter {}
            // accepts any device.
            if (services == null || advertisesAll(services, advertised)) return true;
        }
        return false;
    }

    private static boolean advertisesAll(JSONArray services, List<ParcelUuid> advertised) {
        for (int i = 0; i < services.length(); i++) {
            Object service = services.opt(i);
            // A number is a 16-bit short UUID on the Bluetooth base UUID: 6157 (0x180d) gives
            // "0000180d-0000-1000-8000-00805f9b34fb".
            String uuid = service instanceof Number
                    ? String.format("%08x-0000-1000-8000-00805f9b34fb", ((Number) service).intValue()) : String.valueOf(service);
            boolean found = false;
            // Compared without regard to case; with no advertised list, every required service is
            // missing.
            if (advertised != null) for (ParcelUuid candidate : advertised) found |= candidate.toString().equalsIgnoreCase(uuid);
            if (!found) return false;
        }
        // An empty services array requires nothing.
        return true;
    }
}
