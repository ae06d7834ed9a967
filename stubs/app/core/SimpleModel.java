// Stand-in for a OneSignal-style model made by a model store's factory; see README.
package app.core;

public class SimpleModel {
}
