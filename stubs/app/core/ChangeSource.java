// Stand-in for an event of an unknown library's Kotlin observer list; see README.
package app.core;

public final class ChangeSource {
    public final Object state;

    public ChangeSource(Object state) {
        this.state = state;
    }
}
