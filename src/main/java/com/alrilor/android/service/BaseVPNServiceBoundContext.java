/*
 * State holder that a client component implements for BaseVPNBoundContextHelper: the service
 * connection, the AIDL binder, the client callback and whether that callback is registered. The
 * helper casts the implementer to Context, so it must be one.
 */
package com.alrilor.android.service;

import android.content.ServiceConnection;
import android.os.RemoteException;

import com.alrilor.android.aidl.IMaikrVPNService;
import com.alrilor.android.aidl.IMaikrVPNServiceCallback;

public interface BaseVPNServiceBoundContext {

    ServiceConnection connection();

    void setConnection(ServiceConnection connection);

    IMaikrVPNService bgService();

    void setBgService(IMaikrVPNService bgService);

    boolean callbackRegistered();

    void setCallbackRegistered(boolean callbackRegistered);

    IMaikrVPNServiceCallback callback();

    void setCallback(IMaikrVPNServiceCallback callback);

    void registerCallback() throws RemoteException;

    void unregisterCallback();
}
