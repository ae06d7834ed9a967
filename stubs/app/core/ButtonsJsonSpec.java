// Stand-in for kotlin-stdlib's kotlin.Unit under an app.core name (fields INSTANCE and a); see README.
package app.core;

public final class ButtonsJsonSpec {
    public static final ButtonsJsonSpec INSTANCE = new ButtonsJsonSpec();
    public static final ButtonsJsonSpec a = INSTANCE;
}
