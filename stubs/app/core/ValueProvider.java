// Stand-in for the Provider interface of Firebase components (javax.inject style); see README.
package app.core;

public interface ValueProvider {
    Object get();
}
