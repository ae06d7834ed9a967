/*
 * Binds a LogWriter to a fixed level and fixed verbose and traced flags, so callers pass only a
 * message and up to three values. Each method forwards to write and fills any unused value slots
 * with null.
 */
package app.core;

public final class TaggedLogger {
    public final LogWriter logger;
    public final int level;
    public final boolean verbose;
    public final boolean traced;

    public TaggedLogger(LogWriter logger, int level, boolean verbose, boolean traced) {
        this.logger = logger;
        this.level = level;
        this.verbose = verbose;
        this.traced = traced;
    }

    public final void logObject(Object value, String message) {
        // The value is this method's first parameter, but it is passed to write after the message,
        // in the first value slot.
        logger.write(level, verbose, traced, message, value, null, null);
    }

    public final void logMessage(String message) {
        logger.write(level, verbose, traced, message, null, null, null);
    }

    public final void logPair(String message, Object first, Object second) {
        logger.write(level, verbose, traced, message, first, second, null);
    }

    public final void logTriple(String message, Object first, Object second, Object third) {
        logger.write(level, verbose, traced, message, first, second, third);
    }
}
