/*
 * A Callable whose call() makes one request with the fixed first argument 8, the package name, the
 * stored sku string, the literal type "subs" and the caller's extra-parameters bundle.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

import com.android.billingclient.api.BillingClientImpl;

import java.util.concurrent.Callable;

public final class SubsPurchasesTask implements Callable {
    private final BillingClientImpl client;
    private final String sku;
    private final Bundle extraParams;

    public SubsPurchasesTask(BillingClientImpl client, String string, Bundle bundle) {
        this.client = client;
        this.sku = string;
        this.extraParams = bundle;
    }

    @Override
    public final Object call() throws RemoteException {
        // The result is returned unchanged, and a RemoteException propagates to the caller of
        // call().
        return BillingClientImpl.c(this.client).zzb(8, BillingClientImpl.b(this.client).getPackageName(), this.sku, "subs", this.extraParams);
    }
}
