/*
 * When run, tells the purchase-history listener that the request timed out, passing
 * CommonBillingResults.TIMED_OUT and a null second argument.
 */
package unnamed;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.PurchaseHistoryResponseListener;

public final class PurchaseHistoryErrorNotifier implements Runnable {
    private final PurchaseHistoryResponseListener listener;

    public PurchaseHistoryErrorNotifier(BillingClientImpl client, PurchaseHistoryResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.onPurchaseHistoryResponse(CommonBillingResults.TIMED_OUT, null);
    }
}
