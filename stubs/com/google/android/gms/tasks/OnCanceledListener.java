// Stand-in for Google Play services' Task API (not served here); see README.
package com.google.android.gms.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
