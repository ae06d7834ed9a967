/*
 * Runs one of three deferred jobs chosen by kind, with its three inputs held as untyped fields and
 * cast back when invoked. Kind 0 cleans a connection's peer certificate chain for its URL host and
 * returns the cleaner's result. Kind 1 tries to make an NFC tag read-only and reports success or
 * failure to the activity on its UI thread. Any other kind reuses or starts a Bluetooth GATT
 * connection for a device id and settles the caller's request through the bridge. Every kind
 * except 0 returns Unit.
 */
package app.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.util.Log;

import com.dorletec.template.WebViewActivity;

import java.util.HashMap;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * The roles of first, second and third depend on kind, so passing a kind with the wrong argument
 * set fails with ClassCastException at invoke, not at construction.
 */
public final class ActionInvoker implements Function0<Object> {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public ActionInvoker(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                PinningContext pinning = (PinningContext) this.first;
                HandshakeInfo handshake = (HandshakeInfo) this.second;
                ConnectionAddress address = (ConnectionAddress) this.third;
                CertChainCleaner cleaner = pinning.cleaner;
                // A pinning context without a cleaner fails here with NullPointerException, before
                // any certificate work is done.
                Intrinsics.checkNotNull(cleaner);
                return cleaner.cleanChain(address.url.host, handshake.peerCertificates());
            }
            case 1: {
                Tag tag = (Tag) this.first;
                WebViewActivity activity = (WebViewActivity) this.second;
                String requestId = (String) this.third;
                try {
                    // Ndef.get returns null for a tag without NDEF support, which leads to the
                    // NotSupportedError branch.
                    Ndef ndef = Ndef.get(tag);
                    if (ndef != null) {
                        ndef.connect();
                        boolean readOnly;
                        try {
                            // The tag is closed in finally whether or not makeReadOnly succeeds,
                            // and an error from close is swallowed so it cannot replace the lock
                            // result.
                            readOnly = ndef.makeReadOnly();
                        } finally {
                            try {
                                ndef.close();
                            } catch (Exception ignored) {
                            }
                        }
                        // A false result throws a DomException that the catch below handles like
                        // an I/O error, so every failure takes one reporting path.
                        if (readOnly) {
                            activity.runOnUiThread(new ActivityTask(5, activity, requestId));
                        } else {
                            throw new WebViewActivity.DomException("NotAllowedError", "This tag cannot be made read-only");
                        }
                    } else {
                        throw new WebViewActivity.DomException("NotSupportedError", "Tag does not support NDEF");
                    }
                } catch (Exception e) {
                    // Every failure, including both DomExceptions thrown above, is logged, split
                    // into an error name and message by describeError, and sent back with the
                    // request id on the UI thread.
                    Log.e("NFC", "makeReadOnly failed", e);
                    Pair<String, String> error = WebViewActivity.describeError("Lock failed", e);
                    String errorName = error.getFirst();
                    String errorMessage = error.getSecond();
                    activity.runOnUiThread(new ErrorNotifyTask(activity, errorMessage, requestId, errorName, 1));
                }
                return Unit.INSTANCE;
            }
            default: {
                WebViewActivity host = (WebViewActivity) this.first;
                String callbackId = (String) this.second;
                String deviceId = (String) this.third;
                BluetoothBridge bridge = host.getBluetoothBridge();
                HashMap<String, BluetoothBridge.Connection> connections = bridge.connections;
                HashMap<String, BluetoothDevice> devices = bridge.devices;
                BluetoothAdapter adapter = bridge.getAdapter();
                // Without an adapter the request is rejected at once and no device or connection
                // state changes.
                if (adapter == null) {
                    bridge.reject(callbackId, "NetworkError", "Bluetooth is not available");
                    return Unit.INSTANCE;
                }
                // A known device comes from the cache; otherwise the id is treated as an address,
                // and getRemoteDevice throws on a malformed one, which is reported as
                // NotFoundError.
                BluetoothDevice device = devices.get(deviceId);
                if (device == null) {
                    try {
                        device = adapter.getRemoteDevice(deviceId);
                    } catch (Exception unused) {
                        bridge.reject(callbackId, "NotFoundError", "Unknown device ".concat(deviceId));
                        return Unit.INSTANCE;
                    }
                }
                // The device is stored even when it came from the cache, so later calls for this
                // id skip the address lookup.
                devices.put(deviceId, device);
                BluetoothBridge.Connection connection = connections.get(deviceId);
                // An entry that already holds a GATT handle is answered immediately; an entry
                // whose handle is null is replaced by a fresh connection below.
                if ((connection == null ? null : connection.gatt) != null) {
                    BluetoothGatt gatt = connection.gatt;
                    Intrinsics.checkNotNull(gatt);
                    bridge.resolveConnected(callbackId, deviceId, gatt);
                } else {
                    Intrinsics.checkNotNull(device);
                    // The new connection carries the callback id and is put in the map before
                    // GattConnectTask is posted, so the map already holds it when that task runs
                    // on the UI thread.
                    BluetoothBridge.Connection newConnection = new BluetoothBridge.Connection(device);
                    newConnection.requestId = callbackId;
                    connections.put(deviceId, newConnection);
                    bridge.activity.runOnUiThread(new GattConnectTask(newConnection, device, bridge, deviceId, callbackId));
                }
                return Unit.INSTANCE;
            }
        }
    }
}
