// Stand-in for kotlin-stdlib's kotlin.coroutines.jvm.internal.ContinuationImpl under an app.core name; see README.
package app.core;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public abstract class ContinuationBase extends ContinuationImpl {
    public ContinuationBase(ContinuationBase completion) {
        super(completion);
    }

    @Override
    public abstract Object invokeSuspend(Object result);
}
