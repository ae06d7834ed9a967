// Stand-in for an unknown library's component configuration; see README.
package app.core;

public final class ComponentConfig {
}
