// Stand-in for an R8-named inner class of the Capacitor Filesystem plug-in (its download callback; not in the npm sources); see README.
package com.capacitorjs.plugins.filesystem;

import com.getcapacitor.PluginCall;

/** A download's callback, holding the call it answers. */
public class FilesystemPlugin$c {
    public final PluginCall val$c;

    public FilesystemPlugin$c(PluginCall call) {
        this.val$c = call;
    }
}
