// Stand-in for the Firebase encoders' second data encoder context under an app.core name; see README.
package app.core;

import java.io.OutputStream;

/** The second writer flavour; same wire format. */
public final class CompactFieldWriter extends FieldWriter {
    public CompactFieldWriter(OutputStream out) {
        super(out);
    }
}
