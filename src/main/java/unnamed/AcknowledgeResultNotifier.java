/*
 * Delivers a finished acknowledgement to the listener of its AcknowledgePurchaseTask. When run, it
 * builds a BillingResult from the response code and debug message that the task read from the
 * returned bundle.
 */
package unnamed;

import com.android.billingclient.api.BillingResult;

final class AcknowledgeResultNotifier implements Runnable {
    private final AcknowledgePurchaseTask outer;
    private final int responseCode;
    private final String debugMessage;

    AcknowledgeResultNotifier(AcknowledgePurchaseTask outer, int responseCode, String debugMessage) {
        this.outer = outer;
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    @Override
    public final void run() {
        BillingResult result = BillingResult.newBuilder().setResponseCode(this.responseCode).setDebugMessage(this.debugMessage).build();
        this.outer.listener.onAcknowledgePurchaseResponse(result);
    }
}
