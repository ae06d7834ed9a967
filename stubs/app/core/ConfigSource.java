// Stand-in for an unknown library's configuration source; see README.
package app.core;

public final class ConfigSource implements ValueProvider {
    @Override
    public final Object get() {
        return new Config();
    }
}
