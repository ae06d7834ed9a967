// Stand-in for a Google Mobile Ads SDK internal (not served here); see README.
package app.core;

import java.util.concurrent.atomic.AtomicBoolean;

public final class BackgroundSettings {
    public boolean transparentBackground;
    public final AtomicBoolean transparentBackgroundSet = new AtomicBoolean();
    public boolean blur;
    public float blurRadius;
}
