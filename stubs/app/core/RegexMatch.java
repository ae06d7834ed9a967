// Stand-in for kotlin-stdlib's MatcherMatchResult (a Regex match and its groupValues) under an app.core name; see README.
package app.core;

import java.util.AbstractList;
import java.util.List;
import java.util.regex.Matcher;

public final class RegexMatch {
    private final Matcher matcher;

    public RegexMatch(Matcher matcher, CharSequence input) {
        this.matcher = matcher;
    }

    public List<String> getGroupValues() {
        return new Groups();
    }

    public List<String> groupValues() {
        return getGroupValues();
    }

    /** The matched groups, group 0 first; a group that did not take part is "". */
    public final class Groups extends AbstractList<String> {
        @Override
        public int size() {
            return matcher.groupCount() + 1;
        }

        @Override
        public String get(int index) {
            String group = matcher.group(index);
            return group == null ? "" : group;
        }
    }
}
