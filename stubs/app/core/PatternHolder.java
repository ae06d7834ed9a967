// Stand-in for kotlin-stdlib's kotlin.text.Regex under an app.core name; see README.
package app.core;

import kotlin.text.Regex;

public final class PatternHolder {
    private final Regex regex;

    public PatternHolder(String pattern) {
        this.regex = new Regex(pattern);
    }

    public boolean matches(String input) {
        return regex.matches(input);
    }
}
