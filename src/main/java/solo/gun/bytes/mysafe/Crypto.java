/*
 * Derives a 256-bit key from a user name and password, turns that key into a prefixed SHA-256
 * verifier, and seals or opens text with AES-GCM under it. Call key first, because verifier, seal
 * and open all take its output. seal writes the prefix, then Base64 IV, ':', and Base64 ciphertext
 * with its tag, which is the form open parses back. Any provider failure surfaces as
 * IllegalStateException.
 */
package solo.gun.bytes.mysafe;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps passwords out of the databases in clear. A user's key is PBKDF2 of the login password,
 * salted with the user name, and is never stored: Userdb keeps a SHA-256 verifier of it, and
 * the vault's passwords are sealed with AES-GCM under it.
 */
final class Crypto {
    /**
     * A stored string is told apart by its prefix; open skips SEALED.length() characters without
     * checking that they match.
     */
    static final String VERIFIER = "pbkdf2:", SEALED = "aes:";

    private Crypto() {
    }

    static byte[] key(String user, String password) {
        try {
            // The same name and password always give the same key, which lets login derive it
            // again, while two names with one password give different keys.
            byte[] salt = ("solo.gun.bytes.mysafe:" + user).getBytes(StandardCharsets.UTF_8);
            // 10000 iterations with a 256-bit output give 32 bytes, which aes uses as an AES-256
            // key.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10000, 256);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String verifier(byte[] key) {
        try {
            // A 32-byte digest becomes 44 Base64 characters, so a verifier is 51 characters long;
            // NO_WRAP keeps it on one line.
            return VERIFIER + Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(key), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String seal(byte[] key, String text) {
        try {
            // A fresh random 12-byte IV on each call makes sealing the same text twice give
            // different strings; GCM requires that an IV is never reused under one key.
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            // doFinal appends the 128-bit tag, so a 3-byte "pw1" seals to 19 bytes.
            byte[] sealed = aes(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return SEALED + Base64.encodeToString(iv, Base64.NO_WRAP) + ":" + Base64.encodeToString(sealed, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String open(byte[] key, String stored) {
        try {
            // Base64 never contains ':', so parts[0] is the IV and parts[1] the ciphertext; input
            // without ':' throws an uncaught ArrayIndexOutOfBoundsException.
            String[] parts = stored.substring(SEALED.length()).split(":");
            byte[] iv = Base64.decode(parts[0], Base64.NO_WRAP);
            // A wrong key or altered data fails the tag check with a GeneralSecurityException,
            // which is rethrown as IllegalStateException.
            byte[] text = aes(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(parts[1], Base64.NO_WRAP));
            return new String(text, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher aes(int mode, byte[] key, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // Both modes must use the same 128-bit tag length, or opening fails.
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }
}
