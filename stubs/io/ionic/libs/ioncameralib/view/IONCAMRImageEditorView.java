// Stand-in for the Ionic camera library's image editor view (not on the classpath); see README.
package io.ionic.libs.ioncameralib.view;

import android.content.Context;
import android.view.View;

/** An image editor whose confirmed edit goes to the host's listener. */
public class IONCAMRImageEditorView extends View {
    public Runnable editListener;

    public IONCAMRImageEditorView(Context context) {
        super(context);
    }

    public void confirmEdit() {
        Runnable listener = editListener;
        if (listener != null) {
            listener.run();
        }
    }
}
