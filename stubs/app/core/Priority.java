// Stand-in for Google Datatransport's Priority under an app.core name; see README.
package app.core;

public enum Priority {
    DEFAULT, VERY_LOW, HIGHEST
}
