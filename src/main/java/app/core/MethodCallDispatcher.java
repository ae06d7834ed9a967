package app.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class MethodCallDispatcher extends ReflectionTask {
    @Override
    public final void apply(Method method, SignalBuilder builder) throws IllegalAccessException, InvocationTargetException {
        // Reset the values before the reflective call fills them in.
        synchronized (builder) {
            builder.copyOnWrite();
            ((SignalMessage) builder.instance).setLabel("");
            builder.copyOnWrite();
            ((SignalMessage) builder.instance).setNumber(0L);
            builder.copyOnWrite();
            ((SignalMessage) builder.instance).setDetail("");
        }
        Object[] values = (Object[]) method.invoke("", null);
        synchronized (builder) {
            String label = (String) values[0];
            builder.copyOnWrite();
            ((SignalMessage) builder.instance).setLabel(label);
            long number = (Long) values[1];
            builder.copyOnWrite();
            ((SignalMessage) builder.instance).setNumber(number);
            String detail = (String) values[2];
            builder.copyOnWrite();
            ((SignalMessage) builder.instance).setDetail(detail);
        }
    }

    public MethodCallDispatcher(String str, String str2, SignalBuilder builder, TaskReporter reporter, TaskContext context) {
        super(str, str2, builder, reporter, context);
    }
}
