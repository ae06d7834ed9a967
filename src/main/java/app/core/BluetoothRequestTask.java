/*
 * Runs one of two queued jobs, chosen by mode as set by the constructor used. Mode 0 adds an id to
 * a JSON message and posts it through a reply proxy, dropping any failure. Mode 1 checks that
 * Bluetooth is present, on and has a low-energy scanner, then reads the request options. It then
 * either rejects the callback id with an error name and text, or hands a ScanStarter to the
 * activity's UI thread.
 */
package app.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;

import com.dorletec.template.WebViewActivity;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BluetoothRequestTask implements Function0<Object> {
   /**
    * 0 selects the message post; any other value takes the device request path.
    */
   public final int mode;
   public final Object target;
   public final String callbackId;
   public final Object payload;

   public BluetoothRequestTask(WebViewActivity target, String callbackId, String options) {
      mode = 1;
      this.target = target;
      this.callbackId = callbackId;
      payload = options;
   }

   @Override
   public final Object invoke() {
      switch (mode) {
         case 0:
            {
               ReplyProxy proxy = (ReplyProxy) target;
               JSONObject message = (JSONObject) payload;
               String id = callbackId;
               try {
                  // put writes the id into the caller's own message object before it is
                  // serialized.
                  String json = message.put("id", id).toString();
                  ReplyProxyImpl proxyImpl = (ReplyProxyImpl) proxy;
                  // A proxy of another class or an unsupported feature throws here and lands in
                  // the catch, so nothing is posted.
                  if (!WebFeature.REPLY_PROXY.isSupported()) {
                     throw WebFeature.unsupportedOperation();
                  }
                  proxyImpl.delegate.postMessage(json);
               } catch (Throwable e) {
                  // The failure is wrapped and then ignored.
                  ResultKt.createFailure(e);
               }
               return Unit.INSTANCE;
            }
         default:
            {
               WebViewActivity activity = (WebViewActivity) target;
               String id = callbackId;
               String options = (String) payload;
               BluetoothBridge bridge = activity.getBluetoothBridge();
               BluetoothAdapter adapter = bridge.getAdapter();
               // Each failed check rejects and ends the task, and a null scanner gets the same
               // turned-off text as a disabled adapter.
               if (adapter == null) {
                  bridge.reject(id, "NotFoundError", "Bluetooth is not available on this device");
               } else if (!adapter.isEnabled()) {
                  bridge.reject(id, "NotFoundError", "Bluetooth is turned off");
               } else {
                  BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
                  if (scanner == null) {
                     bridge.reject(id, "NotFoundError", "Bluetooth is turned off");
                  } else {
                     JSONObject request;
                     try {
                        // Options that are not valid JSON fall back to an empty object, which then
                        // fails the check below as a TypeError.
                        request = new JSONObject(options);
                     } catch (Exception e) {
                        request = new JSONObject();
                     }
                     boolean acceptAllDevices = request.optBoolean("acceptAllDevices", false);
                     JSONArray filters = request.optJSONArray("filters");
                     // For example, options with an empty filters array and no acceptAllDevices
                     // are rejected, while acceptAllDevices true passes with no filters.
                     if (!acceptAllDevices && (filters == null || filters.length() == 0)) {
                        bridge.reject(id, "TypeError", "requestDevice needs either filters or acceptAllDevices");
                     } else {
                        bridge.activity.runOnUiThread(new ScanStarter(bridge, scanner, id, acceptAllDevices, filters));
                     }
                  }
               }
               return Unit.INSTANCE;
            }
      }
   }

   public BluetoothRequestTask(ReplyDispatcher dispatcher, ReplyProxy target, JSONObject message, String callbackId) {
      mode = 0;
      this.target = target;
      payload = message;
      this.callbackId = callbackId;
   }
}
