package unnamed;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.RewardResponseListener;

/**
 * When run, tells the reward listener that the request timed out by passing the shared
 * CommonBillingResults.TIMED_OUT result.
 */
public final class RewardErrorNotifier implements Runnable {
    private final RewardResponseListener listener;

    public RewardErrorNotifier(BillingClientImpl client, RewardResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.onRewardResponse(CommonBillingResults.TIMED_OUT);
    }
}
