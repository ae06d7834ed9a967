/*
 * One Kotlin Function1 callback that takes one of two shapes, depending on which constructor built
 * it. The first constructor stores the file viewer plugin and its plugin call, and the callback
 * then expects an Activity when invoked. The second stores an Action and a permission bridge, and
 * the callback then expects a Boolean grant result. Because receiver and payload are typed Object,
 * each invocation casts them back according to branch.
 */
package app.core;

import android.app.Activity;

import com.capacitorjs.plugins.fileviewer.FileViewerPlugin;
import com.getcapacitor.PluginCall;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class ViewerAction implements Function1<Object, Object> {
    /**
     * Set only by the constructors, to 0 from the viewer constructor and 1 from the permission
     * constructor, and it picks the switch arm in invoke.
     */
    public final int branch;
    public final Object receiver;
    public final String filePath;
    public final Object payload;

    public ViewerAction(FileViewerPlugin receiver, String filePath, PluginCall payload) {
        branch = 0;
        this.receiver = receiver;
        this.filePath = filePath;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object o) {
        // branch 0 opens the file for the given activity; branch 1 runs the action once permission is granted
        switch (branch) {
            case 0:
                {
                    FileViewerPlugin receiver = (FileViewerPlugin) this.receiver;
                    PluginCall payload = (PluginCall) this.payload;
                    Activity activity = (Activity) o;
                    return FileViewerPlugin.f(receiver, filePath, payload, activity);
                }
            default:
                {
                    Action callback = (Action) this.receiver;
                    com.dorletec.template.PermissionBridge handler = (com.dorletec.template.PermissionBridge) this.payload;
                    // A false result does not run the callback, and instead rejects under filePath
                    // with a permission-denied failure object.
                    if ((Boolean) o) {
                        callback.invoke();
                    } else {
                        JSONObject object = com.dorletec.template.PermissionBridge.Companion.failure("permission-denied",
                                "storage permission was refused");
                        Intrinsics.checkNotNullExpressionValue(object, "access$failure(...)");
                        handler.reject(filePath, object);
                    }
                    // Both outcomes return Unit, as a Kotlin function with no result expects.
                    return Unit.INSTANCE;
                }
        }
    }

    public ViewerAction(Action receiver, com.dorletec.template.PermissionBridge payload, String filePath) {
        branch = 1;
        this.receiver = receiver;
        this.payload = payload;
        this.filePath = filePath;
    }
}
