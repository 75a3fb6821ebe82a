/*
 * Runs shell commands through libsuperuser, either in a plain sh shell or in a root shell, and
 * checks whether root is available. Every run method opens a fresh interactive shell, queues the
 * commands, blocks in waitForIdle until they finish and then closes the shell, so no shell is kept
 * between calls. Results come back either through a no-argument callback or as collected output
 * text.
 */
package com.alrilor.android.util;

import eu.chainfire.libsuperuser.Shell;

import java.util.List;

public final class Console {

    private static Logger logger = Logger.getLogger(Console.class);

    public final static Console instance = new Console();

    /**
     * True only when libsuperuser's su availability check succeeds.
     */
    public boolean isRoot() {
        boolean isRoot = false;
        if (Shell.SU.available()) {
            isRoot = true;
        }
        return isRoot;
    }

    /**
     * Opens su as uid 0 under the given SELinux context, with stderr merged into the collected
     * output and a 10-second watchdog.
     */
    private Shell.Interactive openRootShell(final String context) {
            return (new Shell.Builder())
                    .setShell(Shell.SU.shell(0, context))
                    .setWantSTDERR(true)
                    .setWatchdogTimeout(10)
                    .open();
    }


    private Shell.Interactive openShell() {
        return (new Shell.Builder())
                .useSH()
                .setWatchdogTimeout(10)
                .open();
    }

    public interface ConsoleCommandCallback {

        void commandCallback();

    }

    public void runCommand(final String command) {

        this.runCommand(new String[]{command});

    }

    public void runCommand(final String command, final ConsoleCommandCallback callback) {

        this.runCommand(new String[]{command}, callback);

    }

    public void runCommand(final String[] commands) {

        this.runCommand(commands, null);

    }

    /**
     * Blocks the calling thread until the shell is idle. The callback ignores the output and fires
     * for any non-negative exit code, so a command that exits with 1 still triggers it.
     */
    public void runCommand(final String[] commands, final ConsoleCommandCallback callback) {

        Shell.Interactive interactiveShell = openShell();

        interactiveShell.addCommand(commands, 0, new Shell.OnCommandResultListener(){

            @Override
            public final void onCommandResult(int commandCode, int exitCode, List<String> output) {

                // a negative exit code means the shell itself failed
                if (exitCode >= 0) {

                    if (callback != null) {
                        callback.commandCallback();
                    }
                }
            }

        });

        interactiveShell.waitForIdle();
        interactiveShell.close();

    }


    public String runRootCommand(final List<String> command) {
        return runRootCommand(command.toArray(new String[command.size()]));

    }

    /**
     * Each output line gets a trailing newline, so lines "a" and "b" give "a\nb\n" and no output
     * gives "". Returns null instead when waitForIdle reports failure.
     */
    public String runRootCommand(final String[] commands) {

        String result;

        final Shell.Interactive interactiveShell = openRootShell("u:r:init_shell:s0");

        final StringBuilder stringBuilder = new StringBuilder();

        interactiveShell.addCommand(commands, 0, new Shell.OnCommandResultListener(){

            @Override
            public final void onCommandResult(int commandCode, int exitCode, List<String> output) {

                if (exitCode < 0) {

                    interactiveShell.close();

                } else {

                    for (String line : output) {
                      stringBuilder.append(line).append("\n");
                    }

                }
            }
        });

        if(!interactiveShell.waitForIdle()){
            interactiveShell.close();
            result = null;
        } else {
            interactiveShell.close();
            result = stringBuilder.toString();
        }

        return result;
    }
}
