/*
 * Runs a filesystem socket server at the application's getExecutableDirectory plus /protect_path
 * that passes received file descriptors to vpnService.protect. run binds the socket and then
 * loops, accepting one client at a time. For each client it reads up to 4 bytes and takes the
 * first descriptor sent with them as ancillary data. It then calls protect on the descriptor's int
 * value and answers with one byte: 0 when protect returned true, 1 otherwise. stopThread clears
 * the volatile running flag and closes the volatile server socket, which ends a blocked accept so
 * the loop can see the flag and exit.
 */
package com.alrilor.android.service;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import com.alrilor.android.AlriLorApplication;
import com.alrilor.android.util.Logger;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

public class MaikrVPNProtectThread extends Thread {

    private static Logger logger = Logger.getLogger(MaikrVPNProtectThread.class);

    private volatile LocalServerSocket serverSocket;
    private LocalSocket localSocket;
    private volatile boolean isRunning = true;
    private final MaikrVPNService vpnService;
    private String PATH;

    public MaikrVPNProtectThread(MaikrVPNService service) {
        vpnService = service;
        PATH = AlriLorApplication.getCurrentApplication().getExecutableDirectory() + "/protect_path";
    }

    public void closeServerSocket() {
        if (serverSocket() != null) {
            try {
                serverSocket().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            setServerSocket(null);
        }
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }

    @Override
    public void run() {
        // Removes a socket file left at PATH, since binding to a path that already exists fails.
        new File(PATH).delete();

        localSocket = new LocalSocket();

        try {
            localSocket.bind(new LocalSocketAddress(PATH, LocalSocketAddress.Namespace.FILESYSTEM));
            setServerSocket(new LocalServerSocket(localSocket.getFileDescriptor()));
        } catch (IOException e) {
            logger.e(e);
            // With no server socket the loop is skipped and run goes straight to closing
            // localSocket.
            setRunning(false);
        }

        while (isRunning()) {
            LocalSocket socket = null;
            try {
                socket = serverSocket().accept();
                InputStream inputStream = socket.getInputStream();
                OutputStream outputStream = socket.getOutputStream();

                // LocalSocket only collects ancillary descriptors that arrive with data it has
                // read, so this read must come before getAncillaryFileDescriptors; the bytes are
                // discarded.
                inputStream.read(new byte[4]);
                FileDescriptor[] fds = socket.getAncillaryFileDescriptors();

                // A connection that sent no descriptor gets no reply byte and is just closed.
                if (fds != null && fds.length > 0) {
                    // FileDescriptor has no public getter for the raw int, so it is read through
                    // reflection.
                    Method getInt = FileDescriptor.class.getDeclaredMethod("getInt$");
                    int fd = (Integer) getInt.invoke(fds[0]);

                    boolean system = vpnService.protect(fd);
                    com.alrilor.android.System.jniclose(fd);

                    if (system) {
                        outputStream.write(0);
                    } else {
                        outputStream.write(1);
                    }
                }
                inputStream.close();
                outputStream.close();
                socket.close();
            } catch (Exception e) {
                logger.e(e);
            } finally {
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        logger.e(e);
                    }
                }
            }
        }

        try {
            localSocket.close();
        } catch (IOException e) {
            logger.e(e);
        }
    }

    public LocalServerSocket serverSocket() {
        return serverSocket;
    }

    public void setServerSocket(LocalServerSocket serverSocket) {
        this.serverSocket = serverSocket;
    }

    /**
     * The flag is cleared before the socket is closed, so the exception from the interrupted
     * accept is followed by a loop check that exits.
     */
    public void stopThread() {
        setRunning(false);
        closeServerSocket();
    }
}
