// Stand-in for an obfuscated type of an unknown library (one action f); see README.
package app.core;

public interface qa1 {
    void f();
}
