/*
 * When run, passes the history result computed by PurchaseHistoryTask to that task's listener as
 * two arguments, result.a() and result.b().
 */
package unnamed;

import com.android.billingclient.api.BillingClientImpl;

final class PurchaseHistoryNotifier implements Runnable {
    private final PurchaseHistoryTask task;
    private final BillingClientImpl.b result;

    PurchaseHistoryNotifier(PurchaseHistoryTask task, BillingClientImpl.b result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public final void run() {
        this.task.listener.onPurchaseHistoryResponse(this.result.a(), this.result.b());
    }
}
