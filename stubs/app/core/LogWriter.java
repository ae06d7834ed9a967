// Stand-in for the log writer behind TaggedLogger (an outside logging facade); see README.
package app.core;

public interface LogWriter {
    void write(int level, boolean verbose, boolean traced, String message, Object first, Object second, Object third);
}
