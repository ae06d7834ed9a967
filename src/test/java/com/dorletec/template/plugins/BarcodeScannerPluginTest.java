/*
 * Drives the BarcodeScanner plugin through the same PluginHandle the Capacitor bridge uses, with
 * replies captured per callback id instead of being sent to the page. Before each test an activity
 * is started, the plugin is looked up and a Replies handler is built. invoke() wraps a method name
 * and its JSON in a PluginCall with a fresh callback id and drains the main looper, and answer()
 * requires exactly one reply for that id. Barcode images are drawn with ZXing into PNG files in
 * the cache directory. Camera scans read GmsBarcodeScanning.frame, a static that the tests set and
 * noFrame() clears after each test.
 */
package com.dorletec.template.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.dorletec.template.AppLauncher;
import com.dorletec.template.WebViewActivity;
import com.getcapacitor.Bridge;
import com.getcapacitor.JSObject;
import com.getcapacitor.MessageHandler;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginHandle;
import com.getcapacitor.PluginResult;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** BarcodeScannerPlugin loaded by WebViewActivity's Capacitor bridge, called with real PluginCalls. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeScannerPluginTest {
    private WebViewActivity activity;
    private PluginHandle handle;
    private Replies replies;
    /**
     * Counter behind callback ids "cb1", "cb2" and so on, unique within a test.
     */
    private int ids;

    /** The bridge's answers to the page, per callbackId: {ok, data} or {ok:false, message, code}. */
    static final class Replies extends MessageHandler {
        /**
         * A list per callback id, because a listener id collects one reply for every event sent to
         * it.
         */
        final Map<String, List<JSObject>> byId = new HashMap<>();

        Replies(Bridge bridge) {
            // The handler is bound to the bridge's own WebView, so calls made through it behave
            // like calls from the page.
            super(bridge, bridge.getWebView(), null);
        }

        @Override
        public void sendResponseMessage(PluginCall call, PluginResult success, PluginResult error) {
            try {
                // An error is stored as its own JSON; a success is wrapped as {"data": ...}, with
                // data null when there is no success result.
                JSObject r = error != null ? new JSObject(error.toString()) : new JSObject().put("data", success == null ? null : new JSONObject(success.toString()));
                // ok is true exactly when there was no error, and each reply is appended to the
                // list for its call's id.
                byId.computeIfAbsent(call.getCallbackId(), k -> new ArrayList<>()).add(r.put("ok", error == null));
            } catch (Exception e) {
                // Any JSON parsing failure becomes an AssertionError, so a malformed reply fails
                // the test instead of being lost.
                throw new AssertionError(e);
            }
        }
    }

    @Before
    public void start() {
        AppLauncher.installSystemWebView();
        activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The plugin as the activity's bridge registered it, so these tests also check that it is
        // loaded.
        handle = activity.getBridge().getPlugin("BarcodeScanner");
        replies = new Replies(activity.getBridge());
    }

    @After
    public void noFrame() {
        // Clears the static frame so a frame left unused by one test cannot answer another test's
        // scan.
        GmsBarcodeScanning.frame = null;
    }

    private String invoke(String method, String json) throws Exception {
        String id = "cb" + (++ids);
        // The options JSON is parsed into the call's data, just as the page would send it.
        handle.invoke(method, new PluginCall(replies, "BarcodeScanner", id, method, new JSObject(json)));
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    private JSObject answer(String method, String json) throws Exception {
        List<JSObject> got = replies.byId.get(invoke(method, json));
        // A method that answered twice or not at all fails here instead of in a later lookup.
        assertEquals(1, got.size());
        return got.get(0);
    }

    private String image(String name, BarcodeFormat format, String text, int w, int h) throws Exception {
        // Encodes the text at the requested size; ZXing may return a matrix of a different size,
        // so the bitmap takes the matrix's width and height.
        BitMatrix m = new MultiFormatWriter().encode(text, format, w, h);
        Bitmap bitmap = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < m.getWidth(); x++) {
            // Copies each module as pure black or white, giving the scanner a clean image.
            for (int y = 0; y < m.getHeight(); y++) bitmap.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes lossless PNG; the quality value 100 has no effect on PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static JSObject first(JSObject reply) throws Exception {
        // The first decoded barcode; this throws if data.barcodes is empty.
        return JSObject.fromJSONObject(reply.getJSObject("data").getJSONArray("barcodes").getJSONObject(0));
    }

    @Test
    public void readBarcodesFromImage() throws Exception {
        String qr = image("qr.png", BarcodeFormat.QR_CODE, "https://example.org/item/7", 240, 240);
        JSObject code = first(answer("readBarcodesFromImage", new JSObject().put("path", qr).toString()));
        assertEquals("https://example.org/item/7", code.getString("rawValue"));
        assertEquals("QR_CODE", code.getString("format"));
        // A QR code holding an https address is typed URL.
        assertEquals("URL", code.getString("valueType"));

        String ean = image("ean.png", BarcodeFormat.EAN_13, "4006381333931", 300, 120);
        code = first(answer("readBarcodesFromImage", new JSObject().put("path", "file://" + ean).toString()));
        assertEquals("4006381333931", code.getString("rawValue"));
        assertEquals("EAN_13", code.getString("format"));
        assertEquals("PRODUCT", code.getString("valueType"));

        // An unknown name is dropped: alone it leaves no filter, beside a known one the filter holds.
        code = first(answer("readBarcodesFromImage", "{\"path\":\"" + ean + "\",\"formats\":[\"NOPE\"]}"));
        assertEquals("EAN_13", code.getString("format"));
        // " qr_code", with a leading space and lower case, counts here as the known name, so the
        // EAN image matched against QR only yields no barcodes.
        JSObject filtered = answer("readBarcodesFromImage", "{\"path\":\"" + ean + "\",\"formats\":[\"NOPE\",\" qr_code\"]}");
        assertEquals(0, filtered.getJSObject("data").getJSONArray("barcodes").length());
    }

    @Test
    public void readBarcodesFromImageRejectsBadPaths() throws Exception {
        // A path of only spaces counts as missing.
        JSObject blank = answer("readBarcodesFromImage", "{\"path\":\"  \"}");
        assertFalse(blank.getBoolean("ok"));
        assertEquals("path must be provided.", blank.getString("message"));

        // (Robolectric's legacy bitmaps decode any bytes, so the unreadable file is one that can't be opened.)
        File missing = new File(activity.getCacheDir(), "gone.png");
        JSObject unreadable = answer("readBarcodesFromImage", new JSObject().put("path", missing.getPath()).toString());
        assertFalse(unreadable.getBoolean("ok"));
        assertTrue(unreadable.getString("message"), unreadable.getString("message").startsWith("image could not be read: " + missing.getPath()));
    }

    @Test
    public void scanReadsTheCameraFrame() throws Exception {
        String qr = image("frame.png", BarcodeFormat.QR_CODE, "table 12", 200, 200);
        // The scanner returns this static frame in place of a camera capture.
        GmsBarcodeScanning.frame = InputImage.fromFilePath(activity, Uri.fromFile(new File(qr)));
        // The formats option accepts the QR code, so the frame's barcode comes back.
        JSObject code = first(answer("scan", "{\"formats\":[\"QR_CODE\"]}"));
        assertEquals("table 12", code.getString("rawValue"));
        assertEquals("TEXT", code.getString("valueType"));

        // The frame was used up: the user closes the scanner.
        JSObject canceled = answer("scan", "{}");
        assertFalse(canceled.getBoolean("ok"));
        assertEquals("scan canceled.", canceled.getString("message"));
    }

    @Test
    public void startScanAnswersAndSendsEvents() throws Exception {
        // Each listener's callback id later collects the events sent to it, one reply per event.
        String one = invoke("addListener", "{\"eventName\":\"barcodeScanned\"}");
        String many = invoke("addListener", "{\"eventName\":\"barcodesScanned\"}");
        String qr = image("frame.png", BarcodeFormat.QR_CODE, "seat 4", 200, 200);
        GmsBarcodeScanning.frame = InputImage.fromFilePath(activity, Uri.fromFile(new File(qr)));
        // startScan answers with hasContent, content and format, and also sends both events.
        JSObject data = answer("startScan", "{}").getJSObject("data");
        assertTrue(data.getBoolean("hasContent"));
        assertEquals("seat 4", data.getString("content"));
        assertEquals("QR_CODE", data.getString("format"));
        // barcodeScanned carries a single barcode object, while barcodesScanned carries an array.
        assertEquals("seat 4", replies.byId.get(one).get(0).getJSObject("data").getJSObject("barcode").getString("rawValue"));
        assertEquals("seat 4", replies.byId.get(many).get(0).getJSObject("data").getJSONArray("barcodes").getJSONObject(0).getString("rawValue"));

        // With no frame left, startScan answers hasContent false.
        assertFalse(answer("startScan", "{}").getJSObject("data").getBoolean("hasContent"));
        // The scan without content sends no new event, so the barcodeScanned listener still holds
        // one reply.
        assertEquals(1, replies.byId.get(one).size());
    }

    @Test
    public void checkPermissionWithAndWithoutCameraDeclaration() throws Exception {
        // Without force nothing is requested, so the answer is not granted and never asked.
        JSObject asked = answer("checkPermission", "{}").getJSObject("data");
        assertFalse(asked.getBoolean("granted"));
        assertTrue(asked.getBoolean("neverAsked"));

        // force=true asks the user; the permission callback answers in the same shape.
        String id = invoke("checkPermission", "{\"force\":true}");
        // force=true led to a runtime permission request whose first entry is CAMERA.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Delivers the grant through the activity, as the system would, and drains the looper so
        // the pending call is answered.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        JSObject granted = replies.byId.get(id).get(0).getJSObject("data");
        assertTrue(granted.getBoolean("granted"));
        assertFalse(granted.getBoolean("denied"));

        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // Replaces the manifest's declared permissions with INTERNET alone.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).requestedPermissions =
                new String[] {Manifest.permission.INTERNET};
        // With CAMERA no longer declared, both checks report granted even though the runtime
        // permission was just denied.
        assertTrue(answer("checkPermission", "{}").getJSObject("data").getBoolean("granted"));
        assertEquals("granted", answer("checkPermissions", "{}").getJSObject("data").getString("camera"));
    }

    @Test
    public void moduleSupportAndTorchAnswers() throws Exception {
        // The module is reported as available, and the install call answers with an
        // already-installed message.
        assertTrue(answer("isGoogleBarcodeScannerModuleAvailable", "{}").getJSObject("data").getBoolean("available"));
        assertEquals("The Google Barcode Scanner Module is already installed.",
                answer("installGoogleBarcodeScannerModule", "{}").getString("message"));
        // isSupported answers false, and enableTorch fails with the code UNAVAILABLE.
        assertFalse(answer("isSupported", "{}").getJSObject("data").getBoolean("supported"));
        assertEquals("UNAVAILABLE", answer("enableTorch", "{}").getString("code"));
    }

    @Test
    public void barcodeToJsonTypedSections() throws Exception {
        // The WIFI: payload fills the wifi section with the SSID and password.
        JSObject wifi = json("WIFI:S:home;T:WPA;P:secret;;");
        assertEquals("WIFI", wifi.getString("valueType"));
        assertEquals("home", wifi.getJSObject("wifi").getString("ssid"));
        assertEquals("secret", wifi.getJSObject("wifi").getString("password"));
        JSObject geo = json("geo:48.2,16.37");
        assertEquals(16.37, geo.getJSObject("geoPoint").getDouble("longitude"), 1e-9);
        assertEquals("a@b.org", json("mailto:a@b.org?subject=Hi").getJSObject("email").getString("address"));
        // The MECARD fields become phones and emails arrays on the contactInfo section.
        JSObject contact = json("MECARD:N:Doe,Jane;TEL:555;EMAIL:j@d.org;;").getJSObject("contactInfo");
        assertEquals("555", contact.getJSONArray("phones").getJSONObject(0).getString("number"));
        assertEquals("j@d.org", contact.getJSONArray("emails").getJSONObject(0).getString("address"));
        // The VEVENT's SUMMARY line becomes the summary of the calendarEvent section.
        JSObject event = json("BEGIN:VEVENT\nSUMMARY:Demo\nDTSTART:20250101T100000Z\nEND:VEVENT").getJSObject("calendarEvent");
        assertEquals("Demo", event.getString("summary"));
        // Only the section of the value's type is written.
        JSObject text = json("plain words");
        assertEquals("TEXT", text.getString("valueType"));
        assertFalse(text.has("urlBookmark") || text.has("wifi") || text.has("contactInfo"));
    }

    private static JSObject json(String text) {
        // Builds a Barcode from a ZXing Result that carries only the text and the QR_CODE format,
        // then converts it with the companion's barcodeToJson.
        return BarcodeScannerPlugin.Companion.barcodeToJson(new Barcode(new Result(text, null, null, BarcodeFormat.QR_CODE)));
    }
}
