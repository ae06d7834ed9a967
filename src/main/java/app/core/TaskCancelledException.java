/*
 * Unchecked CancellationException subtype with no message or extra state.
 */
package app.core;

import java.util.concurrent.CancellationException;

public final class TaskCancelledException extends CancellationException {}
