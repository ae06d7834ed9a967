/*
 * Drives NFC writing and locking and Web Bluetooth device requests and connections through the
 * page bridge of a real WebViewActivity, as the page script would. Each request goes in through a
 * bridge method, and its answer is read back from the last JavaScript the WebView evaluated,
 * matched by request id. NFC tags are simulated by SimTag, whose proxy tag service lets Android's
 * Ndef and NdefFormatable classes run unchanged against state the tests can inspect and alter.
 * Bluetooth devices come from Robolectric's LE scanner and device shadows, fed with hand-built
 * advertisements and simulated GATT connection changes.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.os.Looper;

import com.dorletec.template.AppLauncher;
import com.dorletec.template.WebViewActivity;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;

/** NFC write/lock and Web Bluetooth request/connect, driven through the page bridge of WebViewActivity. */
@RunWith(RobolectricTestRunner.class)
public class NfcBluetoothTest {
    /**
     * The technology numbers placed in the Tag's tech list; SimTag counts as NDEF-formatted only
     * for the first.
     */
    private static final int NDEF = 6, NDEF_FORMATABLE = 7; // TagTechnology codes
    /**
     * Two records, text and url, shared by the write tests.
     */
    private static final String TWO_RECORDS = "{\"records\":[{\"recordType\":\"text\",\"data\":\"hello\"},"
            + "{\"recordType\":\"url\",\"data\":\"https://example.com/\"}]}";

    private ActivityController<WebViewActivity> controller;
    private WebViewActivity activity;
    private WebViewActivity.PageBridge page;

    @Before
    public void start() {
        AppLauncher.installSystemWebView();
        // setup runs the activity through create, start and resume, so its WebView and bridge
        // exist before the fields are read.
        controller = Robolectric.buildActivity(WebViewActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        activity = controller.get();
        // The bridge object the activity registered as a JavaScript interface; calling its methods
        // stands in for the page.
        page = (WebViewActivity.PageBridge) shadowOf(activity.webView).getJavascriptInterface("AppMint");
        // NFC is declared and enabled so writeNfc and lockNfc accept requests; one test later
        // disables the adapter to see a refusal.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).setEnabled(true);
        // Both runtime permissions are granted up front so scanning and connecting are not
        // blocked.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
    }

    /** A simulated tag: Android's Ndef/NdefFormatable classes work on it through its (simulated) NFC tag service. */
    static final class SimTag {
        /**
         * The message the fake service returns on read and replaces on write.
         */
        NdefMessage content;
        boolean ndef;
        int lockResult = 0; // ErrorCodes.SUCCESS; -8 (ERROR_INVALID_PARAM) = cannot be made read-only
        final Tag tag;

        SimTag(int tech, boolean writable, int maxSize, NdefMessage content) {
            this.content = content;
            ndef = tech == NDEF;
            Bundle extras = new Bundle();
            // Ndef reads these extras for its max size, writable state, type and cached message.
            extras.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, maxSize);
            extras.putInt(Ndef.EXTRA_NDEF_CARDSTATE, writable ? Ndef.NDEF_MODE_READ_WRITE : Ndef.NDEF_MODE_READ_ONLY);
            extras.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
            extras.putParcelable(Ndef.EXTRA_NDEF_MSG, content);
            // Every INfcTag call goes to this handler; any method not listed throws, so an
            // unmodelled call shows up as a failure instead of a silent default.
            INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[] {INfcTag.class},
                    (proxy, method, args) -> {
                        switch (method.getName()) {
                            case "isTagUpToDate": case "isPresent": return true;
                            case "isNdef": return ndef;
                            case "ndefRead": return this.content;
                            // A write stores the new message (args[1]) and reports success with 0.
                            case "ndefWrite": this.content = (NdefMessage) args[1]; return 0;
                            // Formatting flips the tag to NDEF so later checks and reads treat it
                            // as formatted.
                            case "formatNdef": ndef = true; return 0;
                            case "ndefMakeReadOnly": return lockResult;
                            default: throw new UnsupportedOperationException(method.getName());
                        }
                    });
            // One technology with its extras, bound to the proxy service.
            tag = new Tag(new byte[] {4, 1, 2, 3}, new int[] {tech}, new Bundle[] {extras}, 1, 0L, service);
            // Robolectric's BasicTagTechnology.connect leaves the NFC service's part (marking the tech connected) to it.
            tag.setConnectedTechnology(tech);
        }
    }

    /** The page's request, then the tag held to the phone; returns the page's answer. */
    private String tap(boolean write, String id, String json, SimTag tag) throws Exception {
        // The page's request must be accepted first; delivering ACTION_TAG_DISCOVERED through
        // newIntent then hands the tag to the running activity.
        assertTrue(write ? page.writeNfc(id, json) : page.lockNfc(id));
        controller.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag.tag));
        return answer(id);
    }

    /** Waits for the page event answering request id. */
    private String answer(String id) throws Exception {
        // At most 500 rounds of 10 ms, about 5 seconds; each round runs pending main-looper work
        // before looking at the script.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(activity.webView).getLastEvaluatedJavascript();
            // Only the most recently evaluated script is inspected, matched by the JSON id field.
            if (js != null && js.contains("\"id\":\"" + id + "\"")) return js;
            Thread.sleep(10);
        }
        fail("no answer for " + id);
        return null;
    }

    @Test
    public void nfcWriteStoresTwoRecordsAndTellsThePage() throws Exception {
        SimTag tag = new SimTag(NDEF, true, 256, null);
        String js = tap(true, "w1", TWO_RECORDS, tag);
        // A success event on the nfc channel carries no error.
        assertTrue(js.contains("appmint:nfc") && !js.contains("error"));
        NdefRecord[] records = tag.content.getRecords();
        assertEquals(2, records.length);
        // A text record's payload starts with a status byte and the language code, 3 bytes here,
        // before the text.
        assertEquals("hello", new String(records[0].getPayload(), StandardCharsets.UTF_8).substring(3)); // status byte + "en"
        assertEquals("https://example.com/", records[1].toUri().toString());
    }

    @Test
    public void nfcWriteRefusalsAreNamedErrors() throws Exception {
        NdefMessage old = new NdefMessage(NdefRecord.createTextRecord("en", "old"));
        // A read-only tag is refused with NotAllowedError.
        assertTrue(tap(true, "ro", TWO_RECORDS, new SimTag(NDEF, false, 256, null)).contains("\"name\":\"NotAllowedError\",\"message\":\"Tag is read-only\""));
        // A 20-byte tag cannot hold the two-record message, so the error names the size.
        assertTrue(tap(true, "small", TWO_RECORDS, new SimTag(NDEF, true, 20, null)).contains("NotSupportedError\",\"message\":\"Tag too small (20 bytes"));
        SimTag full = new SimTag(NDEF, true, 256, old);
        // With overwrite false, a tag that already holds a real message is refused and its content
        // is left unchanged.
        String noOverwrite = TWO_RECORDS.replace("{\"records\"", "{\"overwrite\":false,\"records\"");
        assertTrue(tap(true, "full", noOverwrite, full).contains("\"name\":\"NotAllowedError\""));
        assertEquals(old, full.content);
        // an empty-record message may be replaced; overwrite left out (true) replaces any content
        SimTag blank = new SimTag(NDEF, true, 256, new NdefMessage(new NdefRecord(NdefRecord.TNF_EMPTY, null, null, null)));
        assertFalse(tap(true, "blank", noOverwrite, blank).contains("error"));
        assertFalse(tap(true, "over", TWO_RECORDS, full).contains("error"));
        assertEquals(2, full.content.getRecords().length);
        // An unknown recordType is a SyntaxError.
        assertTrue(tap(true, "bad", "{\"records\":[{\"recordType\":\"nope\"}]}", blank).contains("\"name\":\"SyntaxError\""));
    }

    @Test
    public void nfcUnformattedTagIsFormattedWithTheMessage() throws Exception {
        // A formatable tag with max size 0 is formatted as part of the write, with the message as
        // its content.
        SimTag tag = new SimTag(NDEF_FORMATABLE, true, 0, null);
        assertFalse(tap(true, "fmt", TWO_RECORDS, tag).contains("error"));
        assertTrue(tag.ndef);
        assertEquals(2, tag.content.getRecords().length);
    }

    @Test
    public void nfcLockSucceedsOrReports() throws Exception {
        SimTag tag = new SimTag(NDEF, true, 256, null);
        assertFalse(tap(false, "l1", null, tag).contains("error"));
        // -8 makes ndefMakeReadOnly fail, reported to the page as NotAllowedError.
        tag.lockResult = -8;
        assertTrue(tap(false, "l2", null, tag).contains("NotAllowedError\",\"message\":\"This tag cannot"));
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).setEnabled(false);
        // With the adapter disabled, lockNfc refuses at once and returns false.
        assertFalse(page.lockNfc("l4"));
    }

    /** A device advertising name and one 16-bit service UUID, as a scan result. */
    private static ScanResult advertising(String address, String name, int service) {
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        // The advertisement is the 9 head bytes followed by the UTF-8 name; the name's length byte
        // counts the name plus its type byte, and the service id is written low byte first.
        byte[] adv = new byte[9 + n.length];
        byte[] head = {2, 0x01, 0x06, 3, 0x03, (byte) service, (byte) (service >> 8), (byte) (n.length + 1), 0x09};
        System.arraycopy(head, 0, adv, 0, head.length);
        System.arraycopy(n, 0, adv, head.length, n.length);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        // The parsed record is wrapped as a scan result with RSSI -50.
        return new ScanResult(device, ScanRecord.parseFromBytes(adv), -50, 0L);
    }

    @Test
    public void bluetoothRequestDevice() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // An adapter that is turned off gives NotFoundError.
        shadowOf(adapter).setEnabled(false);
        page.requestBluetoothDevice("off", "{\"acceptAllDevices\":true}");
        assertTrue(answer("off").contains("NotFoundError\",\"message\":\"Bluetooth is turned off"));
        shadowOf(adapter).setEnabled(true);
        // Neither filters nor acceptAllDevices is a TypeError.
        page.requestBluetoothDevice("nofilter", "{}");
        assertTrue(answer("nofilter").contains("\"name\":\"TypeError\""));

        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(advertising("00:11:22:33:44:01", "Thermo", 0x1809));
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(advertising("00:11:22:33:44:02", "HeartBand", 0x180D));
        // 6157 is 0x180D, so only the second device's service matches, and its name also starts
        // with the prefix.
        page.requestBluetoothDevice("hr", "{\"filters\":[{\"namePrefix\":\"Heart\",\"services\":[6157]}]}");
        assertTrue(answer("hr").contains("\"device\":{\"id\":\"00:11:22:33:44:02\",\"name\":\"HeartBand\"}"));
        // Once a device matches, the scan is stopped.
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getActiveScans().isEmpty());

        // The Thermo device does not advertise 6157, so nothing matches; idling 15 seconds of
        // main-looper time lets the request time out.
        page.requestBluetoothDevice("none", "{\"filters\":[{\"name\":\"Thermo\",\"services\":[6157]}]}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(answer("none").contains("NotFoundError\",\"message\":\"No matching device"));

        // Declaring Bluetooth unsupported gives a distinct message from the adapter being off.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        page.requestBluetoothDevice("absent", "{\"acceptAllDevices\":true}");
        assertTrue(answer("absent").contains("\"message\":\"Bluetooth is not available on this device\""));
    }

    @Test
    public void bluetoothConnectReportsConnectionOrFailure() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ScanResult found = advertising("00:11:22:33:44:02", "HeartBand", 0x180D);
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(found);
        // The device is requested first so it has been handed to the page before any connect call.
        page.requestBluetoothDevice("hr", "{\"acceptAllDevices\":true}");
        answer("hr");
        BluetoothDevice device = found.getDevice();

        page.connectBluetoothDevice("c1", device.getAddress());
        // A successful connect answers c1 with connected true.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        assertTrue(answer("c1").contains("\"device\":{\"id\":\"00:11:22:33:44:02\",\"connected\":true}"));
        page.connectBluetoothDevice("c2", device.getAddress()); // already connected: answered at once
        assertTrue(answer("c2").contains("\"connected\":true"));
        // Both connect calls share one GATT client.
        assertEquals(1, shadowOf(device).getBluetoothGatts().size());

        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        // A disconnect removes the device from the bridge's connection map, so the next connect
        // starts over.
        assertNull(activity.getBluetoothBridge().connections.get(device.getAddress()));
        page.connectBluetoothDevice("c3", device.getAddress());
        // A failing status is passed through in the NetworkError message.
        shadowOf(device).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED);
        assertTrue(answer("c3").contains("NetworkError\",\"message\":\"Connection failed (GATT status 133)"));

        // An address that cannot be resolved is a NotFoundError.
        page.connectBluetoothDevice("c4", "not-an-address");
        assertTrue(answer("c4").contains("\"name\":\"NotFoundError\""));
    }
}
