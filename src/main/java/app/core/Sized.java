/*
 * Interface with one method that reports an integer size.
 */
package app.core;

public interface Sized {
   int getSize();
}
