/*
 * createHash draws a random salt, runs pbkdf2 and writes the count, salt and result as hex with
 * toHex. validatePassword splits such a string, decodes it with fromHex, reruns pbkdf2 with the
 * stored count, salt and length, and compares the bytes. Every method is static and the class
 * holds no state.
 */
package Toolbox.DSS.GUI.major.PasswordHelper;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Salted PBKDF2 (HMAC-SHA1) password hashes in the form "iterations:salt:hash", salt and hash in
 * hexadecimal, as ToolboxDSS's master hash is written.
 */
public class PasswordHash {

    private static final int ITERATIONS = 1000;
    private static final int SALT_BYTES = 24;
    /**
     * 24 bytes each become 48 hex characters, so a new hash reads "1000:" followed by two
     * 48-character fields.
     */
    private static final int HASH_BYTES = 24;

    public static String createHash(char[] password) {
        byte[] salt = new byte[SALT_BYTES];
        new SecureRandom().nextBytes(salt);
        return ITERATIONS + ":" + toHex(salt) + ":" + toHex(pbkdf2(password, salt, ITERATIONS, HASH_BYTES));
    }

    /**
     * True when the password gives the stored hash; false for any other password and for a
     * stored hash that is not in the "iterations:salt:hash" form.
     */
    public static boolean validatePassword(char[] password, String storedHash) {
        if (password == null || storedHash == null) {
            return false;
        }
        // split drops a trailing empty field, so "1000:ab:" gives two parts and is refused here.
        String[] parts = storedHash.split(":");
        if (parts.length != 3) {
            return false;
        }
        try {
            byte[] salt = fromHex(parts[1]);
            byte[] hash = fromHex(parts[2]);
            // The output length is taken from the stored hash, so hashes of another length still
            // validate. A non-number count throws NumberFormatException, and a count of 0 or less
            // makes PBEKeySpec throw IllegalArgumentException; both end at 531.
            byte[] test = pbkdf2(password, salt, Integer.parseInt(parts[0]), hash.length);
            // Every byte pair is compared without stopping at the first difference, and a length
            // difference is folded into the same result.
            int diff = hash.length ^ test.length;
            for (int i = 0; i < Math.min(hash.length, test.length); i++) {
                diff |= hash[i] ^ test[i];
            }
            return diff == 0;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static byte[] pbkdf2(char[] password, byte[] salt, int iterations, int bytes) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password, salt, iterations, bytes * 8);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        } catch (GeneralSecurityException e) {
            // A missing algorithm becomes an unchecked exception, which the
            // IllegalArgumentException handler in validatePassword does not catch.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // %02x gives two digits even for a negative byte, so -1 becomes "ff".
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static byte[] fromHex(String hex) {
        // An empty or odd-length field throws, which validatePassword turns into false.
        if (hex.isEmpty() || hex.length() % 2 != 0) {
            throw new IllegalArgumentException(hex);
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // "ff" parses to 255 and the cast makes it -1, the reverse of toHex; a non-hex digit
            // throws NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
