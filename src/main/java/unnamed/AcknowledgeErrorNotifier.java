/*
 * Reports a timed-out acknowledgement when run, passing the shared CommonBillingResults.TIMED_OUT
 * result to the listener it was built with; that listener is its only state.
 */
package unnamed;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientImpl;

public final class AcknowledgeErrorNotifier implements Runnable {
    private final AcknowledgePurchaseResponseListener listener;

    public AcknowledgeErrorNotifier(BillingClientImpl client, AcknowledgePurchaseResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.onAcknowledgePurchaseResponse(CommonBillingResults.TIMED_OUT);
    }
}
