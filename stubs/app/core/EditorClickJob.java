// Stand-in for the Ionic camera library's suspend lambda behind the image editor's button; see README.
package app.core;

import io.ionic.libs.ioncameralib.view.IONCAMRImageEditorView;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/** Confirms the editor's edit; it finishes without suspending. */
public final class EditorClickJob implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final IONCAMRImageEditorView editorView;

    public EditorClickJob(IONCAMRImageEditorView editorView, Continuation<? super Unit> completion) {
        this.editorView = editorView;
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        editorView.confirmEdit();
        return Unit.INSTANCE;
    }
}
