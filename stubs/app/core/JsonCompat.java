// Stand-in for an R8 API outline of JSONObject.wrap under an app.core name; see README.
package app.core;

import org.json.JSONObject;

public final class JsonCompat {
    public static Object wrap(Object value) {
        return JSONObject.wrap(value);
    }
}
