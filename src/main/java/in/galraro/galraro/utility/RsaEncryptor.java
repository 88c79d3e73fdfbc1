/*
 * Encrypts a string with an RSA public key given as Base64 X.509 text, and returns Base64
 * ciphertext.
 */
package in.galraro.galraro.utility;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaEncryptor {

    public static String encrypt(String data, String puKey){
        String encrypted = null;
        try{
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(Base64.decode(puKey, Base64.DEFAULT));
            PublicKey pubKey = keyFactory.generatePublic(x509EncodedKeySpec);

            final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            // The plaintext is the UTF-8 bytes of the data; PKCS#1 padding caps it at the key size
            // minus 11 bytes.
            encrypted = Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.DEFAULT);
        }catch(Exception ex){
            ex.printStackTrace();
        }
        // Null whenever any step throws, since exceptions are only printed.
        return encrypted;
    }
}
