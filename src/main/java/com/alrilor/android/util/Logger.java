/*
 * Wraps android.util.Log behind named instances whose tag and category are both the name given to
 * getLogger. The short and long aliases funnel into six workers: d and e taking a format array, e
 * and i taking a throwable, and i and w taking a format array. The d, e and i format workers pass
 * arguments to StringUtility.format and split messages over 3000 characters into chunks framed by
 * dashed lines. Debug and error format messages always reach Log, while info-format and warn
 * output needs BandConfig debug mode. In debug mode, the first call that reaches a worker's setup
 * block turns on Apache HTTP wire logging process-wide through the shared isFirstCall flag.
 */
package com.alrilor.android.util;

import android.util.Log;

import java.util.logging.Level;

public class Logger {

    private String tag = "unknown";
    /**
     * Kept in static fields so the configured java.util.logging loggers stay strongly referenced
     * and keep their FINEST level; only the one-time setup blocks assign them.
     */
    private static java.util.logging.Logger loggerWire;
    private static java.util.logging.Logger loggerHeaders;
    /**
     * Shared by all instances. The first qualifying call in debug mode sets HTTP wire logging to
     * FINEST and sets commons-logging system properties, then clears this flag.
     */
    private static boolean isFirstCall = true;

    /**
     * Serves as the tag only for the Log.e and Log.i calls that carry a throwable; getLogger sets
     * it to the same name as tag.
     */
    private String category;

    private Logger(final String category) {
        this.category = category;
    }

    /**
     * Uses the simple name, so classes with the same simple name in different packages log under
     * one tag. Each call creates a new instance; nothing is cached.
     */
    public static Logger getLogger(Class c) {
        String className = c.getSimpleName();
        return getLogger(className);
    }

    public static Logger getLogger(String name) {
        Logger logger = new Logger(name);
        logger.tag = name;
        return logger;
    }

    public void debug(String message, Object arg) {
        d(message, arg);
    }

    public void debug(String message, Object arg1, Object arg2) {
        d(message, arg1, arg2);
    }

    public void d(String message) {
        d(message, new Object[0]);
    }

    public void debug(String message) {
        d(message);
    }

    public void debug(Throwable t) {
        d(t);
    }

    /**
     * d(String, Throwable) resolves to d(String, Object), so t becomes a format argument and no
     * stack trace is printed.
     */
    public void d(Throwable t) {
        d(t.toString(), t);
    }

    public void d(String message, Object arg) {
        d(message, new Object[]{arg});
    }

    public void debug(String s, Object[] format) {
        d(s, format);
    }

    public void d(String message, Object arg1, Object arg2) {
        d(message, new Object[]{arg1, arg2});
    }

    /**
     * A null message is logged as the text "null". Formatting runs only when at least one argument
     * is given, so d(message) sends the text unchanged.
     */
    public void d(String message, Object[] format) {

        if (message == null) {
            message = "null";
        }

        if (format != null && format.length > 0) {
            message = StringUtility.format(message, format);
        }

        int maxLength = 3000;
        // A 7000-character message logs a dashed line, two 3000-character chunks, the last 1000
        // characters and a closing dashed line. A message of exactly 3000 characters is logged in
        // one call.
        if (message.length() <= maxLength) {
            Log.d(tag, message);
            return;
        }

        Log.d(tag, "--------------------------------------------------------------");
        while (message.length() > maxLength) {
            String str1 = message.substring(0, maxLength);
            Log.d(tag, str1);
            message = message.substring(maxLength);
        }

        Log.d(tag, message);
        Log.d(tag, "--------------------------------------------------------------");

        // Only messages over 3000 characters get this far, because shorter ones returned above.
        if (isFirstCall && BandConfig.isDebugMode()) {
            loggerWire = java.util.logging.Logger.getLogger("org.apache.http.wire");
            loggerWire.setLevel(Level.FINEST);

            System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.SimpleLog");
            System.setProperty("org.apache.commons.logging.simplelog.showdatetime", "true");
            System.setProperty("org.apache.commons.logging.simplelog.log.httpclient.wire", "debug");
            System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.http", "debug");
            isFirstCall = false;
        }
    }

    public void e(String msg) {
        error(msg);
    }

    /**
     * Delegates with a null throwable, so only the "[ERROR]" line is written.
     */
    public void error(String msg) {
        error(msg, null);
    }

    public void error(String msg, Throwable t) {
        e(msg, t);
    }

    /**
     * The "[ERROR]" line and the throwable text go to Log.d under tag. Only the final Log.e, under
     * category, is at error level and carries the full throwable.
     */
    public void e(String msg, Throwable t) {

        Log.d(tag, "[ERROR] " + msg);
        if (t != null) {

            final String errorText = t.toString();
            Log.d(tag, errorText);

            if (BandConfig.isDebugMode()) {

                StackTraceElement[] temp = t.getStackTrace();
                if (temp != null && temp.length > 0) {
                    for (int i = 0; i < temp.length; i++) {
                        // Prints at most nine frames, indices 0 to 8, each as class name and line
                        // number.
                        if (i > 8) {
                            break;
                        }
                        StackTraceElement ste = temp[i];
                        Log.d(tag, StringUtility.format("%s (%s)",
                                new Object[]{ste.getClassName(), Integer.valueOf(ste.getLineNumber())}));
                    }
                }
            }

            Log.e(category, errorText, t);
        }

        // In debug mode this runs on every path through this method, with or without a throwable.
        // It also configures the headers logger, which the debug and info-format paths leave alone.
        if (isFirstCall && BandConfig.isDebugMode()) {
            loggerWire = java.util.logging.Logger.getLogger("org.apache.http.wire");
            loggerWire.setLevel(Level.FINEST);

            loggerHeaders = java.util.logging.Logger.getLogger("org.apache.http.headers");
            loggerHeaders.setLevel(Level.FINEST);

            System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.SimpleLog");
            System.setProperty("org.apache.commons.logging.simplelog.showdatetime", "true");
            System.setProperty("org.apache.commons.logging.simplelog.log.httpclient.wire", "debug");
            System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.http", "debug");
            System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.http.headers", "debug");
            isFirstCall = false;
        }
    }

    /**
     * Wraps the argument in an array for the format worker, which logs at error level even outside
     * debug mode.
     */
    public void e(String message, Object arg) {
        e(message, new Object[]{arg});
    }

    /**
     * message must not be null, because unlike d there is no substitution before message.length()
     * is read. Chunking matches d, but this worker performs no wire-logging setup.
     */
    public void e(String message, Object[] format) {

        if (format != null && format.length > 0) {
            message = StringUtility.format(message, format);
        }

        int maxLength = 3000;
        if (message.length() <= maxLength) {
            Log.e(tag, message);
            return;
        }

        Log.e(tag, "--------------------------------------------------------------");
        while (message.length() > maxLength) {
            String str1 = message.substring(0, maxLength);
            Log.e(tag, str1);
            message = message.substring(maxLength);
        }

        Log.e(tag, message);
        Log.e(tag, "--------------------------------------------------------------");
    }

    public void error(Throwable t) {
        e(t.toString(), t);
    }

    public void e(Throwable t) {
        e(t.toString(), t);
    }

    public void info(Throwable t) {
        i(t);
    }

    /**
     * Logs at info level whether or not debug mode is on; only the stack-frame lines need debug
     * mode.
     */
    public void i(Throwable t) {
        i(t.toString(), t);
    }

    public void i(final String msg, final Throwable t) {

        Log.i(tag, "[INFO] " + msg);
        if (t != null) {

            final String errorText = t.toString();
            Log.i(tag, errorText);

            if (BandConfig.isDebugMode()) {
                StackTraceElement[] temp = t.getStackTrace();
                if (temp != null && temp.length > 0) {
                    for (int i = 0; i < temp.length; i++) {
                        if (i > 8) {
                            break;
                        }
                        StackTraceElement ste = temp[i];
                        Log.i(tag, StringUtility.format("%s (%s)",
                                new Object[]{ste.getClassName(), Integer.valueOf(ste.getLineNumber())}));
                    }
                }
            }

            Log.i(category, errorText, t);
        }

        if (isFirstCall && BandConfig.isDebugMode()) {
            loggerWire = java.util.logging.Logger.getLogger("org.apache.http.wire");
            loggerWire.setLevel(Level.FINEST);

            loggerHeaders = java.util.logging.Logger.getLogger("org.apache.http.headers");
            loggerHeaders.setLevel(Level.FINEST);

            System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.SimpleLog");
            System.setProperty("org.apache.commons.logging.simplelog.showdatetime", "true");
            System.setProperty("org.apache.commons.logging.simplelog.log.httpclient.wire", "debug");
            System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.http", "debug");
            System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.http.headers", "debug");
            isFirstCall = false;
        }
    }

    public void i(final String msg) {

    }

    /**
     * Goes to the format worker with an empty array rather than to i(String), so the text is
     * logged unformatted and only in debug mode.
     */
    public void info(String message) {
        i(message, new Object[]{});
    }

    public void info(String message, Object arg) {
        i(message, new Object[]{arg});
    }

    public void info(String s, Object[] format) {
        i(s, format);
    }

    /**
     * Outside debug mode this method logs nothing, and the setup block below is skipped too.
     */
    public void i(String message, Object[] format) {

        if (BandConfig.isDebugMode()) {

            if (format != null && format.length > 0) {
                message = StringUtility.format(message, format);
            }

            int maxLength = 3000;
            if (message.length() <= maxLength) {
                Log.i(tag, message);
                return;
            }

            Log.i(tag, "--------------------------------------------------------------");
            while (message.length() > maxLength) {
                String str1 = message.substring(0, maxLength);
                Log.i(tag, str1);
                message = message.substring(maxLength);
            }

            Log.i(tag, message);
            Log.i(tag, "--------------------------------------------------------------");
        }

        // In debug mode only messages over 3000 chars get here, and only debug mode turns on wire
        // logging.
        if (isFirstCall && BandConfig.isDebugMode()) {
            loggerWire = java.util.logging.Logger.getLogger("org.apache.http.wire");
            loggerWire.setLevel(Level.FINEST);

            System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.SimpleLog");
            System.setProperty("org.apache.commons.logging.simplelog.showdatetime", "true");
            System.setProperty("org.apache.commons.logging.simplelog.log.httpclient.wire", "debug");
            System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.http", "debug");
            isFirstCall = false;
        }
    }

    /**
     * Throwing and catching a RuntimeException captures the current stack. Index 0 is this
     * method's own frame, so logging starts at 1 and stops after index 8, giving at most eight
     * caller frames through d.
     */
    public void logStackTrace() {
        if (BandConfig.isDebugMode()) {
            try {
                throw new RuntimeException();
            } catch (Exception e) {
                StackTraceElement[] lTraces = e.getStackTrace();
                int cntLength = 8;
                if (lTraces != null && lTraces.length > 1) {
                    for (int i = 1; i < lTraces.length; i++) {
                        if (i > cntLength) {
                            break;
                        }
                        StackTraceElement trace = lTraces[i];
                        d("CALLSTACK(%s): %s.%s (%s)", new Object[]{Integer.valueOf(i), trace.getClassName(),
                                trace.getMethodName(), Integer.valueOf(trace.getLineNumber())});
                    }
                }
            }
        }
    }

    public void warn(String message) {
        w(message, new Object[] {});
    }

    public void warn(String message, Object arg) {
        w(message, arg);
    }

    public void w(String message) {
        w(message, new Object[] {});
    }

    public void w(String message, Object arg) {
        w(message, new Object[] {arg});
    }

    public void w(String message, Object arg1, Object arg2) {
        w(message, new Object[] {arg1, arg2});
    }
    
    public void warn(String s, Object[] format) {
        w(s, format);
    }

    /**
     * Logs only in debug mode. The formatted text, or the raw message when no arguments are given,
     * is inserted into "[WARN] %s" as a single argument.
     */
    public void w(String message, Object[] format) {

        if (BandConfig.isDebugMode()) {

            String temp;
            if (format != null && format.length > 0) {
                temp = StringUtility.format(message, format);
            } else {
                temp = message;
            }
            Log.w(tag, StringUtility.format("[WARN] %s", new Object[] {temp}));
        }
    }

}
