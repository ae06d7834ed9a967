// Stand-in for kotlin-stdlib's kotlin.jvm.internal.Lambda under a second app.core name; see README.
package app.core;

public abstract class BaseLambda extends LambdaBase {
    public BaseLambda(int arity) {
        super(arity);
    }
}
