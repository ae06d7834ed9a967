// Stand-in for kotlin-stdlib's kotlin.jvm.internal.Lambda under an app.core name; see README.
package app.core;

import kotlin.jvm.internal.Lambda;

public abstract class LambdaBase extends Lambda<Object> {
    public LambdaBase(int arity) {
        super(arity);
    }
}
