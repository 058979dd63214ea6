package org.torletor.core.network.encrypt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import android.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA public-key encryption of request parameters.
 */
public final class RSAUtils {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    /**
     * PKCS#1 v1.5 padding takes 11 bytes of every block.
     */
    private static final int PADDING_BYTES = 11;

    private RSAUtils() {
    }

    /**
     * Encrypts the UTF-8 bytes of {@code plain} with the public key and returns the Base64 text
     * (no line breaks) of the concatenated cipher blocks. The plaintext is cut into chunks of
     * (key size - 11) bytes, 117 bytes for a 1024-bit key, each encrypted on its own.
     *
     * @param base64X509Key Base64 of an X.509 SubjectPublicKeyInfo RSA key
     */
    public static String publicKeyEncode(String plain, String base64X509Key) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64X509Key, Base64.DEFAULT)));
            int keyBytes = (((RSAPublicKey) key).getModulus().bitLength() + 7) / 8;
            int chunk = keyBytes - PADDING_BYTES;

            byte[] data = (plain == null ? "" : plain).getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            ByteArrayOutputStream out = new ByteArrayOutputStream((data.length / chunk + 1) * keyBytes);
            int offset = 0;
            do {
                int length = Math.min(chunk, data.length - offset);
                byte[] block = cipher.doFinal(data, offset, length);
                out.write(block, 0, block.length);
                offset += length;
            } while (offset < data.length);
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalStateException("RSA encryption failed", e);
        }
    }
}
