/*
 * Detects whether tracked URLs have changed by storing a HEAD-based signature for each normalized
 * URL and comparing it on later checks. updateUrl sets the current key and the origin; it clears
 * every tracked URL when the normalized page changes, and it registers the page with a null
 * signature if the page has an http or https origin. checkForChanges copies the keys under a lock,
 * sends a HEAD request for each key outside the lock, and then, under the lock again, records the
 * result, drops keys that came back 404 or 410, and returns the first key whose earlier signature
 * differs. The map is guarded by synchronizing on this in checkForChanges.
 */
package app.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class UrlSignatureTracker {
    public final LiveReloadHost host;
    /**
     * Insertion-ordered map from normalized URL to its last signature. Null means registered but
     * not yet fetched, so the first successful HEAD only records a baseline and never reports a
     * change.
     */
    public final LinkedHashMap<String, String> signatures = new LinkedHashMap<>();
    public String origin = "";
    public String currentKey = "";
    public volatile boolean enabled = true;
    public volatile boolean verified;
    public volatile boolean fetching;
    public final AtomicBoolean started = new AtomicBoolean(false);
    public final Function1<String, String> headSigner;
    public Thread worker;

    public static final UrlHelper urlHelper = new UrlHelper();
    /**
     * Path fragments of dev-server hot-reload and live-reload endpoints.
     */
    public static final List<String> IGNORED_HMR_PATHS = CollectionsKt.listOf(new String[]{
            "/@vite/client", "/__vite_ping", "/@react-refresh", "webpack-hmr", "/__webpack_hmr",
            "/sockjs-node", ".hot-update.", "/_next/webpack-hmr", "/_next/static/webpack/",
            "", "/__parcel_hmr", "/livereload.js", "/browser-sync/", "", "", "/__astro"
    });

    public UrlSignatureTracker(LiveReloadHost host) {
        // Binds headSigner to the shared static helper's headSignature, which checkForChanges
        // calls for each key.
        BoundFunctionReference ref = new BoundFunctionReference(1, urlHelper, UrlHelper.class, "headSignature",
                "headSignature(Ljava/lang/String;)Ljava/lang/String;", 0);
        this.headSigner = ref;
        this.host = host;
    }

    public final void updateUrl(String url) {
        String normalized = UrlHelper.normalizeUrl(url);
        if (!Intrinsics.areEqual(normalized, currentKey)) {
            signatures.clear();
        }
        currentKey = normalized;
        // Both flags are reset on every call, even when the URL is the same.
        fetching = false;
        verified = false;
        String ext = UrlHelper.extractOrigin(url);
        origin = ext;
        // Only URLs with an http or https origin are tracked; a file URL gives an empty origin and
        // adds nothing, and an existing key keeps its signature.
        if (ext.length() > 0 && !signatures.containsKey(normalized)) {
            signatures.put(normalized, null);
        }
    }

    public final String checkForChanges() {
        List keys;
        synchronized (this) {
            Set<String> ks = signatures.keySet();
            Intrinsics.checkNotNullExpressionValue(ks, "<get-keys>(...)");
            // Copying the keys lets the slow HEAD requests run without holding the lock and
            // without iterating the live map.
            keys = CollectionsKt.toList(ks);
        }
        Iterator it = keys.iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            // Runs a blocking network request on the calling thread. On Android's main thread the
            // request is refused with an exception, headSignature returns null, and nothing is
            // recorded.
            String invoked = (String) headSigner.invoke(key);
            synchronized (this) {
                if (!signatures.containsKey(key) || invoked == null) {
                    // Dropped meanwhile, or the HEAD failed: nothing to record.
                } else if (invoked.length() == 0) {
                    signatures.remove(key);
                } else {
                    String prev = signatures.get(key);
                    signatures.put(key, invoked);
                    // Returning stops at the first changed key and leaves the remaining keys
                    // unchecked for this round. Example: prev "e1|t|120" and new "e2|t|120"
                    // returns the key, and the new value is already stored.
                    if (prev != null && !prev.equals(invoked)) {
                        return key;
                    }
                }
            }
        }
        return null;
    }

    public static final class UrlHelper {
        /** HEAD of url: its ETag/Last-Modified/Content-Length, "" when it is gone (404/410), null on failure. */
        public String headSignature(String url) {
            try {
                java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
                connection.setRequestMethod("HEAD");
                connection.setUseCaches(false);
                int code = connection.getResponseCode();
                // A missing header adds the text null, so a response with no ETag gives
                // "null|t|120"; the three parts are compared as one string.
                String signature = connection.getHeaderField("ETag") + "|" + connection.getHeaderField("Last-Modified")
                        + "|" + connection.getHeaderField("Content-Length");
                connection.disconnect();
                // Example: 404 or 410 gives "", 500 gives null, and 200 gives the signature.
                return code == 404 || code == 410 ? "" : code >= 400 ? null : signature;
            } catch (Exception e) {
                return null;
            }
        }

        public static String normalizeUrl(String url) {
            // Drops the fragment first; with no '#' the whole URL is kept.
            String stripped = StringsKt.substringBefore(url, '#', url);
            int qIdx = StringsKt.indexOf(stripped, '?', 0, false);
            if (qIdx < 0) {
                return stripped;
            }

            String base = stripped.substring(0, qIdx);
            Intrinsics.checkNotNullExpressionValue(base, "substring(...)");

            String queryStr = stripped.substring(qIdx + 1);
            Intrinsics.checkNotNullExpressionValue(queryStr, "substring(...)");

            Iterable params = (Iterable) StringsKt.split(queryStr, new char[]{'&'}, false, 0);
            ArrayList filtered = new ArrayList();
            for (Object p : params) {
                String param = (String) p;
                if (param.length() > 0 && !StringsKt.startsWith(param, "livedev=", false)) {
                    filtered.add(p);
                }
            }

            if (filtered.isEmpty()) {
                return base;
            }
            return ViewFactory.concat(base, "?", CollectionsKt.joinToString(filtered, "&", "", "", -1, "...", null));
        }

        public static String extractOrigin(String url) {
            Pattern p = Pattern.compile("^(https?://[^/?#]+)", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
            Intrinsics.checkNotNullExpressionValue(p, "compile(...)");
            Matcher m = p.matcher(url);
            Intrinsics.checkNotNullExpressionValue(m, "matcher(...)");
            RegexMatch match = !m.find(0) ? null : new RegexMatch(m, url);
            if (match == null) {
                return "";
            }
            RegexMatch.Groups groups = (RegexMatch.Groups) match.getGroupValues();
            String raw = (String) groups.get(1);
            Locale locale = Locale.ROOT;
            String lower = raw.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lower, "toLowerCase(...)");
            return lower;
        }
    }
}
