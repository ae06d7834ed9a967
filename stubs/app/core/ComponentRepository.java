// Stand-in for an unknown library's component repository; see README.
package app.core;

import java.util.concurrent.Executor;

public final class ComponentRepository {
    public final ComponentMapper mapper;
    public final Executor executor;

    public ComponentRepository(ComponentMapper mapper, Executor executor) {
        this.mapper = mapper;
        this.executor = executor;
    }
}
