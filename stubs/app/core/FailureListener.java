// Stand-in for Google Play services' OnFailureListener (not served here); see README.
package app.core;

public interface FailureListener {
    void onFailure(Exception e);
}
