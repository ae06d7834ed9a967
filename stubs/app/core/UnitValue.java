// Stand-in for kotlin-stdlib's kotlin.Unit under an app.core name; see README.
package app.core;

public final class UnitValue {
    public static final UnitValue INSTANCE = new UnitValue();
}
