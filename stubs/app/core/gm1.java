// Stand-in for an obfuscated type of an unknown library (one action b); see README.
package app.core;

public interface gm1 {
    void b();
}
