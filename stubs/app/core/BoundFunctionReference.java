// Stand-in for kotlin-stdlib's kotlin.jvm.internal.FunctionReferenceImpl (a bound method reference) under an app.core name; see README.
package app.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import kotlin.jvm.functions.Function1;

/** Calls the owner's method of that name and arity on the receiver (owner::name bound to receiver). */
public final class BoundFunctionReference implements Function1 {
    public final Object receiver;
    public final Class owner;
    public final String name;
    public final int arity;

    /**
     * This stub drops signature and flags, which Kotlin's FunctionReferenceImpl keeps for
     * reflection.
     */
    public BoundFunctionReference(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        this.arity = arity;
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
    }

    @Override
    public Object invoke(Object argument) {
        try {
            for (Method method : owner.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == arity) {
                    method.setAccessible(true);
                    return method.invoke(receiver, argument);
                }
            }
            throw new NoSuchMethodError(owner.getName() + "." + name);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
