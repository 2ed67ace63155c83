package edu.campus.client.main.support.crypto;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaEncryptor {

    /**
     * RSA (PKCS#1 v1.5 padding) encryption of the UTF-8 text with a Base64 X.509 public key.
     *
     * @return the cipher text in Base64 (one line)
     */
    public static String encrypt(String plainText, String publicKeyBase64) throws Exception {
        byte[] keyBytes = Base64.decode(publicKeyBase64, Base64.DEFAULT);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS#1 v1.5 takes at most the key size minus 11 bytes, which is 245 for a 2048-bit key.
        // Longer text makes doFinal throw. NO_WRAP keeps the result on one line.
        return Base64.encodeToString(cipher.doFinal(plainText.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
