/*
 * Loads a rewarded SKU as a Callable. It builds an extra-parameters bundle from the SKU details
 * and three client values, then sends it with the SKU id and type through the object from
 * BillingClientImpl.c. It reads the code and debug message from the reply. The result goes out in
 * a RewardResponseNotifier, or in a RewardLoadFailureNotifier if the call throws, handed to
 * BillingClientImpl.a.
 */
package unnamed;

import android.os.Bundle;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.RewardLoadParams;
import com.android.billingclient.api.RewardResponseListener;
import com.android.billingclient.util.BillingHelper;

import java.util.concurrent.Callable;

public final class RewardLoadTask implements Callable {
    private final BillingClientImpl client;
    private final RewardLoadParams params;
    final RewardResponseListener listener;

    public RewardLoadTask(BillingClientImpl client, RewardLoadParams params, RewardResponseListener listener) {
        this.client = client;
        this.params = params;
        this.listener = listener;
    }

    private final Void loadReward() {
        // The variable first holds the request bundle and is then reused for the reply, so after
        // the try it holds the response.
        Bundle bundle = BillingHelper.constructExtraParamsForLoadRewardedSku(this.params.getSkuDetails().b(), BillingClientImpl.d(client), BillingClientImpl.e(client), BillingClientImpl.f(client));

        try {
            bundle = BillingClientImpl.c(client).zza(6, BillingClientImpl.b(client).getPackageName(), this.params.getSkuDetails().getSku(), this.params.getSkuDetails().getType(), null, bundle);
        } catch (Exception e) {
            BillingClientImpl.a(client, new RewardLoadFailureNotifier(this));
            // Returning early sends only the failure notifier; the exception itself is neither
            // logged nor passed on.
            return null;
        }

        // Unlike the acknowledge path, the BillingResult is built here on the task's thread rather
        // than inside the notifier.
        BillingResult billingResult = BillingResult.newBuilder().setResponseCode(BillingHelper.getResponseCodeFromBundle(bundle, "BillingClient")).setDebugMessage(BillingHelper.getDebugMessageFromBundle(bundle, "BillingClient")).build();
        BillingClientImpl.a(client, new RewardResponseNotifier(this, billingResult));
        return null;
    }

    @Override
    public final Object call() {
        return this.loadReward();
    }
}
