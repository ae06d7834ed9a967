// Stand-in for Google Play services' module install API (not served here); see README.
package com.google.android.gms.common.moduleinstall;

/** An API whose code is a module that can be installed on demand. */
public interface OptionalModuleApi {
}
