/*
 * Stand-in for android.net.LocalServerSocket on the Robolectric host (native LocalSocketImpl):
 * listens on the socket a HostLocalSocket bound, as LocalServerSocket(FileDescriptor) does with
 * a bound descriptor; accept gives LocalSockets on the accepted channels.
 */
package com.alrilor.host;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.channels.ServerSocketChannel;

@Implements(LocalServerSocket.class)
public class HostLocalServerSocket {
    private ServerSocketChannel server;
    private FileDescriptor handle;

    @Implementation
    protected void __constructor__(FileDescriptor fd) throws IOException {
        server = HostLocalSocket.bound(fd);
        if (server == null) {
            throw new IOException("not a bound socket");
        }
        handle = fd;
    }

    @Implementation
    protected LocalSocket accept() throws IOException {
        LocalSocket socket = new LocalSocket();
        ((HostLocalSocket) Shadow.extract(socket)).accepted(server.accept());
        return socket;
    }

    @Implementation
    protected FileDescriptor getFileDescriptor() {
        return handle;
    }

    @Implementation
    protected void close() throws IOException {
        server.close();
    }
}
