/*
 * A Callable whose call() makes one request with the fixed first argument 7, the package name, the
 * stored sku string and a value from BillingClientImpl.g.
 */
package unnamed;

import android.os.RemoteException;

import com.android.billingclient.api.BillingClientImpl;

import java.util.concurrent.Callable;

public final class PurchasesTask implements Callable {
    private final BillingClientImpl client;
    private final String sku;

    public PurchasesTask(BillingClientImpl client, String sku) {
        this.client = client;
        this.sku = sku;
    }

    @Override
    public final Object call() throws RemoteException {
        // The result is returned as is, and a RemoteException is not caught, so it reaches whoever
        // runs the Callable.
        return BillingClientImpl.c(this.client).zzb(7, BillingClientImpl.b(this.client).getPackageName(), this.sku, BillingClientImpl.g(this.client));
    }
}
