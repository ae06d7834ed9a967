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
                WebViewActivity host = this.activity;
                JSONObject detail = (JSONObject) obj;
                boolean flag = WebViewActivity.staticFlag;
                Intrinsics.checkNotNullParameter(detail, "detail");
                String json = detail.toString();
                Intrinsics.checkNotNullExpressionValue(json, "toString(...)");
                host.dispatchJsEvent("appmint:sr", "onAppMintSpeech", json);
                break;
            }
            case 1: {
                WebViewActivity host = this.activity;
                JSONObject detail = (JSONObject) obj;
                boolean flag = WebViewActivity.staticFlag;
                Intrinsics.checkNotNullParameter(detail, "detail");
                String json = detail.toString();
                Intrinsics.checkNotNullExpressionValue(json, "toString(...)");
                host.dispatchJsEvent("appmint:ad", "onAppMintAd", json);
                break;
            }
            default: {
                WebViewActivity host = this.activity;
                JSONObject detail = (JSONObject) obj;
                boolean flag = WebViewActivity.staticFlag;
                Intrinsics.checkNotNullParameter(detail, "detail");
                String json = detail.toString();
                Intrinsics.checkNotNullExpressionValue(json, "toString(...)");
                host.dispatchJsEvent("appmint:ocr", "", json);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
