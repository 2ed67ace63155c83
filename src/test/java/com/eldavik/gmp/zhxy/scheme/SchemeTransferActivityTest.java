package com.eldavik.gmp.zhxy.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.eldavik.gmp.zhxy.scan.ScanBracodeActivity;
import com.eldavik.gmp.zhxy.scheme.sdk.SchemeParameter;
import com.eldavik.gmp.zhxy.scheme.sdk.SchemeSDK;
import com.eldavik.gmp.zhxy.share.ShareActivity;
import com.eldavik.gmp.zhxy.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Deep links wanxiao://campus-app.example?page=..&data=.. as a user's browser or another app opens them. */
@RunWith(RobolectricTestRunner.class)
public class SchemeTransferActivityTest {

    private static final String DEFAULT_URL = "https://campus.example/home";

    private static Uri link(String query) throws Exception {
        // The fallback is URL-encoded so its ':' and '/' stay inside one query value. For example,
        // query "page=webBrowser" gives
        // ?page=webBrowser&ncpDefaultUrl=https%3A%2F%2Fcampus.example%2Fhome. Every link carries
        // it, which is why the fallback cases can expect DEFAULT_URL.
        return Uri.parse("wanxiao://campus-app.example?" + query + "&ncpDefaultUrl=" + URLEncoder.encode(DEFAULT_URL, "UTF-8"));
    }

    /** Opens the link the way Android does (through the manifest's filter) and returns the page it starts. */
    private static Intent open(Uri uri) {
        Intent view = new Intent(Intent.ACTION_VIEW, uri);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        // This fails as soon as the manifest's intent filter stops matching the scheme and host.
        assertEquals(SchemeTransferActivity.class.getName(), target.activityInfo.name);
        // Only create() runs, and the activity is expected to have already finished within it.
        SchemeTransferActivity activity = Robolectric.buildActivity(SchemeTransferActivity.class, view).create().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String data(String json) throws Exception {
        // The leading '&' lets the result be appended straight after a page=... parameter.
        return "&data=" + URLEncoder.encode(json, "UTF-8");
    }

    @Test
    public void webBrowserPageOpensWebScreenWithUrlAndTitle() throws Exception {
        Intent started = open(link("page=webBrowser&title=Notice" + data("{\"url\":\"https://campus.example/n/1\"}")));

        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://campus.example/n/1", started.getStringExtra("webpath"));
        assertEquals("Notice", started.getStringExtra("title"));
    }

    @Test
    public void sharePageOpensShareScreenWithItsFields() throws Exception {
        Intent started = open(link("page=share" + data("{\"title\":\"Sports day\",\"content\":\"Come along\","
                + "\"url\":\"https://campus.example/s/2\",\"icon\":\"https://campus.example/i.png\"}")));

        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Sports day", started.getStringExtra(ShareActivity.titleExtra));
        assertEquals("Come along", started.getStringExtra(ShareActivity.contentExtra));
        assertEquals("https://campus.example/s/2", started.getStringExtra(ShareActivity.urlExtra));
        assertEquals("https://campus.example/i.png", started.getStringExtra(ShareActivity.iconExtra));
        // ShareActivity reads "data" as a share bean: the raw JSON must not reach it
        assertFalse(started.hasExtra(ShareActivity.dataExtra));
    }

    @Test
    public void scanCheckUrlPageOpensScan() throws Exception {
        Intent started = open(link("page=scanCheckUrl" + data("{\"url\":\"https://campus.example/check\"}")));

        assertEquals(ScanBracodeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://campus.example/check", started.getStringExtra("url"));
    }

    @Test
    public void unknownPageOrMissingDataOpensDefaultUrl() throws Exception {
        // There are two fallback cases: an unknown page with empty JSON, and a known page with no
        // data at all. Each assertion passes the query as its message, so a failure names the
        // case.
        for (String query : new String[]{"page=timetable" + data("{}"), "page=webBrowser"}) {
            Intent started = open(link(query));

            assertEquals(query, WebViewActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(query, DEFAULT_URL, started.getStringExtra("webpath"));
        }
    }

    /** Invoking another app by broadcast hands it the access key, so only apps holding the app's signature permission may receive it. */
    @Test
    public void invokeBroadcastIsSentUnderTheSignaturePermission() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        // The test places an API key in the app's meta-data before broadcastInvoke is called.
        meta.putString("com.walkersoft.eden.scheme.API_KEY", "key-1");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        List<String> permissions = new ArrayList<>();
        // The wrapper records every broadcast, adding "none" for a send without a permission and
        // the permission name otherwise. The single-element assertion therefore catches both a
        // send without a permission and a second send.
        ContextWrapper sender = new ContextWrapper(app) {
            @Override
            public void sendBroadcast(Intent intent) {
                permissions.add("none");
            }

            @Override
            public void sendBroadcast(Intent intent, String permission) {
                permissions.add(permission);
            }
        };

        new SchemeSDK(sender).broadcastInvoke(new SchemeParameter().addParameter("page", "pay"));

        assertEquals(Collections.singletonList("com.walkersoft.eden.permission.INVOKE"), permissions);
        // getPermissionInfo throws NameNotFoundException if the permission is not declared, so
        // this also checks the declaration exists and that its level is signature.
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, app.getPackageManager().getPermissionInfo(permissions.get(0), 0).protectionLevel);
    }
}
