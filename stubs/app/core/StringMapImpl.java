// Stand-in for a Google Mobile Ads SDK internal (not served here); see README.
package app.core;

import java.util.HashMap;

public final class StringMapImpl extends HashMap<String, String> {
}
