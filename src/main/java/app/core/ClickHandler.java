package app.core;

import android.view.View;

import com.dorletec.template.WebViewActivity;

import io.ionic.libs.ioncameralib.view.IONCAMRImageEditorView;

public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        if (i == 0) {
            IONCAMRImageEditorView editorView = (IONCAMRImageEditorView) this.target;
            int editorFlag = IONCAMRImageEditorView.I;
            CoroutineLauncher.launch(ScopeFactory.create(DispatcherProvider.DEFAULT), null, new EditorClickJob(editorView, null), 3);
        } else if (i == 1) {
            ((CloseHandler) this.target).invoke();
        } else {
            WebViewActivity webViewActivity = (WebViewActivity) this.target;
            boolean flag = WebViewActivity.staticFlag;
            webViewActivity.handleClick();
        }
    }
}
