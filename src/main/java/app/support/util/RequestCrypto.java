package app.support.util;

import android.util.Base64;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.Charset;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.config.AppConfig;
import edu.campus.client.main.support.crypto.RsaEncryptor;

/**
 * Encryption of request bodies: the body is AES-encrypted with a random key made once per process,
 * and that key travels RSA-encrypted with the app's public key ({@link AppConfig#PUBLIC_KEY}).
 * Replies encrypted with the same key are decrypted with {@link #decryptBody(String)}.
 */
public class RequestCrypto {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    /**
     * Made once per process and never replaced. decryptBody only works on replies encrypted with
     * this same key.
     */
    private static String sessionKey;

    private static synchronized String sessionKey() {
        if (sessionKey == null) {
            SecureRandom random = new SecureRandom();
            StringBuilder sb = new StringBuilder();
            // 16 ASCII characters give 16 key bytes, which is AES-128, with about 95 bits of
            // randomness (log2 62 ≈ 5.95, times 16).
            for (int i = 0; i < 16; i++) {
                sb.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
            }
            sessionKey = sb.toString();
        }
        return sessionKey;
    }

    /**
     * @return JSON text {"body": Base64 AES cipher text of json, "skey": the AES key RSA-encrypted};
     * null when the encryption fails
     */
    public static String buildEncryptedPayload(String json) {
        try {
            String key = sessionKey();
            JSONObject payload = new JSONObject();
            // NO_WRAP keeps the cipher text on one line inside the JSON value.
            payload.put("body", Base64.encodeToString(aes(Cipher.ENCRYPT_MODE, key, json.getBytes(UTF_8)), Base64.NO_WRAP));
            payload.put("skey", RsaEncryptor.encrypt(key, AppConfig.PUBLIC_KEY));
            return payload.toJSONString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Decrypts Base64 AES cipher text made with this process's key; null when it is not such a
     * text.
     */
    public static String decryptBody(String body) {
        try {
            // DEFAULT decoding tolerates line breaks, so both wrapped and unwrapped Base64 decode.
            return new String(aes(Cipher.DECRYPT_MODE, sessionKey(), Base64.decode(body, Base64.DEFAULT)), UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] aes(int mode, String key, byte[] data) throws Exception {
        // The same transformation is used both ways, and the key string's UTF-8 bytes are the raw
        // key.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(UTF_8), "AES"));
        return cipher.doFinal(data);
    }
}
