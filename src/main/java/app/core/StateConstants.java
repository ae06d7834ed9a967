/*
 * Extends the base state class and defines STATE_NONE as zero.
 */
package app.core;

public final class StateConstants extends StateBase {
   public static final int STATE_NONE = 0;
}
