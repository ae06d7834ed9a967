// Stand-in for Google Play Billing (not served here): every purchase stays unpaid; see README.
package com.dorletec.template.billing;

import com.dorletec.template.WebViewActivity;

import app.core.ActionRunnable;
import app.core.DispatchRunnable;
import kotlin.jvm.functions.Function1;
import app.core.ResultCallback;
import app.core.WebViewActivityTask;

/**
 * The app's purchases. Google Play Billing is not served here: the store knows no product, so every purchase
 * attempt ends with a "Product not found" message and the user stays unpaid. Purchase updates come only from
 * the store (onPurchaseUpdated), which nothing in this build calls.
 */
public final class BillingManager {
    public final WebViewActivity activity;
    /** Gets each completed purchase (its product id). */
    public Function1 resultListener;
    /** Gets each message about a purchase that failed. */
    public ResultCallback messageListener;
    /**
     * Only onPurchaseUpdated sets this, and nothing here clears it, so once paid an instance stays
     * paid.
     */
    private boolean paid;

    public BillingManager(WebViewActivity activity) {
        this.activity = activity;
    }

    /** True once a purchase has completed; never in this build. */
    public boolean isPaid() {
        return paid;
    }

    /** Starts buying productId: the store knows no product, so the message listener hears why. */
    public void purchase(String productId) {
        // The listener hears this on the UI thread. For example, productId "pro" gives "Product
        // not found: 'pro'".
        activity.runOnUiThread(new DispatchRunnable(2, this, "Product not found: '" + productId + "'"));
    }

    /** A purchase update from the store: a pending one shows the pending notice, a completed one makes the user paid. */
    public void onPurchaseUpdated(String productId, boolean pending) {
        // A pending purchase only shows the notice and leaves the user unpaid.
        if (pending) {
            activity.runOnUiThread(new WebViewActivityTask(0, activity));
            return;
        }
        // paid is set before the UI dispatch, so isAdFree() already answers true when
        // resultListener runs.
        paid = true;
        activity.runOnUiThread(new ActionRunnable(1, this, productId));
    }
}
