package app.core;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorletec.template.AppConfig;
import com.dorletec.template.WebViewActivity;

/** Applies the app configuration to the main activity (WebViewActivityTask kind 4). */
public final class ActivityConfigurator {

    /**
     * Lays the page out between the top and bottom banner containers (new empty ones when null is given)
     * and starts caching the splash video the UI step waits for.
     */
    public static void configure(WebViewActivity activity, AppConfig config, ViewGroup top, ViewGroup bottom) {
        // A view can have only one parent, so the WebView is detached from the root before it
        // joins the column.
        WebView webView = activity.webView;
        ViewGroup root = (ViewGroup) webView.getParent();
        root.removeView(webView);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(activity.topBannerContainer = top != null ? top : new FrameLayout(activity));
        // Height 0 with weight 1 gives the page all the height the two banner containers leave
        // free.
        column.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        column.addView(activity.bottomBannerContainer = bottom != null ? bottom : new FrameLayout(activity));
        // The column takes the WebView's place in the same root and fills it.
        root.addView(column, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        SplashVideoCache.prepare(activity);
    }
}
