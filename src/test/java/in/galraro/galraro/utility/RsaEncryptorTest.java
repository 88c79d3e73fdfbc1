/*
 * Checks RsaEncryptor.encrypt against the JDK's own RSA. The test makes a new 2048-bit pair,
 * passes the public key as Base64 of its X.509 encoding, and decrypts the result with
 * RSA/ECB/PKCS1Padding using the private key. A key that cannot be used must give null.
 */
package in.galraro.galraro.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RsaEncryptorTest {

    @Test
    public void encryptedTextOpensWithTheMatchingPrivateKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        // Flag 0 is Base64.DEFAULT, which inserts line breaks, so encrypt must accept wrapped key
        // text.
        String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), 0);
        // Each toQueryParam appends key=value&, so the two calls give
        // "amount=1500.00&currency=INR&", trailing '&' included.
        String plain = Utils.toQueryParam("amount", "1500.00") + Utils.toQueryParam("currency", "INR");

        String encrypted = RsaEncryptor.encrypt(plain, publicKey);

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        // With PKCS#1 v1.5 padding and a 2048-bit key, one block holds at most 245 plaintext
        // bytes, and this text fits.
        assertEquals("amount=1500.00&currency=INR&", new String(cipher.doFinal(Base64.decode(encrypted, 0)), "UTF-8"));
    }

    @Test
    public void aKeyThatIsNoKeyGivesNull() {
        // encrypt returns null, rather than throwing, when the key text cannot be turned into a
        // public key.
        assertNull(RsaEncryptor.encrypt("amount=1&", "bm90IGEga2V5"));
    }
}
