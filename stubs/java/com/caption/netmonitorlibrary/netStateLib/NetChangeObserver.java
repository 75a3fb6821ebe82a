// Stand-in for com.caption.netmonitorlibrary.netStateLib.NetChangeObserver (netmonitorlibrary,
// not served): told by NetStateReceiver about each connectivity change, on the main thread.
package com.caption.netmonitorlibrary.netStateLib;

public interface NetChangeObserver {
    /** A network is connected; type is the kind of the active one. */
    void onNetConnected(NetUtils.NetType type);

    /** No network is connected. */
    void onNetDisConnect();

    /** After every change: whether the active network is Wi-Fi, and whether it is mobile data. */
    void onNetChanged(boolean wifi, boolean mobile);
}
