// Stand-in for kotlin-stdlib's lazy holders under an app.core name; see README.
package app.core;

public final class ValueHolders {
    /** Holds the value its source gives; read as a field, so it is taken at once rather than on first use. */
    public static final class SafeValue<T> {
        public final T value;

        @SuppressWarnings("unchecked")
        public SafeValue(ValueProvider source) {
            this.value = (T) source.get();
        }
    }
}
