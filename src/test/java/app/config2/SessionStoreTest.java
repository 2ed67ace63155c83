package app.config2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.eldavik.gmp.zhxy.entity.LoginUserResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.device.DeviceUtils;
import edu.campus.client.common.lib.util.AppInfoUtils;

@RunWith(RobolectricTestRunner.class)
public class SessionStoreTest {

    /** The session id is the stored token, and the user survives a round trip through the preferences. */
    @Test
    public void sessionIsTheStoredTokenAndUserPersists() {
        assertNull(SessionStore.getUserInfo());
        SessionStore.setToken("tok-1");
        assertEquals("tok-1", SessionStore.getSession());

        LoginUserResult user = new LoginUserResult();
        user.setToken("tok-1");
        user.setNickName("Ann");
        SessionStore.setUserInfo(user);
        assertEquals("Ann", SessionStore.getUserInfo().getNickName());
        assertTrue(SessionStore.setAccessToken("bearer-9"));
        assertEquals("bearer-9", SessionStore.getAccessToken());
        assertEquals("10001101", SessionStore.getRnVersionCode());
    }

    /** Switching the environment switches the shipped URL set that AppConfig gives. */
    @Test
    public void environmentSwitchChangesAppConfig() {
        assertEquals(0, SessionStore.getEnvironment());
        AppConfig release = AppConfig.getInstance();
        assertTrue(release.apiUrl.startsWith("http://localhost:8089"));
        assertFalse(release.debugMode);

        assertTrue(SessionStore.setEnvironment(1));
        assertEquals(1, SessionStore.getEnvironment());
        AppConfig test = AppConfig.getInstance();
        assertNotEquals(release.apiUrl, test.apiUrl);
        assertNotEquals(release.apiKey, test.apiKey);

        assertFalse(SessionStore.setEnvironment(99));
        assertEquals(test.apiUrl, AppConfig.getInstance().apiUrl);
    }

    /** The three meta-data readers give the same text, numbers included. */
    @Test
    public void metaDataReadersReadOneSource() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        Bundle metaData = new Bundle();
        metaData.putInt("APP_CODE", 1001);
        metaData.putString("UMENG_CHANNEL", "campus");
        info.applicationInfo.metaData = metaData;

        assertEquals("1001", DeviceUtils.getMetaDataValue(app, "APP_CODE"));
        assertEquals("1001", DeviceUtils.getConfigValue(app, "APP_CODE"));
        assertEquals("1001", AppInfoUtils.getMetaValue(app, "APP_CODE"));
        assertEquals("campus", DeviceUtils.getMetaDataValue(app, "UMENG_CHANNEL"));
        assertNull(DeviceUtils.getMetaDataValue(app, "MISSING"));
    }
}
