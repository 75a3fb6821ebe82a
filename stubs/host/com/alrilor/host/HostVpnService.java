/*
 * Stand-in for the device's VPN consent on the Robolectric host: VpnService.prepare answers as a
 * device where the user has already agreed to this app's VPN (null), until a test revokes the
 * consent; then it gives the intent of the system's consent dialog, as Android does.
 */
package com.alrilor.host;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVpnService;

@Implements(VpnService.class)
public class HostVpnService extends ShadowVpnService {
    private static final ComponentName CONSENT_DIALOG =
            new ComponentName("com.android.vpndialogs", "com.android.vpndialogs.ConfirmDialog");

    private static volatile boolean consent = true;

    @Implementation
    protected static Intent prepare(Context context) {
        return consent ? null : new Intent().setComponent(CONSENT_DIALOG);
    }

    /** What the user's answer in the consent dialog (or its revocation elsewhere) leaves. */
    public static void setConsent(boolean given) {
        consent = given;
    }
}
