/*
 * When run, reports REWARD_LOAD_FAILED to the listener of its RewardLoadTask, which sends it when
 * the load call throws.
 */
package unnamed;

final class RewardLoadFailureNotifier implements Runnable {
    private final RewardLoadTask outer;

    RewardLoadFailureNotifier(RewardLoadTask outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        this.outer.listener.onRewardResponse(CommonBillingResults.REWARD_LOAD_FAILED);
    }
}
