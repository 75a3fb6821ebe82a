package unnamed;

import com.android.billingclient.api.BillingResult;

/**
 * When run, passes the BillingResult that RewardLoadTask already built from the reply bundle to
 * that task's listener.
 */
final class RewardResponseNotifier implements Runnable {
    private final RewardLoadTask outer;
    private final BillingResult result;

    RewardResponseNotifier(RewardLoadTask outer, BillingResult billingResult) {
        this.outer = outer;
        this.result = billingResult;
    }

    @Override
    public final void run() {
        this.outer.listener.onRewardResponse(this.result);
    }
}
