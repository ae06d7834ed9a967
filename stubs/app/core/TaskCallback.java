// Stand-in for an unknown library's file-task callback; see README.
package app.core;

public interface TaskCallback {
}
