/*
 * Contract that scans a path into an untyped List, or throws ScanException.
 */
package app.core;

import java.util.List;

public interface PathScanner {
    List scan(String path, boolean recursive, boolean includeHidden) throws ScanException;
}
