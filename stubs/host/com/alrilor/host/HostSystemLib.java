/*
 * Stand-in for libsystem.so, the JNI library behind com.alrilor.android.System, which the
 * Robolectric host cannot load: getABI (this machine's Android ABI name), exec (a shell command,
 * its exit status), sendfd (the descriptors, numbers separated by spaces or commas, sent over the
 * socket with that number as HostUnix passes them, with one data byte) and jniclose (close(2)).
 */
package com.alrilor.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;

@Implements(com.alrilor.android.System.class)
public class HostSystemLib {
    @Implementation
    protected static void __staticInitializer__() {
        // The library is this class: nothing to load.
    }

    @Implementation
    protected static String getABI() {
        String arch = java.lang.System.getProperty("os.arch");
        switch (arch) {
            case "amd64":
            case "x86_64":
                return "x86_64";
            case "aarch64":
                return "arm64-v8a";
            case "x86":
            case "i386":
                return "x86";
            default:
                return arch.startsWith("arm") ? "armeabi-v7a" : arch;
        }
    }

    @Implementation
    protected static int exec(String commands) {
        try {
            return new ProcessBuilder("sh", "-c", commands).inheritIO().start().waitFor();
        } catch (IOException e) {
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }

    @Implementation
    protected static int sendfd(int socketFd, String fds) {
        try {
            String[] numbers = fds.trim().split("[ ,]+");
            FileDescriptor[] list = new FileDescriptor[numbers.length];
            for (int i = 0; i < numbers.length; i++) {
                list[i] = HostUnix.descriptor(Integer.parseInt(numbers[i]));
            }
            // Not closed: the socket stays the caller's.
            FileOutputStream socket = new FileOutputStream(HostUnix.descriptor(socketFd));
            socket.write(HostUnix.rights(list));
            socket.write(0);
            return 0;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    @Implementation
    protected static void jniclose(int fd) {
        try {
            HostUnix.close(fd);
        } catch (IOException e) {
            // close(2) reports nothing either.
        }
    }
}
