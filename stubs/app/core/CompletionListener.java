// Stand-in for Google Play services' OnCompleteListener (not served here); see README.
package app.core;

public interface CompletionListener {
    void onComplete(TaskResult result);
}
