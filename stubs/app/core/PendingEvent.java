// Stand-in for an event of an unknown library's Kotlin event bus; see README.
package app.core;

public class PendingEvent {
}
