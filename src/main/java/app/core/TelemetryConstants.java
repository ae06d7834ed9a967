/*
 * Builds one ApiFeature named CLIENT_TELEMETRY with the value 1, and a defaults array holding that
 * same object.
 */
package app.core;

public final class TelemetryConstants {
    public static final ApiFeature CLIENT_TELEMETRY;
    public static final ApiFeature[] DEFAULTS;

    static {
        ApiFeature feature = new ApiFeature(1L, "CLIENT_TELEMETRY");
        CLIENT_TELEMETRY = feature;
        DEFAULTS = new ApiFeature[] { feature };
    }
}
