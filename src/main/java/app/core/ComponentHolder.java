/*
 * Bundles a context with a mapper built from the given config, and a repository that shares that
 * same mapper and uses the context's executor.
 */
package app.core;

public final class ComponentHolder {
    public final ComponentContext context;
    public final ComponentMapper mapper;
    public final ComponentRepository repository;

    public ComponentHolder(ComponentContext componentContext, ComponentConfig config) {
        this.context = componentContext;
        ComponentMapper componentMapper = new ComponentMapper(config);
        this.mapper = componentMapper;
        this.repository = new ComponentRepository(componentMapper, componentContext.executor);
    }
}
