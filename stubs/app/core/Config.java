// Stand-in for an unknown library's configuration value; see README.
package app.core;

public final class Config {
}
