/*
 * Supplies an object on demand according to kind. Kinds 0 to 2, and any value above 4, return the
 * result of a static call. Kind 3 looks up a SQLiteDatabase method reflectively, and kind 4 builds
 * a new SimpleModel.
 */
package app.core;

import android.database.sqlite.SQLiteDatabase;

import com.capacitorjs.plugins.fileviewer.FileViewerPlugin;
import com.onesignal.core.internal.config.ConfigModel;
import com.onesignal.core.internal.config.FCMConfigModel;
import com.onesignal.session.internal.session.SessionModel;

import java.lang.reflect.Method;
import kotlin.jvm.functions.Function0;

public final class ServiceFactory implements Function0<Object> {
    public final int kind;

    public ServiceFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        Method method;
        switch (this.kind) {
            case 0:
                return ConfigModel.p();
            case 1:
                return FCMConfigModel.c();
            case 2:
                return FileViewerPlugin.c();
            case 3:
                // Any failure in the lookup or in making the method accessible yields null rather
                // than an exception. Callers of kind 3 must therefore handle a null result.
                try {
                    method = SQLiteDatabase.class.getDeclaredMethod("getThreadSession", new Class[0]);
                    method.setAccessible(true);
                } catch (Throwable e) {
                    method = null;
                }
                return method;
            case 4:
                return new SimpleModel();
            default:
                return SessionModel.c();
        }
    }
}
