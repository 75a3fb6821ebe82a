/*
 * A Callable for one SKU type: call() gets a result from BillingClientImpl.b for the stored type
 * and then hands a PurchaseHistoryNotifier that carries it to BillingClientImpl.a. The listener
 * field is package-private because that notifier reads it.
 */
package unnamed;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.PurchaseHistoryResponseListener;

import java.util.concurrent.Callable;

public final class PurchaseHistoryTask implements Callable {
    private final BillingClientImpl client;
    private final String skuType;
    final PurchaseHistoryResponseListener listener;

    public PurchaseHistoryTask(BillingClientImpl client, String skuType, PurchaseHistoryResponseListener listener) {
        this.client = client;
        this.skuType = skuType;
        this.listener = listener;
    }

    @Override
    public final Object call() {
        // This call runs on whatever thread runs the Callable, and it finishes before the notifier
        // is created.
        BillingClientImpl.b purchaseHistoryResult = BillingClientImpl.b(this.client, skuType);
        BillingClientImpl.a(this.client, new PurchaseHistoryNotifier(this, purchaseHistoryResult));
        return null;
    }
}
