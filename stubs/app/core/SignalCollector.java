// Stand-in for a Google Mobile Ads SDK internal (not served here); see README.
package app.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SignalCollector {
    public final ErrorSink errorSink = new ErrorSink();

    /** Keeps every error reported while collecting signals. */
    public static final class ErrorSink {
        public final List<ReportedError> reported = new CopyOnWriteArrayList<>();

        public void report(ReportedError error) {
            reported.add(error);
        }
    }
}
