/*
 * Callback interface of MaikrVPNService clients, written by hand in the form the aidl tool
 * generates from
 *
 *   interface IMaikrVPNServiceCallback {
 *       void stateChanged(int state, String msg);
 *       void trafficUpdated(long txRate, long rxRate, long txTotal, long rxTotal);
 *       void info(String json);
 *   }
 */
package com.alrilor.android.aidl;

/**
 * Carries three client callbacks (a state change, traffic figures and a JSON info string) across
 * Binder IPC. The receiving side subclasses Stub, whose onTransact reads each call's arguments
 * from the incoming Parcel and dispatches to the abstract methods. The sending side gets a Proxy
 * from asInterface, which writes the same arguments in the same order and sends them through the
 * remote binder. Both sides must agree on the descriptor, the transaction codes and the argument
 * order of each method.
 */
public interface IMaikrVPNServiceCallback extends android.os.IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements com.alrilor.android.aidl.IMaikrVPNServiceCallback {
        /**
         * The proxy writes this string as the interface token of every call and the stub checks it
         * with enforceInterface, so both ends must use exactly the same value.
         */
        private static final java.lang.String DESCRIPTOR = "com.alrilor.android.aidl.IMaikrVPNServiceCallback";

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface find it, so
            // asInterface can return the stub itself inside the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.alrilor.android.aidl.IMaikrVPNServiceCallback
         * interface, generating a proxy if needed.
         */
        public static com.alrilor.android.aidl.IMaikrVPNServiceCallback asInterface(android.os.IBinder obj) {
            // A null binder gives a null callback rather than a Proxy around nothing.
            if ((obj == null)) {
                return null;
            }
            // In the same process this yields the Stub itself, so calls are plain Java calls with
            // no parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.alrilor.android.aidl.IMaikrVPNServiceCallback))) {
                return ((com.alrilor.android.aidl.IMaikrVPNServiceCallback) iin);
            }
            // Any other binder, including one from another process, is wrapped so that each call
            // is marshalled and sent through transact.
            return new com.alrilor.android.aidl.IMaikrVPNServiceCallback.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                // This answers a descriptor query from the other side without checking an
                // interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_stateChanged: {
                    // This reads the token that the proxy wrote first and throws a
                    // SecurityException if it names a different interface.
                    data.enforceInterface(descriptor);
                    int _arg0;
                    // The int comes before the String here, matching the order in which
                    // Proxy.stateChanged writes them.
                    _arg0 = data.readInt();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.stateChanged(_arg0, _arg1);
                    // This writes the empty status that the caller's readException expects before
                    // it returns normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_trafficUpdated: {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    long _arg1;
                    _arg1 = data.readLong();
                    long _arg2;
                    _arg2 = data.readLong();
                    long _arg3;
                    _arg3 = data.readLong();
                    this.trafficUpdated(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_info: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.info(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes that match no method go to Binder's default handling, which reports
                    // them as not handled.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.alrilor.android.aidl.IMaikrVPNServiceCallback {
            /**
             * The binder of the remote callback object; every call is sent through it.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void stateChanged(int state, java.lang.String msg) throws android.os.RemoteException {
                // Both parcels come from Parcel's pool and are recycled in the finally block, so
                // they go back even when transact throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    _data.writeString(msg);
                    // Flag 0 makes a blocking two-way call: this thread waits until the receiver's
                    // onTransact has returned.
                    mRemote.transact(Stub.TRANSACTION_stateChanged, _data, _reply, 0);
                    // If the receiving side reported an exception, this rethrows it here in the
                    // caller.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void trafficUpdated(long txRate, long rxRate, long txTotal, long rxTotal) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The four longs must stay in this order, because onTransact reads them back
                    // positionally as txRate, rxRate, txTotal and rxTotal.
                    _data.writeLong(txRate);
                    _data.writeLong(rxRate);
                    _data.writeLong(txTotal);
                    _data.writeLong(rxTotal);
                    mRemote.transact(Stub.TRANSACTION_trafficUpdated, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void info(java.lang.String json) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(json);
                    mRemote.transact(Stub.TRANSACTION_info, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * The codes are consecutive offsets from FIRST_CALL_TRANSACTION: stateChanged is +0,
         * trafficUpdated +1 and info +2. Renumbering them changes the wire protocol for both
         * sides.
         */
        static final int TRANSACTION_stateChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_trafficUpdated = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_info = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    }

    public void stateChanged(int state, java.lang.String msg) throws android.os.RemoteException;

    public void trafficUpdated(long txRate, long rxRate, long txTotal, long rxTotal) throws android.os.RemoteException;

    public void info(java.lang.String json) throws android.os.RemoteException;
}
