/*
 * Runs a one-message-per-connection server on a Unix domain socket at a filesystem path. run binds
 * the socket, then loops: it accepts a client, reads its stream to the end, joins the lines
 * without separators, hands the text to the VPN service's receiveIPCMessage on this thread, and
 * closes the client. stopThread, called from another thread, clears the running flag and closes
 * the server socket so that the blocked accept fails and the loop ends. Both fields it touches are
 * volatile, so run sees the change.
 */
package com.alrilor.android.service;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import com.alrilor.android.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class MaikrIPCServerThread extends Thread {

    private static Logger logger = Logger.getLogger(MaikrIPCServerThread.class);

    private volatile LocalServerSocket serverSocket;
    private LocalSocket localSocket;
    private MaikrVPNService vpnService;
    private volatile boolean isRunning;
    private String PATH;

    public MaikrIPCServerThread(MaikrVPNService service, String path) {
        super();
        // String concatenation turns a null path into the text null, so PATH itself is never null.
        PATH = "" + path;
        vpnService = service;
        serverSocket = null;
        isRunning = true;
    }
    public void closeServerSocket() {

        if (serverSocket() != null) {
            try {
                serverSocket().close();
            } catch (IOException e) {
                logger.e(e);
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
        // Removes a socket file left from an earlier run, since binding to an existing filesystem
        // path fails.
        new File(PATH).delete();
        localSocket = new LocalSocket();
        try {
            localSocket.bind(new LocalSocketAddress(PATH, LocalSocketAddress.Namespace.FILESYSTEM));
            // The server socket wraps the already bound descriptor instead of binding a name of
            // its own.
            setServerSocket(new LocalServerSocket(localSocket.getFileDescriptor()));
        } catch (IOException e) {
            logger.e(e);
            // After a failed bind the loop is never entered, and run goes straight to closing
            // localSocket.
            setRunning(false);
        }

        while (isRunning()) {

            InputStream inputStream;
            OutputStream outputStream;
            LocalSocket clientSocket = null;

            try {
                // Blocks until a client connects. The close from stopThread makes accept throw,
                // and a null server socket throws as well; after stopping, the exception is logged
                // and isRunning ends the loop.
                clientSocket = serverSocket().accept();

                inputStream = clientSocket.getInputStream();
                outputStream = clientSocket.getOutputStream();

                InputStreamReader isr = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(isr);
                StringBuilder sb = new StringBuilder();
                String line;
                // Reads until the client closes its side; readLine drops the line breaks, so two
                // lines a and b arrive as ab.
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }

                vpnService.receiveIPCMessage(sb.toString());

                bufferedReader.close();
                outputStream.close();
                clientSocket.close();

            } catch (Exception e) {
                logger.e(e);
            } finally {
                // Runs on both paths, so the client is closed even when reading or the handler
                // threw.
                if (clientSocket != null) {
                    try {
                        clientSocket.close();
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

    public void stopThread() {
        // The flag is set first, then the socket is closed: the accept woken by the close sees
        // isRunning false, and the loop exits instead of accepting again.
        setRunning(false);
        closeServerSocket();
    }
}
