// Stand-in for an unknown library's second service of a pair; see README.
package app.core;

public interface SecondaryService {
}
