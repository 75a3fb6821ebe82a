/*
 * When run, turns an exception raised during a purchase acknowledgement into a warning log and an
 * ACKNOWLEDGE_FAILED result for the listener held by the owning AcknowledgePurchaseTask.
 */
package unnamed;

import com.android.billingclient.util.BillingHelper;

final class AcknowledgeExceptionNotifier implements Runnable {
    private final AcknowledgePurchaseTask outer;
    private final Exception exception;

    AcknowledgeExceptionNotifier(AcknowledgePurchaseTask outer, Exception exception) {
        this.outer = outer;
        this.exception = exception;
    }

    @Override
    public final void run() {
        String message = String.valueOf(this.exception);
        // The builder's capacity is the 32-character prefix plus the message length; a null
        // exception is logged as "null".
        BillingHelper.logWarn("BillingClient", new StringBuilder(32 + String.valueOf(message).length()).append("Error acknowledge purchase; ex: ").append(message).toString());
        this.outer.listener.onAcknowledgePurchaseResponse(CommonBillingResults.ACKNOWLEDGE_FAILED);
    }
}
