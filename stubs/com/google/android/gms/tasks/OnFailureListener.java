// Stand-in for Google Play services' Task API (not served here); see README.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
