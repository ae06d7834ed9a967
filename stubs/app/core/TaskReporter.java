// Stand-in for a Google Mobile Ads SDK internal (signal collection) under an app.core name; see README.
package app.core;

public interface TaskReporter {
}
