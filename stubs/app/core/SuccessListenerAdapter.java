// Stand-in for the glue that lets a Kotlin function serve as Play services' OnSuccessListener; see README.
package app.core;

import kotlin.jvm.functions.Function1;

public final class SuccessListenerAdapter {
    public final Function1 function;
    public final int kind;

    public SuccessListenerAdapter(Function1 function, int kind) {
        this.function = function;
        this.kind = kind;
    }

    public final void onSuccess(Object result) {
        function.invoke(result);
    }
}
