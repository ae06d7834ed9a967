package com.dorletec.template;

import android.webkit.MimeTypeMap;

/** Turns the text of the link that started a download into the file name the download gets. */
public final class FileDescriber {
    /** text without the characters a file name cannot hold (at most 100), plus mime's extension when it has none. */
    public static String describe(String text, String mime) {
        // Each run of forbidden characters becomes a single underscore, e.g. "a/b:c" gives
        // "a_b_c".
        String name = text.trim().replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]+", "_");
        // The cut comes before the extension is added, so up to 100 characters plus the extension.
        if (name.length() > 100) name = name.substring(0, 100);
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        // Any dot in the name counts as an extension already present.
        return extension != null && name.indexOf('.') < 0 ? name + "." + extension : name;
    }
}
