// Stand-in for Guava's Function under its renamed app.core name; hands on to Guava. See README.
package app.core;

import com.google.common.base.Function;

public interface ValueMapper extends Function<Object, Object> {
}
