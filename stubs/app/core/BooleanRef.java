// Stand-in for kotlin-stdlib's kotlin.jvm.internal.Ref.BooleanRef under an app.core name; see README.
package app.core;

public class BooleanRef {
    public boolean element;
}
