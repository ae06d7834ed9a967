// Stand-in for an unknown library's request target; see README.
package app.core;

public interface RequestTarget {
}
