/*
 * Exercises small helpers in Robolectric's simulated Android runtime: pinning a launcher shortcut
 * for a sub app, building and decrypting an encrypted request payload, RSA-encrypting with a
 * Base64 public key, parsing URL query strings and MD5 hashing. Each test builds its own inputs
 * and shares no state with the others, so they can run in any order.
 */
package app.support.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.zhxy.entity.SubAppBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import edu.campus.client.common.lib.util.EncryptUtils;
import edu.campus.client.main.support.crypto.RsaEncryptor;

@RunWith(RobolectricTestRunner.class)
public class SupportUtilTest {

    /** A pin request puts the shortcut on the launcher; the launcher's answer reaches ShortCutReceiver, which completes the callback. */
    @Test
    public void shortcutRequestPinsAndReceiverAnswers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File icon = new File(app.getCacheDir(), "icon.png");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            // The bean is given only a file path for its icon, so a decodable 48 by 48 PNG must
            // exist on disk before the pin request.
            Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SubAppBean bean = new SubAppBean();
        bean.setId("42");
        bean.setName("Library");
        bean.setIconPath(icon.getAbsolutePath());
        // A one-element array lets the lambda count calls, because a captured local must be
        // effectively final.
        final int[] completed = {0};

        ShortcutHelper.pinSubAppShortcut(app, bean, () -> completed[0]++);
        // Running the main looper delivers the launcher's answer, so the callback count is checked
        // only after this.
        shadowOf(Looper.getMainLooper()).idle();

        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        // The shortcut id is the bean id with the prefix "subapp_", so "42" becomes "subapp_42".
        assertEquals("subapp_42", pinned.get(0).getId());
        assertEquals("Library", pinned.get(0).getShortLabel().toString());
        assertEquals("42", pinned.get(0).getIntent().getStringExtra(ShortcutHelper.EXTRA_SUB_APP_ID));
        assertEquals(1, completed[0]);
    }

    /** The payload's key is RSA-encrypted for the server, and the AES body decrypts back with this process's key. */
    @Test
    public void requestCryptoRoundTrip() throws Exception {
        String json = "{\"service\":\"SY_QD001\",\"name\":\"校园\"}";
        JSONObject payload = JSON.parseObject(RequestCrypto.buildEncryptedPayload(json));
        assertEquals(json, RequestCrypto.decryptBody(payload.getString("body")));
        // 344 is the padded Base64 length of 256 bytes (256 / 3 rounds up to 86 groups of four
        // characters), so the encrypted key must be exactly 256 bytes long.
        assertEquals(344, payload.getString("skey").length());
        // Text that is not a cipher text must give null rather than throw.
        assertNull(RequestCrypto.decryptBody("not a cipher text"));
    }

    @Test
    public void rsaEncryptorEncryptsForThePrivateKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A fresh pair is made each run, and only the public half reaches RsaEncryptor, as the
        // NO_WRAP Base64 of its X.509 encoding.
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        String cipherText = RsaEncryptor.encrypt("secret-123",
                Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP));

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        // Decryption with the matching private key under PKCS#1 v1.5 padding only succeeds if the
        // encryptor used that padding; DEFAULT decoding accepts the text with or without line
        // wraps.
        assertEquals("secret-123", new String(cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT)), "UTF-8"));
    }

    @Test
    public void urlParamsDecodeQueryWithoutFragment() {
        // Covers a percent-encoded nested URL, a key with no "=", "+" as a space and a trailing
        // fragment.
        Map<String, String> query = UrlParams.parseQuery("https://campus.example/a?activityUrl=https%3A%2F%2Fx.example%2Fp%3Fid%3D1"
                + "&customerCode=1001&flag&name=%E6%A0%A1+%E5%9B%AD#top");
        assertEquals("https://x.example/p?id=1", query.get("activityUrl"));
        assertEquals("1001", query.get("customerCode"));
        // A key with no "=" maps to the empty string, not null.
        assertEquals("", query.get("flag"));
        assertEquals("校 园", query.get("name"));
        // Four keys: "#top" must neither add a key nor end up in the last value.
        assertEquals(4, query.size());
        // A URL with no "?" gives an empty map.
        assertTrue(UrlParams.parseQuery("https://campus.example/a").isEmpty());
    }

    @Test
    public void md5IsLowerCaseHex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptUtils.md5("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", EncryptUtils.md5(""));
    }
}
