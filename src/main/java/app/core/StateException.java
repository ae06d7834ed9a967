/*
 * Unchecked IllegalStateException subclass that only forwards its message.
 */
package app.core;

public final class StateException extends IllegalStateException {
   public StateException(String message) {
      super(message);
   }
}
