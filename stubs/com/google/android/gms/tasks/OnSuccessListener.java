// Stand-in for Google Play services' Task API (not served here); see README.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
