/*
 * Fills a builder's label, number and detail by calling a method through reflection and copying
 * the three elements of the array it returns. The values are first reset to empty and zero under
 * the builder's lock, the call runs with no lock held, and the results are written under the lock
 * again.
 */
package app.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class MethodCallDispatcher extends ReflectionTask {
    @Override
    public final void apply(Method method, SignalBuilder builder) throws IllegalAccessException, InvocationTargetException {
        // Reset the values before the reflective call fills them in.
        synchronized (builder) {
            builder.copyOnWrite();
            builder.instance.setLabel("");
            builder.copyOnWrite();
            builder.instance.setNumber(0L);
            builder.copyOnWrite();
            builder.instance.setDetail("");
        }
        // Method.invoke ignores the receiver for a static method; the result must be an Object[]
        // holding a String, a Long and a String at positions 0 to 2, or a cast or index error is
        // thrown. If the call throws, the builder keeps the reset values.
        Object[] values = (Object[]) method.invoke("", null);
        synchronized (builder) {
            String label = (String) values[0];
            builder.copyOnWrite();
            builder.instance.setLabel(label);
            // Unboxing fails with NullPointerException if the second element is null.
            long number = (Long) values[1];
            builder.copyOnWrite();
            builder.instance.setNumber(number);
            String detail = (String) values[2];
            builder.copyOnWrite();
            builder.instance.setDetail(detail);
        }
    }

    public MethodCallDispatcher(String className, String methodName, SignalBuilder builder, TaskReporter reporter, TaskContext context) {
        super(className, methodName, builder, reporter, context);
    }
}
