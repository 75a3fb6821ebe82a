/*
 * Adds to the base context the calls to start and stop the service, reload or switch activities,
 * sign out, and check interaction and network.
 */
package com.alrilor.android.service;

import android.app.Activity;

public interface VPNServiceContext extends VPNBaseServiceContext {

    void startService();

    void stopService();

    void reloadActivity();

    void signout();

    void goToActivity(Class<? extends Activity> activity);

    boolean isUserIsInteracting();

    boolean isNetworkConnected();
}
