/*
 * Turns a string into Base64 text after XOR-ing it with a repeating key. decrypt runs the same two
 * steps in the opposite order: Base64-decode first, then XOR.
 */
package com.alrilor.android;

import android.util.Base64;

final class Encryption {

    static String decrypt(String password, String key) {
        return xor(new String(Base64.decode(password, Base64.DEFAULT)), key);
    }

    static String encrypt(String password, String key) {
        return new String(Base64.encode(xor(password, key).getBytes(), Base64.DEFAULT));
    }

    private static String xor(String password, String key) {
        char[] passwordChars = password.toCharArray();
        int passwordLength = passwordChars.length;

        char[] keyChars = key.toCharArray();
        int keyLength = keyChars.length;

        char[] result = new char[passwordLength];

        for (int index = 0; index < passwordLength; index++) {
            // The key repeats cyclically, so with a 3-char key, index 4 uses keyChars[1]. An empty
            // key makes the modulo throw ArithmeticException for any non-empty input.
            result[index] = (char) (passwordChars[index] ^ keyChars[index % keyLength]);
        }

        return new String(result);
    }
}
