// Stand-in for an observer of an unknown library's Kotlin observer list; see README.
package app.core;

public interface ChangeObserver {
    void onChanged(Object state);
}
