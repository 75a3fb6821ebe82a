/*
 * Acknowledges a purchase token as a Callable: call() sends the package name, the token and extra
 * parameters built from the params through the object from BillingClientImpl.c. It then wraps the
 * outcome in a Runnable and hands it to BillingClientImpl.a. A thrown exception yields an
 * AcknowledgeExceptionNotifier, and a returned bundle yields an AcknowledgeResultNotifier. Both
 * notifiers read the package-private listener field.
 */
package unnamed;

import android.os.Bundle;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.util.BillingHelper;

import java.util.concurrent.Callable;

public final class AcknowledgePurchaseTask implements Callable {
    private final BillingClientImpl client;
    private final AcknowledgePurchaseParams params;
    final AcknowledgePurchaseResponseListener listener;

    public AcknowledgePurchaseTask(BillingClientImpl client, AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        this.client = client;
        this.params = params;
        this.listener = listener;
    }

    /**
     * Always returns null, because the caller gets the outcome only through the listener, by way
     * of the notifier.
     */
    private final Void acknowledge() {
        Bundle bundle;
        try {
            bundle = BillingClientImpl.c(client).zzd(9, BillingClientImpl.b(client).getPackageName(), this.params.getPurchaseToken(), BillingHelper.constructExtraParamsForAcknowledgePurchase(this.params, BillingClientImpl.f(client)));
        } catch (Exception e) {
            BillingClientImpl.a(client, new AcknowledgeExceptionNotifier(this, e));
            // Returning here means only the failure notifier is sent, so the listener hears about
            // this request once.
            return null;
        }

        // The code and debug message are passed raw; AcknowledgeResultNotifier builds the
        // BillingResult when it runs.
        int code = BillingHelper.getResponseCodeFromBundle(bundle, "BillingClient");
        String message = BillingHelper.getDebugMessageFromBundle(bundle, "BillingClient");
        BillingClientImpl.a(client, new AcknowledgeResultNotifier(this, code, message));
        return null;
    }

    @Override
    public final Object call() {
        return this.acknowledge();
    }
}
