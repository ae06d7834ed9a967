/*
 * Routes a view click to one of three targets by kind: kind 0 launches an image editor job in the
 * background, kind 1 invokes a close handler, and any other kind calls the activity's handleClick.
 */
package app.core;

import android.view.View;

import com.dorletec.template.WebViewActivity;

import io.ionic.libs.ioncameralib.view.IONCAMRImageEditorView;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;

    /**
     * target must match kind; a mismatch fails with ClassCastException on click, not here.
     */
    public ClickHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.kind == 0) {
            IONCAMRImageEditorView editorView = (IONCAMRImageEditorView) this.target;
            // The job runs on the default dispatcher in a new scope that is not kept, so nothing
            // here can cancel it once launched.
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new EditorClickJob(editorView, null));
        } else if (this.kind == 1) {
            ((CloseHandler) this.target).invoke();
        } else {
            WebViewActivity webViewActivity = (WebViewActivity) this.target;
            webViewActivity.handleClick();
        }
    }
}
