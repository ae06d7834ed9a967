package app.core;

import android.content.Intent;

import java.util.Arrays;
import java.util.List;

/** Settings shared by the background parts. */
public final class BackgroundConfig {

    /** The broadcasts after which AppMintBootReceiver restores the background work. */
    public static final List<String> BOOT_ACTIONS =
            Arrays.asList(Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED);
}
