/*
 * Stand-in for android.net.LocalSocket on the Robolectric host, whose LocalSocketImpl is native:
 * FILESYSTEM-namespace sockets on the JDK's Unix-domain channels, descriptor passing as in
 * HostUnix. Covers the calls the app makes: connect, bind (then getFileDescriptor for
 * LocalServerSocket), the streams, setFileDescriptorsForSend, getAncillaryFileDescriptors, close.
 */
package com.alrilor.host;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.StandardProtocolFamily;
import java.nio.channels.Channels;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

@Implements(LocalSocket.class)
public class HostLocalSocket {
    /** Bound sockets by the descriptor getFileDescriptor hands to LocalServerSocket. */
    private static final Map<FileDescriptor, ServerSocketChannel> BOUND = Collections.synchronizedMap(new WeakHashMap<>());

    private SocketChannel channel;
    private ServerSocketChannel server;
    private FileDescriptor handle;
    private FileDescriptor[] toSend;
    private FileDescriptor[] received;
    private InputStream in;
    private OutputStream out;

    static ServerSocketChannel bound(FileDescriptor fd) {
        return BOUND.get(fd);
    }

    void accepted(SocketChannel channel) {
        this.channel = channel;
    }

    private static String path(LocalSocketAddress address) throws IOException {
        // Android's LocalSocket also accepts the ABSTRACT and RESERVED namespaces; this stub
        // throws an IOException for anything but FILESYSTEM.
        if (address.getNamespace() != LocalSocketAddress.Namespace.FILESYSTEM) {
            throw new IOException("only FILESYSTEM sockets on this host: " + address.getName());
        }
        return address.getName();
    }

    @Implementation
    protected void connect(LocalSocketAddress endpoint) throws IOException {
        channel = SocketChannel.open(HostUnix.address(path(endpoint)));
    }

    @Implementation
    protected void bind(LocalSocketAddress bindpoint) throws IOException {
        server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        server.bind(HostUnix.address(path(bindpoint)));
        handle = new FileDescriptor();
        BOUND.put(handle, server);
    }

    /**
     * Here a descriptor exists only after bind and is null for connected or accepted sockets,
     * unlike Android, where a created socket returns its real descriptor.
     */
    @Implementation
    protected FileDescriptor getFileDescriptor() {
        return handle;
    }

    @Implementation
    protected synchronized InputStream getInputStream() throws IOException {
        if (channel == null) {
            throw new IOException("not connected");
        }
        if (in == null) {
            in = new PushbackInputStream(Channels.newInputStream(channel), 1) {
                private boolean checked;

                /** Takes a leading rights record off the stream. */
                private void check() throws IOException {
                    if (checked) {
                        return;
                    }
                    checked = true;
                    int first = super.read();
                    if (first != 0) {
                        if (first >= 0) {
                            unread(first);
                        }
                        return;
                    }
                    ByteArrayOutputStream record = new ByteArrayOutputStream();
                    for (int c = super.read(); c > 0 && c != '\n'; c = super.read()) {
                        record.write(c);
                    }
                    received = HostUnix.open(record.toString(StandardCharsets.UTF_8));
                }

                @Override
                public int read() throws IOException {
                    check();
                    return super.read();
                }

                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    check();
                    return super.read(b, off, len);
                }
            };
        }
        return in;
    }

    @Implementation
    protected synchronized OutputStream getOutputStream() throws IOException {
        if (channel == null) {
            throw new IOException("not connected");
        }
        if (out == null) {
            out = new FilterOutputStream(Channels.newOutputStream(channel)) {
                @Override
                public void write(int b) throws IOException {
                    write(new byte[] {(byte) b}, 0, 1);
                }

                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    if (toSend != null) {
                        byte[] record = HostUnix.rights(toSend);
                        toSend = null;
                        super.out.write(record);
                    }
                    super.out.write(b, off, len);
                }
            };
        }
        return out;
    }

    @Implementation
    protected void setFileDescriptorsForSend(FileDescriptor[] fds) {
        toSend = fds;
    }

    @Implementation
    protected FileDescriptor[] getAncillaryFileDescriptors() {
        return received;
    }

    @Implementation
    protected void close() throws IOException {
        if (channel != null) {
            channel.close();
        }
        if (server != null) {
            BOUND.remove(handle);
            server.close();
        }
    }
}
