// Stand-in for the directory-scanning API's exception (outside code); see README.
package app.core;

public class ScanException extends Exception {
}
