// Stand-in for an unknown library's first service of a pair; see README.
package app.core;

public interface PrimaryService {
}
