// Stand-in for an unknown library's state base class; see README.
package app.core;

public class StateBase {
}
