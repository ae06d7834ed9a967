/*
 * Options value for a Google API that has no settings. All instances are equal because equals
 * checks only the type and compares nulls, and every instance hashes the same fixed array, so
 * equals and hashCode stay consistent.
 */
package app.core;

import java.util.Arrays;

public final class NoOptions implements com.google.android.gms.common.api.Api.ApiOptions {
    /**
     * Shared instance; both constructors ignore their argument, so any instance is equivalent to
     * it.
     */
    public static final NoOptions INSTANCE = new NoOptions(0);

    public NoOptions() {}

    @Override
    public final boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof NoOptions)) return false;
        return ObjectUtils.equal(null, null)
            && ObjectUtils.equal(null, null)
            && ObjectUtils.equal(null, null)
            && ObjectUtils.equal(null, null)
            && ObjectUtils.equal(null, null);
    }

    @Override
    public final int hashCode() {
        Boolean b = Boolean.FALSE;
        Object[] arr = new Object[] { b, b, null, b, b, null, null, null, null };
        return Arrays.hashCode(arr);
    }

    public NoOptions(int i) {}
}
