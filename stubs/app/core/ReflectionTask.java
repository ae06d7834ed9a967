// Stand-in for a Google Mobile Ads SDK internal (signal collection) under an app.core name; see README.
package app.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** A signal task that fills its builder from a reflective call; nothing here runs it by name. */
public abstract class ReflectionTask {
    public ReflectionTask(String className, String methodName, SignalBuilder builder, TaskReporter reporter, TaskContext context) {
    }

    public abstract void apply(Method method, SignalBuilder builder) throws IllegalAccessException, InvocationTargetException;
}
