// Stand-in for an unknown library's component mapper; see README.
package app.core;

public final class ComponentMapper {
    public final ComponentConfig config;

    public ComponentMapper(ComponentConfig config) {
        this.config = config;
    }
}
