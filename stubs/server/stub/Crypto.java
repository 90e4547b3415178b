/*
 * Stand-in for the app's backend server (part of stubs/server): the request and response cipher.
 * 3DES/ECB/PKCS5, the key padded with '0' to 24 characters, Base64 text, as the app's DesCipher does.
 */
package stub;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public final class Crypto {
    private Crypto() {
    }

    static byte[] key(String k) {
        StringBuilder b = new StringBuilder(k == null ? "" : k);
        while (b.length() < 24) b.append('0');
        return b.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String k) throws Exception {
        Cipher c = Cipher.getInstance("desede/ECB/PKCS5Padding");
        c.init(mode, SecretKeyFactory.getInstance("desede").generateSecret(new DESedeKeySpec(key(k))));
        return c;
    }

    public static String encrypt(String plain, String k) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, k).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Returns null when the text is not a cipher text of this key. */
    public static String decrypt(String text, String k) {
        if (text == null) return null;
        if (text.isEmpty()) return "";
        try {
            byte[] raw = Base64.getMimeDecoder().decode(text.replace(' ', '+'));
            return new String(cipher(Cipher.DECRYPT_MODE, k).doFinal(raw), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
