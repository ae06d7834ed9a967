// Stand-in for AndroidX DebugUtils and an unknown unwrap helper, merged under one app.core name; see README.
package app.core;

import java.util.concurrent.atomic.AtomicReference;

public final class CommonUtils {
    /** Appends the short class name and identity hash as "Name{1a2b3c". */
    public static void appendClassTag(Object object, StringBuilder out) {
        if (object == null) {
            out.append("null");
            return;
        }
        String name = object.getClass().getSimpleName();
        if (name.isEmpty()) {
            name = object.getClass().getName();
            name = name.substring(name.lastIndexOf('.') + 1);
        }
        out.append(name).append('{').append(Integer.toHexString(System.identityHashCode(object)));
    }

    /** The value a reference holds; any other object is its own value. */
    public static Object unwrap(Object holder) {
        return holder instanceof AtomicReference ? ((AtomicReference<?>) holder).get() : holder;
    }
}
