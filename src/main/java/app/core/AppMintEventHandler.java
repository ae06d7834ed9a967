/*
 * Forwards a JSON detail object to the web page as a JS event, with kind choosing the event: 0
 * sends appmint:sr, 1 sends appmint:ad and any other kind sends appmint:ocr. The object is
 * serialised with toString and handed to the activity's dispatchJsEvent along with the event name
 * and a second name.
 */
package app.core;

import com.dorletec.template.WebViewActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class AppMintEventHandler implements Function1<Object, Object> {
    public final int kind;
    public final WebViewActivity activity;

    public AppMintEventHandler(int kind, WebViewActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                JSONObject detail = (JSONObject) obj;
                // A null detail fails here with an exception naming the parameter, before anything
                // is sent to the page.
                Intrinsics.checkNotNullParameter(detail, "detail");
                String json = detail.toString();
                Intrinsics.checkNotNullExpressionValue(json, "toString(...)");
                activity.dispatchJsEvent("appmint:sr", "onAppMintSpeech", json);
                break;
            }
            case 1: {
                JSONObject detail = (JSONObject) obj;
                Intrinsics.checkNotNullParameter(detail, "detail");
                String json = detail.toString();
                Intrinsics.checkNotNullExpressionValue(json, "toString(...)");
                activity.dispatchJsEvent("appmint:ad", "onAppMintAd", json);
                break;
            }
            default: {
                JSONObject detail = (JSONObject) obj;
                Intrinsics.checkNotNullParameter(detail, "detail");
                String json = detail.toString();
                Intrinsics.checkNotNullExpressionValue(json, "toString(...)");
                // The OCR event passes an empty string as the second name, where the other two
                // kinds pass names such as onAppMintAd.
                activity.dispatchJsEvent("appmint:ocr", "", json);
                break;
            }
        }
        // Returns Unit for every kind, since the Function1 contract needs a return value.
        return Unit.INSTANCE;
    }
}
