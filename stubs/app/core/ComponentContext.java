// Stand-in for an unknown library's component context; see README.
package app.core;

import java.util.concurrent.Executor;

public final class ComponentContext {
    public final Executor executor;

    public ComponentContext(Executor executor) {
        this.executor = executor;
    }
}
