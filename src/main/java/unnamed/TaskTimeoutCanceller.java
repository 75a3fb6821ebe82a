/*
 * When run, checks whether the watched Future has finished. If it has not, it cancels it, logs a
 * warning and runs the optional timeout Runnable. If the Future is already done or cancelled,
 * running this has no effect.
 */
package unnamed;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.util.BillingHelper;

import java.util.concurrent.Future;

public final class TaskTimeoutCanceller implements Runnable {
    private final Future future;
    private final Runnable timeoutTask;

    public TaskTimeoutCanceller(BillingClientImpl client, Future future, Runnable timeoutTask) {
        this.future = future;
        this.timeoutTask = timeoutTask;
    }

    @Override
    public final void run() {
        // Cancels a still running task and then runs the optional timeout callback
        if (!this.future.isDone() && !this.future.isCancelled()) {
            // Passing true allows a running task's thread to be interrupted; the callback still
            // runs even if cancel fails because the task completed in between.
            this.future.cancel(true);
            BillingHelper.logWarn("BillingClient", "Async task is taking too long, cancel it!");
            Runnable runnable = this.timeoutTask;
            // A null timeoutTask is allowed, and then only the cancellation and the warning
            // happen.
            if (runnable != null) {
                runnable.run();
            }
        }
    }
}
