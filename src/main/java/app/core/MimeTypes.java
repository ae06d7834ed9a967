package app.core;

import android.webkit.MimeTypeMap;

import java.util.Locale;

public final class MimeTypes {
    /** The MIME type of the URL's file extension, or any type when it is unknown. */
    public static String fromUrl(String url) {
        String type = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url).toLowerCase(Locale.ROOT));
        return type != null ? type : "*/*";
    }
}
