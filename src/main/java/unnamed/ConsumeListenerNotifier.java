/*
 * When run, tells the consume listener that the request timed out, passing
 * CommonBillingResults.TIMED_OUT and null as the second argument.
 */
package unnamed;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.ConsumeResponseListener;

public final class ConsumeListenerNotifier implements Runnable {
    private final ConsumeResponseListener listener;

    public ConsumeListenerNotifier(BillingClientImpl client, ConsumeResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.onConsumeResponse(CommonBillingResults.TIMED_OUT, null);
    }
}
