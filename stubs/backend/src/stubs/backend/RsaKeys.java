// Stand-in for the towing service's web service: the RSA key pairs that GetRSA.php hands out, one
// per order, kept so that a payment gateway stand-in in this JVM can decrypt what the app
// encrypted with the public key. Not the real service.
package stubs.backend;

import java.nio.charset.StandardCharsets;
import java.security.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

public final class RsaKeys {
    private static final Map<String, KeyPair> BY_ORDER = new ConcurrentHashMap<>();

    private RsaKeys() {
    }

    /** The key pair of an order; made (2048-bit RSA) the first time the order is asked for. */
    public static KeyPair forOrder(String orderId) {
        return BY_ORDER.computeIfAbsent(orderId, id -> {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                return generator.generateKeyPair();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The private key of an order, or null when GetRSA.php never answered for it. */
    public static PrivateKey privateKey(String orderId) {
        KeyPair pair = BY_ORDER.get(orderId);
        return pair == null ? null : pair.getPrivate();
    }

    /** Decrypts Base64 text that the app encrypted (RSA/ECB/PKCS1Padding) with the order's key. */
    public static String decrypt(String orderId, String base64) throws GeneralSecurityException {
        PrivateKey key = privateKey(orderId);
        if (key == null) {
            throw new GeneralSecurityException("No RSA key was handed out for order " + orderId);
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }
}
