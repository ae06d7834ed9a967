package app.core;

import com.dorletec.template.PlayServicesHelper;
import kotlin.jvm.functions.Function1;

/** The success step of a Play services request (kind 4): keeps the answer under the request's URL. */
public final class SwitchAction implements Function1<Object, Object> {
    public final int kind;
    public final PlayServicesHelper helper;
    public final String url;

    public SwitchAction(int kind, PlayServicesHelper helper, String url) {
        this.kind = kind;
        this.helper = helper;
        this.url = url;
    }

    @Override
    public final Object invoke(Object result) {
        // Stored under the request's URL; a later answer for the same URL replaces the earlier
        // one.
        helper.results.put(url, result);
        return kotlin.Unit.INSTANCE;
    }
}
