/*
 * Reads whole text files into strings, optionally in a named charset, parses a file as an integer,
 * and copies a bundled asset into a directory before asking Console to make it executable. readInt
 * builds on readFile. copyAssetFile hands the byte copy to copyFile, which closes both streams
 * itself and turns IO errors into RuntimeException so the caller can delete a partial file. Read
 * and copy errors are printed or swallowed rather than thrown, but readInt lets a parse failure
 * escape.
 */
package com.alrilor.android.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class TextReader {

    /**
     * Returns -1 for a null or blank path and for a missing file. Otherwise it trims the text
     * readFile returns, including its trailing line separator, and parses it: a file holding
     * "42\n" yields 42, while an empty or non-numeric file makes parseInt throw
     * NumberFormatException.
     */
    public static int readInt(String filePath) {
        if (filePath == null || filePath.trim().equals("")) {
            return -1;
        }

        String c = TextReader.readFile(filePath);
        if (c == null) {
            return -1;
        }

        return Integer.parseInt(c.trim());
    }

    public static String readFile(String filePath) {
        if (filePath == null || filePath.trim().equals("")) {
            return null;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        // Lines are rejoined with the platform separator after every line, the last one included,
        // so "a\r\nb" comes back as "a", sep, "b", sep.
        StringBuffer strB = new StringBuffer();

        BufferedReader bf = null;
        try {
            // FileReader decodes with the platform default charset; the two-argument overload lets
            // the caller pick one.
            bf = new BufferedReader(new FileReader(file));
            String content;
            while ((content = bf.readLine()) != null) {
                strB.append(content);
                strB.append(System.getProperty("line.separator"));
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached after a read error too, so the result can be only the lines read before the
        // failure, not null.
        return strB.toString();
    }

    public static String readFile(String filePath, String encoding) {
        if (filePath == null || filePath.trim().equals("")) {
            return null;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }

        StringBuffer strB = new StringBuffer();

        BufferedReader bf = null;
        try {
            // An unknown charset name throws UnsupportedEncodingException here, which is an
            // IOException, so bf stays null and an empty string is returned.
            bf = new BufferedReader(new InputStreamReader(new FileInputStream(file), encoding));
            String content;
            while ((content = bf.readLine()) != null) {
                strB.append(content);
                strB.append(System.getProperty("line.separator"));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return strB.toString();
    }

    /**
     * Copies the asset at assetPath/to to binPath/to, then runs chmod 755 on the copy. Any failure
     * is swallowed, so the caller cannot tell whether the file arrived.
     */
    public static void copyAssetFile(Context context, String assetPath, String binPath, String to) {
        try {
            InputStream src = context.getAssets().open(assetPath + "/" + to);
            OutputStream dis;
            try {
                // If the target cannot be opened, the asset stream is closed before the error is
                // rethrown to the outer catch, which ignores it.
                dis = new FileOutputStream(binPath + "/" + to);
            } catch (IOException e) {
                src.close();
                throw e;
            }
            try {
                copyFile(src, dis);
            } catch (RuntimeException e) {
                // copyFile wraps IO errors in RuntimeException, so the partly written target is
                // deleted here before the error is rethrown and then swallowed.
                new File(binPath + "/" + to).delete();
                throw e;
            }
            src.close();
            dis.flush();
            dis.close();
            
            List<String> cmds = new ArrayList<String>();
            // Mode 755 lets the owner read, write and run the copy and others read and run it; the
            // command is built only after the copy finished.
            cmds.add("chmod 755 " + binPath + "/" + to);
            Console.instance.runCommand(cmds.toArray(new String[cmds.size()]));
        } catch (Exception e) {
        }
    }

    /**
     * Closes both streams itself once the copy ends, and rethrows IO errors unchecked.
     */
    private static void copyFile(InputStream src, OutputStream dis) {
        // Copies in 4096-byte chunks until read reports no more bytes.
        byte[] buf = new byte[4096];
        try {
            for (int len; (len = src.read(buf)) > 0; ) {
                dis.write(buf, 0, len);
            }
            dis.close();
            src.close();
        } catch (IOException e) {
            // Each close is tried on its own, so a failure closing the output does not leave the
            // input open.
            try {
                dis.close();
            } catch (IOException ignored) {
            }
            try {
                src.close();
            } catch (IOException ignored) {
            }
            throw new RuntimeException(e);
        }
    }
}
