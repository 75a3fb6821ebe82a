/*
 * Wraps a consume request as a Callable: call() passes the stored client, params and listener to
 * the static BillingClientImpl.a and then returns null.
 */
package unnamed;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;

import java.util.concurrent.Callable;

public final class ConsumeTask implements Callable {
    private final BillingClientImpl client;
    private final ConsumeParams params;
    private final ConsumeResponseListener listener;

    public ConsumeTask(BillingClientImpl client, ConsumeParams params, ConsumeResponseListener listener) {
        this.client = client;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public final Object call() {
        // The outcome goes to the listener handed on here, never through the Callable's return
        // value.
        BillingClientImpl.a(this.client, params, listener);
        return null;
    }
}
