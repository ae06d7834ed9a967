/*
 * Robolectric tests that drive AdController and AdEventListener inside a real WebViewActivity and
 * check two outputs: the JavaScript last evaluated in the activity's WebView, and the replies
 * collected in answers. Setup installs a system WebView package, builds the activity, drains the
 * main looper and wraps the activity in an AppMintEventHandler, whose invoke is handed to each
 * controller as its page-event route. One test covers a load with no network and the error-code
 * names. The other covers converting the ad size between densities and checks that only the first
 * load result answers the callback.
 */
package com.dorletec.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.core.AppMintEventHandler;

/** Ad lifecycle events reach the page ("appmint:ad") and the page's callback is answered once. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class AdEventListenerTest {
    private WebViewActivity activity;
    private AppMintEventHandler page;
    /**
     * Each reply is stored as the callback id, a space, then the reply JSON, so assertions compare
     * whole strings in order.
     */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void start() {
        // The system WebView package has to be present before the activity is built.
        AppLauncher.installSystemWebView();
        activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        // Runs the work the activity posted during setup before any test evaluates JavaScript.
        shadowOf(Looper.getMainLooper()).idle();
        page = new AppMintEventHandler(1, activity);
    }

    /**
     * Only the most recent evaluated script is seen, so each check must follow the event it reads.
     * The helper fails unless that script names both the appmint:ad event and the onAppMintAd
     * handler.
     */
    private String lastPageEvent() {
        String js = shadowOf(activity.webView).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("\"appmint:ad\"") && js.contains("\"onAppMintAd\""));
        return js;
    }

    @Test
    public void loadWithoutNetworkReportsFailureAndAnswersOnce() throws Exception {
        // With no active network info, load fails at once as network_error with adCode 2. That
        // failure shows both on the page and in the single reply for cb1.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AdController controller = new AdController(activity, page::invoke, (id, reply) -> answers.add(id + " " + reply));
        controller.load("banner", "top", "unit-1", AdSize.BANNER, "cb1");
        shadowOf(Looper.getMainLooper()).idle();
        String js = lastPageEvent();
        assertTrue(js, js.contains("\"phase\":\"failed\"") && js.contains("\"code\":\"network_error\"") && js.contains("\"slot\":\"top\""));
        assertEquals(List.of("cb1 {\"ok\":false,\"code\":\"network_error\",\"message\":\"Network error.\",\"adCode\":2}"), answers);

        StringBuilder names = new StringBuilder();
        // Codes 0, 1, 2, 3, 8, 9 and 11 map to fixed names; any other code, such as 42, becomes
        // error_ followed by the number.
        for (int code : new int[] {0, 1, 2, 3, 8, 9, 11, 42}) names.append(AdController.AdErrorCodes.codeName(code)).append(' ');
        assertEquals("internal_error invalid_request network_error no_fill app_id_missing mediation_no_fill invalid_ad_string error_42 ",
                names.toString());
    }

    @Test
    public void loadedSizeUsesBothDensitiesAndLaterEventsOnlyReachThePage() throws Exception {
        // Device density 3 (xxhdpi), page density 2: 320x50 dp are 480x75 page pixels.
        AdController controller = new AdController(activity, page::invoke, (id, reply) -> answers.add(id + " " + reply)) {
            @Override
            public float density() {
                return 2f;
            }
        };
        // The listener is built directly around a ReplyHandle for cb2, so ad callbacks can be
        // fired by hand without any ad request.
        AdEventListener listener = new AdEventListener(new AdController.ReplyHandle("cb2"), new AdView(activity),
                new AdSize(320, 50), controller, "banner", "bottom");
        listener.onAdLoaded();
        // The greedy regex keeps what lies between the last "})(" and the closing ");", which is
        // the detail JSON passed to the page function.
        JSONObject event = new JSONObject(lastPageEvent().replaceAll("^.*\\}\\)\\((.*)\\);$", "$1"));
        assertEquals("loaded", event.getString("phase"));
        // 320 dp × 3 = 960 device pixels, / 2 = 480; 50 × 3 = 150, / 2 = 75.
        assertEquals(480, event.getDouble("width"), 0.01);
        assertEquals(75, event.getDouble("height"), 0.01);
        assertEquals(List.of("cb2 {\"ok\":true,\"width\":480,\"height\":75}"), answers);

        // A later failure still reaches the page as no_fill (code 3), but neither it nor a second
        // onAdLoaded adds a reply.
        listener.onAdFailedToLoad(new LoadAdError(3, "No fill."));
        assertTrue(lastPageEvent().contains("\"code\":\"no_fill\""));
        listener.onAdLoaded();
        assertEquals(1, answers.size());

        // Opened, closed, clicked and impression go to the page with the slot and never answer the
        // callback.
        String[] phases = {"opened", "closed", "clicked", "impression"};
        Runnable[] fire = {listener::onAdOpened, listener::onAdClosed, listener::onAdClicked, listener::onAdImpression};
        for (int i = 0; i < phases.length; i++) {
            fire[i].run();
            String js = lastPageEvent();
            assertTrue(js, js.contains("\"phase\":\"" + phases[i] + "\"") && js.contains("\"slot\":\"bottom\""));
        }
        assertEquals(1, answers.size());
    }
}
