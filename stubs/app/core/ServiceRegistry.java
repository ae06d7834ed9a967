// Stand-in for an unknown library's registry of version-status observers; see README.
package app.core;

import java.util.ArrayList;

public final class ServiceRegistry {
    public final Object lock = new Object();
    public final ArrayList<StatusObserver> observers = new ArrayList<>();
}
