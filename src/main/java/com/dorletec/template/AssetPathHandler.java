/*
 * Reads the whole asset into memory, passes it through AppConfig.AssetCodec and wraps the bytes in
 * a WebResourceResponse typed by the file name.
 */
package com.dorletec.template;

import android.content.Context;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.Arrays;

import androidx.webkit.WebViewAssetLoader;

import kotlin.io.ByteStreamsKt;

/**
 * Serves `/assets/<path>` from the APK's assets; null when the asset is absent, so the
 * caller can try other paths.
 */
public final class AssetPathHandler implements WebViewAssetLoader.PathHandler {

    public final Context context;

    public AssetPathHandler(Context context) { this.context = context; }

    @Override
    public WebResourceResponse handle(String path) {
        byte[] bytes;
        try (InputStream in = context.getAssets().open(path)) {
            bytes = ByteStreamsKt.readBytes(in);
        } catch (IOException e) {
            // A missing asset and a read error both end here as null.
            return null;
        }
        // AssetCodec.isEncoded returns false, so the bytes pass through unchanged; decode would
        // receive them without the 4-byte header.
        if (AppConfig.AssetCodec.isEncoded(bytes.length, bytes))
            bytes = AppConfig.AssetCodec.decode(Arrays.copyOfRange(bytes, 4, bytes.length));
        // Guessed from the extension, as for "index.html"; a name with no match is served as
        // application/octet-stream.
        String mime = URLConnection.guessContentTypeFromName(path);
        return new WebResourceResponse(mime != null ? mime : "application/octet-stream", "UTF-8",
                new ByteArrayInputStream(bytes));
    }
}
