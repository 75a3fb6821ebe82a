/*
 * Binds a client component to MaikrVPNService over AIDL and keeps the client's callback registered
 * with that service. All state lives in the BaseVPNServiceBoundContext: the ServiceConnection, the
 * service binder, the callback and its registered flag. That context must also be a Context, since
 * it is cast to one for binding; the helper only reads and writes it. attachService stores the
 * callback and binds and starts the service; when a MaikrVPNServiceConnection is the connection in
 * use, onServiceConnected stores the binder and registers the callback. deattachService reverses
 * this: unregisterCallback also unbinds, and the binder is cleared last.
 */
package com.alrilor.android.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.alrilor.android.AlriLorApplication;
import com.alrilor.android.aidl.IMaikrVPNService;
import com.alrilor.android.aidl.IMaikrVPNServiceCallback;
import com.alrilor.android.util.Action;
import com.alrilor.android.util.Logger;

public class BaseVPNBoundContextHelper {

    private static Logger logger = Logger.getLogger(BaseVPNBoundContextHelper.class);

    /**
     * Owner of all shared state; when null, attachService and deattachService do nothing, but the
     * other public methods dereference it without a check.
     */
    private BaseVPNServiceBoundContext serviceBoundContext;

    public BaseVPNBoundContextHelper(BaseVPNServiceBoundContext serviceBoundContext) {
        this.serviceBoundContext = serviceBoundContext;
    }

    /**
     * The callback is stored first, even when binding is skipped or fails, so a later
     * onServiceConnected can register it.
     */
    public void attachService(IMaikrVPNServiceCallback callback) {
        if (serviceBoundContext == null) {
            return;
        }

        // set callback
        serviceBoundContext.setCallback(callback);

        // bind and start the background service if not bound yet
        try {
            // Binding happens only while no binder is stored, so a repeated call after the service
            // has connected only replaces the callback.
            if (serviceBoundContext.bgService() == null) {
                // VPN must be enabled to start the service
                if (!AlriLorApplication.getCurrentApplication().isVpnEnabled()) {
                    // Caught just below and logged, so with VPN disabled the method ends without
                    // binding or starting the service.
                    throw new RuntimeException();
                }

                // The bind uses whatever connection the bound context already holds; this helper
                // never creates one.
                Intent intent = new Intent((Context) serviceBoundContext, MaikrVPNService.class);
                intent.setAction(Action.VPN_SERVICE.getName());
                ((Context) serviceBoundContext).bindService(intent, connection(), Context.BIND_AUTO_CREATE);
                ((Context) serviceBoundContext).startService(intent);
            }
        } catch (Exception e) {
            logger.e(e);
        }
    }

    /**
     * When no binder is set, only a leftover binding is released. The callback is unregistered while the binder is
     * still set, because unregisterCallback needs bgService. Only after that are the connection
     * and binder cleared.
     */
    public void deattachService() {
        // stop service binding
        if (serviceBoundContext == null) {
            return;
        }
        if (serviceBoundContext.bgService() == null) {
            // The binder may be gone while the binding is still held.
            ServiceConnection leftover = connection();
            if (leftover != null) {
                try {
                    ((Context) serviceBoundContext).unbindService(leftover);
                    // Cleared only after a successful unbind; if unbindService throws, the
                    // exception is logged and the connection stays stored.
                    setConnection(null);
                } catch (Exception e) {
                    logger.e(e);
                }
            }
            return;
        }
        // unregister callback
        if (serviceBoundContext.callback() != null) {
            try {
                serviceBoundContext.unregisterCallback();
            } catch (Exception e) {
                logger.e(e);
            }
        }
        // A binding that unregisterCallback has not released already is released here.
        ServiceConnection bound = connection();
        if (bound != null) {
            // Cleared before unbinding, so the stored connection no longer points at this binding
            // even if unbindService throws.
            setConnection(null);
            ((Context) serviceBoundContext).unbindService(bound);
        }
        serviceBoundContext.setBgService(null);
    }

    /**
     * ServiceConnection that passes binder arrivals and losses into the bound context through this
     * helper's delegating methods.
     */
    public class MaikrVPNServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            logger.i("onServiceConnected");
            // asInterface wraps the raw IBinder; the binder must be stored before
            // registerCallback, which does nothing while bgService is null.
            setBgService(IMaikrVPNService.Stub.asInterface(service));
            try {
                registerCallback();
            } catch (Exception e) {
                logger.e(e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // On disconnect the callback is unregistered and dropped, so after a reconnect
            // registerCallback finds no callback and registers nothing until attachService
            // supplies one again.
            if (callback() != null) {
                try {
                    unregisterCallback();
                } catch (Exception e) {
                    logger.e(e);
                }
                setCallback(null);
            }
            setBgService(null);
        }
    }

    public void registerCallback() throws RemoteException {
        // All three checks must pass: a binder, a callback, and no registration yet. The flag
        // keeps a second onServiceConnected from registering the same callback twice.
        if ((serviceBoundContext.bgService() != null) && (serviceBoundContext.callback() != null) && !serviceBoundContext.callbackRegistered()) {
            serviceBoundContext.bgService().registerCallback(serviceBoundContext.callback());
            serviceBoundContext.setCallbackRegistered(true);
        }
    }

    public void unregisterCallback() {
        // Skipped while the flag is false, so a second call sends no further unregister to the
        // service.
        if ((serviceBoundContext.bgService() != null) && (serviceBoundContext.callback() != null) && serviceBoundContext.callbackRegistered()) {
            try {
                serviceBoundContext.bgService().unregisterCallback(serviceBoundContext.callback());
                // Cleared with the unbind, so deattachService does not release it a second time.
                ServiceConnection bound = connection();
                if (bound != null) {
                    setConnection(null);
                    ((Context) serviceBoundContext).unbindService(bound);
                }
            } catch (Exception e) {
                logger.e(e);
            }
            // The flag is reset even when the remote call or the unbind threw, so the helper
            // treats the callback as unregistered either way.
            serviceBoundContext.setCallbackRegistered(false);
        }
    }

    /**
     * Private wrappers so the connection is read and written only through the bound context.
     */
    private ServiceConnection connection() {
        return serviceBoundContext.connection();
    }

    private void setConnection(ServiceConnection connection) {
        serviceBoundContext.setConnection(connection);
    }

    public void setBgService(IMaikrVPNService service) {
        serviceBoundContext.setBgService(service);
    }

    public IMaikrVPNService bgService() {
        return serviceBoundContext.bgService();
    }

    public boolean callbackRegistered() {
        return serviceBoundContext.callbackRegistered();
    }

    public void setCallbackRegistered(boolean registered) {
        serviceBoundContext.setCallbackRegistered(registered);
    }

    public void setCallback(IMaikrVPNServiceCallback callback) {
        serviceBoundContext.setCallback(callback);
    }

    public IMaikrVPNServiceCallback callback() {
        return serviceBoundContext.callback();
    }
}
