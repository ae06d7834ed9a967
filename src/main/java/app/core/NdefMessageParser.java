package app.core;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page's NFC write message, as Web NFC's NDEFMessageInit: {records: [{recordType, data, lang, mediaType}]};
 * recordType "empty", "text", "url", "absolute-url", "mime", "unknown" or an external type "domain:type";
 * data is a string, or an array of byte values for mime, unknown and external records.
 */
public final class NdefMessageParser {

    /** Throws for a malformed message, an unknown record type or no records. */
    public static NdefMessage parse(String json) throws JSONException {
        JSONArray records = new JSONObject(json).getJSONArray("records");
        NdefRecord[] parsed = new NdefRecord[records.length()];
        for (int i = 0; i < parsed.length; i++) parsed[i] = parseRecord(records.getJSONObject(i));
        return new NdefMessage(parsed);
    }

    private static NdefRecord parseRecord(JSONObject record) throws JSONException {
        String type = record.getString("recordType");
        String data = record.optString("data");
        switch (type) {
            case "empty":
                return new NdefRecord(NdefRecord.TNF_EMPTY, null, null, null);
            case "text":
                return NdefRecord.createTextRecord(record.optString("lang", "en"), data);
            case "url":
                return NdefRecord.createUri(data);
            case "absolute-url":
                return new NdefRecord(NdefRecord.TNF_ABSOLUTE_URI, data.getBytes(StandardCharsets.UTF_8), null, null);
            case "mime":
                return NdefRecord.createMime(record.optString("mediaType", "application/octet-stream"), bytes(record));
            case "unknown":
                return new NdefRecord(NdefRecord.TNF_UNKNOWN, null, null, bytes(record));
            default:
                if (!type.contains(":")) throw new IllegalArgumentException("Unknown recordType " + type);
                return new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, type.getBytes(StandardCharsets.UTF_8), null, bytes(record));
        }
    }

    private static byte[] bytes(JSONObject record) {
        JSONArray values = record.optJSONArray("data");
        if (values == null) return record.optString("data").getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[values.length()];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) values.optInt(i);
        return bytes;
    }
}
