/*
 * Stand-in for what the Robolectric host lacks under android.net.LocalSocket: the native Unix
 * socket calls and descriptor passing (SCM_RIGHTS), which the JDK does not offer. Shared by
 * HostLocalSocket, HostLocalServerSocket, HostVpnBuilder and HostSystemLib.
 * - Sockets are the JDK's Unix-domain sockets. A path longer than the kernel takes (107 bytes;
 *   Robolectric's data folders are long) is reached through a short symbolic link to its folder
 *   in java.io.tmpdir.
 * - A descriptor crosses a socket by its path: before the data it goes with, the sender writes
 *   "\0SCM_RIGHTS <path> ...\n" (descriptor n's path being where /proc/self/fd/n points); the
 *   receiver opens each path again. stubs/engine/libtun2socks.so reads the same record.
 * - Descriptor numbers are read from java.io.FileDescriptor, as Robolectric's own
 *   ParcelFileDescriptor shadow does: the JVM needs --add-opens java.base/java.io=ALL-UNNAMED.
 */
package com.alrilor.host;

import org.robolectric.util.ReflectionHelpers;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.UnixDomainSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

final class HostUnix {
    static final String RIGHTS = "SCM_RIGHTS";

    /** Files opened from received records, kept open until closed by their number. */
    private static final List<RandomAccessFile> RECEIVED = new ArrayList<>();

    private HostUnix() {
    }

    static synchronized UnixDomainSocketAddress address(String path) throws IOException {
        Path file = Paths.get(path);
        if (path.getBytes(StandardCharsets.UTF_8).length < 100) {
            return UnixDomainSocketAddress.of(file);
        }
        Path folder = file.toAbsolutePath().getParent();
        Path link = Paths.get(java.lang.System.getProperty("java.io.tmpdir"),
                "uds-" + Integer.toHexString(folder.toString().hashCode()));
        if (!Files.isSymbolicLink(link) || !Files.readSymbolicLink(link).equals(folder)) {
            Files.deleteIfExists(link);
            Files.createSymbolicLink(link, folder);
            link.toFile().deleteOnExit();
        }
        return UnixDomainSocketAddress.of(link.resolve(file.getFileName()));
    }

    static int number(FileDescriptor fd) {
        return ReflectionHelpers.<Integer>getField(fd, "fd");
    }

    static FileDescriptor descriptor(int number) {
        FileDescriptor fd = new FileDescriptor();
        ReflectionHelpers.setField(fd, "fd", number);
        return fd;
    }

    /** The record that carries the descriptors. */
    static byte[] rights(FileDescriptor[] fds) throws IOException {
        StringBuilder record = new StringBuilder("\0").append(RIGHTS);
        for (FileDescriptor fd : fds) {
            record.append(' ').append(Files.readSymbolicLink(Paths.get("/proc/self/fd/" + number(fd))));
        }
        return record.append('\n').toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Opens the paths of a record (the text after its leading NUL): the received descriptors. */
    static synchronized FileDescriptor[] open(String record) throws IOException {
        String[] words = record.trim().split(" ");
        FileDescriptor[] fds = new FileDescriptor[words.length - 1];
        for (int i = 1; i < words.length; i++) {
            RandomAccessFile file = new RandomAccessFile(words[i], "rw");
            RECEIVED.add(file);
            fds[i - 1] = file.getFD();
        }
        return fds;
    }

    /** Closes descriptor number n, as close(2) would. */
    static synchronized void close(int n) throws IOException {
        for (RandomAccessFile file : RECEIVED) {
            if (number(file.getFD()) == n) {
                RECEIVED.remove(file);
                file.close();
                return;
            }
        }
        new FileInputStream(descriptor(n)).close();
    }
}
