// Stand-in for kotlin-stdlib's Ref.BooleanRef under a second app.core name whose field is named value; see README.
package app.core;

public final class MutableRef extends BooleanRef {
    public boolean value;
}
