// Stand-in for R8-merged library helpers under one app.core name: protobuf-lite's method ordinal, the Firebase encoders' descriptor steps and a log call; see README.
package app.core;

import android.util.Log;

public final class LogUtils {
    /** The protobuf-lite method ordinal for a method number (number minus one). */
    public static int methodIndex(int method) {
        return method - 1;
    }

    public static Object attach(Class<?> type, Object builder) {
        return BuilderFactory.withProperty(type, builder);
    }

    public static Object withProperty(Class<?> type, Object builder) {
        return BuilderFactory.withProperty(type, builder);
    }

    public static Object tagged(Object builder, int tag) {
        return TagFactory.tag(builder, tag);
    }

    public static Object tag(Object builder, int tag) {
        return TagFactory.tag(builder, tag);
    }

    public static void log(String prefix, String message, String tag) {
        Log.e(tag, prefix + message);
    }
}
