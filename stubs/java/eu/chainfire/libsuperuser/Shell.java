// Stand-in for eu.chainfire.libsuperuser.Shell (libsuperuser, no longer served by any registry).
// Called members only: SU.available(), SU.shell(int,String), Builder (setShell, useSH,
// setWantSTDERR, setWatchdogTimeout, open), Interactive (addCommand, waitForIdle, close) and
// OnCommandResultListener. Runs a real shell process through ProcessBuilder; commands are fed to
// its stdin one batch at a time and each batch ends with an echoed marker carrying its exit code.
// Callbacks run on the shell's reader thread (or the watchdog thread), never on a Looper.
package eu.chainfire.libsuperuser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class Shell {

    public interface OnCommandResultListener {
        /** commandCode as given to addCommand; exitCode < 0 means the shell itself failed. */
        void onCommandResult(int commandCode, int exitCode, List<String> output);
    }

    public static class SU {

        /** Starts su and runs "id"; true when it answers as uid 0. Blocks until su answers. */
        public static boolean available() {
            final boolean[] root = {false};
            Interactive shell = new Builder().setShell("su").open();
            shell.addCommand(new String[]{"id"}, 0, new OnCommandResultListener() {
                @Override
                public void onCommandResult(int commandCode, int exitCode, List<String> output) {
                    if (exitCode >= 0) {
                        for (String line : output) {
                            root[0] |= line.contains("uid=0");
                        }
                    }
                }
            });
            shell.waitForIdle();
            shell.close();
            return root[0];
        }

        /** The command line of a su shell running as uid (0: root) in the given SELinux context. */
        public static String shell(int uid, String context) {
            StringBuilder sb = new StringBuilder("su");
            if (context != null && !context.isEmpty()) {
                sb.append(" --context ").append(context);
            }
            if (uid > 0) {
                sb.append(' ').append(uid);
            }
            return sb.toString();
        }
    }

    public static class Builder {
        private String shell = "sh";
        private boolean wantSTDERR = false;
        private int watchdogTimeout = 0;

        public Builder setShell(String shell) {
            this.shell = shell;
            return this;
        }

        public Builder useSH() {
            return setShell("sh");
        }

        public Builder setWantSTDERR(boolean wantSTDERR) {
            this.wantSTDERR = wantSTDERR;
            return this;
        }

        /** Seconds a command may stay silent before the shell is killed; 0 turns the watchdog off. */
        public Builder setWatchdogTimeout(int watchdogTimeout) {
            this.watchdogTimeout = watchdogTimeout;
            return this;
        }

        public Interactive open() {
            return new Interactive(shell, wantSTDERR, watchdogTimeout);
        }
    }

    public static class Interactive {
        static final int WATCHDOG_EXIT = -1;
        static final int SHELL_DIED = -2;
        static final int SHELL_EXEC_FAILED = -3;

        private static class Command {
            final String[] commands;
            final int code;
            final OnCommandResultListener listener;
            final List<String> output = new ArrayList<>();

            Command(String[] commands, int code, OnCommandResultListener listener) {
                this.commands = commands;
                this.code = code;
                this.listener = listener;
            }
        }

        private final String marker = "-EOC-" + UUID.randomUUID();
        private final LinkedList<Command> queue = new LinkedList<>();
        private final int watchdogMillis;
        private Process process;
        private OutputStream stdin;
        private Command current;
        private long lastActivity;
        private boolean running;
        private boolean failed;

        Interactive(String shell, boolean wantSTDERR, int watchdogTimeout) {
            this.watchdogMillis = watchdogTimeout * 1000;
            try {
                ProcessBuilder pb = new ProcessBuilder(shell.trim().split("\\s+"));
                pb.redirectErrorStream(wantSTDERR);
                process = pb.start();
                stdin = process.getOutputStream();
                running = true;
            } catch (IOException e) {
                failed = true;
                return;
            }
            startThread(new Runnable() {
                @Override
                public void run() {
                    readOutput();
                }
            });
            if (!wantSTDERR) {
                final InputStream err = process.getErrorStream();
                startThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] buf = new byte[4096];
                            while (err.read(buf) >= 0) {
                                // stderr is not wanted: drained so the shell never blocks on it
                            }
                        } catch (IOException ignored) {
                        }
                    }
                });
            }
            if (watchdogMillis > 0) {
                startThread(new Runnable() {
                    @Override
                    public void run() {
                        watch();
                    }
                });
            }
        }

        private static void startThread(Runnable r) {
            Thread t = new Thread(r, "libsuperuser-shell");
            t.setDaemon(true);
            t.start();
        }

        public void addCommand(String[] commands, int code, OnCommandResultListener listener) {
            boolean fail;
            Command command = new Command(commands, code, listener);
            synchronized (this) {
                fail = !running;
                if (!fail) {
                    queue.add(command);
                    runNextLocked();
                }
            }
            if (fail) {
                deliver(command, failed ? SHELL_EXEC_FAILED : SHELL_DIED);
            }
        }

        /** Holds the lock; writes the next queued batch when none is running. */
        private void runNextLocked() {
            if (current != null || queue.isEmpty() || !running) {
                return;
            }
            current = queue.poll();
            lastActivity = System.currentTimeMillis();
            StringBuilder sb = new StringBuilder();
            for (String c : current.commands) {
                sb.append(c).append('\n');
            }
            sb.append("echo ").append(marker).append(" $?\n");
            try {
                stdin.write(sb.toString().getBytes(StandardCharsets.UTF_8));
                stdin.flush();
            } catch (IOException e) {
                // the reader sees the shell end and fails what is pending
                process.destroy();
            }
        }

        private void readOutput() {
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    Command done = null;
                    int exitCode = 0;
                    synchronized (this) {
                        lastActivity = System.currentTimeMillis();
                        int at = line.indexOf(marker);
                        String text = at >= 0 ? line.substring(0, at) : line;
                        if (current != null && (at < 0 || !text.isEmpty())) {
                            current.output.add(text);
                        }
                        if (at >= 0 && current != null) {
                            try {
                                exitCode = Integer.parseInt(line.substring(at + marker.length()).trim());
                            } catch (NumberFormatException e) {
                                exitCode = 0;
                            }
                            done = current;
                            current = null;
                            runNextLocked();
                        }
                    }
                    if (done != null) {
                        deliver(done, exitCode);
                    }
                }
            } catch (IOException ignored) {
            }
            shellEnded(SHELL_DIED);
        }

        private void watch() {
            while (true) {
                try {
                    Thread.sleep(Math.min(1000, watchdogMillis));
                } catch (InterruptedException e) {
                    return;
                }
                synchronized (this) {
                    if (!running) {
                        return;
                    }
                    if (current == null
                            || System.currentTimeMillis() - lastActivity < watchdogMillis) {
                        continue;
                    }
                }
                process.destroy();
                shellEnded(WATCHDOG_EXIT);
                return;
            }
        }

        /** The shell is gone: the running batch gets reason, everything still queued SHELL_DIED. */
        private void shellEnded(int reason) {
            List<Command> pending = new ArrayList<>();
            Command cur;
            synchronized (this) {
                if (!running) {
                    return;
                }
                running = false;
                cur = current;
                current = null;
                pending.addAll(queue);
                queue.clear();
                notifyAll();
            }
            if (cur != null) {
                deliver(cur, reason);
            }
            for (Command c : pending) {
                deliver(c, SHELL_DIED);
            }
        }

        private void deliver(Command command, int exitCode) {
            if (command.listener != null) {
                command.listener.onCommandResult(command.code, exitCode, command.output);
            }
            synchronized (this) {
                notifyAll();
            }
        }

        /**
         * Blocks until every queued command has finished. True when the shell is still running
         * then; false when it failed, died, was killed by the watchdog, or the wait was interrupted.
         */
        public synchronized boolean waitForIdle() {
            try {
                while (running && (current != null || !queue.isEmpty())) {
                    wait();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            return running;
        }

        /** Ends the shell ("exit"), waiting for it to quit; safe to call more than once. */
        public void close() {
            synchronized (this) {
                if (process == null) {
                    return;
                }
                if (running) {
                    try {
                        stdin.write("exit\n".getBytes(StandardCharsets.UTF_8));
                        stdin.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            try {
                process.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            process.destroy();
            shellEnded(SHELL_DIED);
        }
    }
}
