/*
 * Reports the device's connection: whether one is up, what kind it is, and a local IP address. The
 * first two read the active NetworkInfo through BaseApplication's app context, so that application
 * must already be created. The address comes from walking the network interfaces directly.
 */
package com.eldavik.gmp.hnjxy.commonlib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.eldavik.gmp.hnjxy.commonlib.base.BaseApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Network state of the device, for the app's context.
 */
@SuppressWarnings("deprecation")
public class NetworkUtils {

    /**
     * NETWORK_NO means no available network; NETWORK_UNKNOWN means a network whose type or mobile
     * subtype is not matched in getNetworkType.
     */
    public enum NetworkType {
        NETWORK_ETHERNET,
        NETWORK_WIFI,
        NETWORK_5G,
        NETWORK_4G,
        NETWORK_3G,
        NETWORK_2G,
        NETWORK_UNKNOWN,
        NETWORK_NO
    }

    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the service or an active network is missing; both callers treat null as no
        // network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * Whether there is a connected network.
     */
    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        // Requires connected, not just available, so a network that is still connecting counts as
        // none.
        return info != null && info.isConnected();
    }

    public static NetworkType getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        // Uses isAvailable rather than isConnected, so this can name a type while
        // isNetworkAvailable returns false.
        if (info == null || !info.isAvailable()) {
            return NetworkType.NETWORK_NO;
        }
        if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return NetworkType.NETWORK_ETHERNET;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NETWORK_WIFI;
        }
        // Any type other than ethernet, wifi or mobile is reported as unknown.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.NETWORK_UNKNOWN;
        }
        // Mobile subtypes are grouped by generation; for example, HSPAP gives 3G, LTE gives 4G and
        // NR gives 5G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GSM:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetworkType.NETWORK_3G;
            // IWLAN is counted as 4G together with LTE.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkType.NETWORK_5G;
            // Any subtype not listed, including the unknown one, gives NETWORK_UNKNOWN.
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }

    /**
     * The first non-loopback address of an interface that is up (IPv4 or IPv6 as asked); "" when
     * there is none.
     */
    public static String getIpAddress(boolean useIPv4) {
        try {
            // Interfaces and addresses are taken in the order the system lists them, so "first"
            // depends on that order.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    boolean isIPv4 = address instanceof Inet4Address;
                    // Only the family asked for matches: an IPv6 address is skipped when IPv4 is
                    // wanted, and the other way round.
                    if (useIPv4 == isIPv4) {
                        String text = address.getHostAddress();
                        if (!isIPv4) {
                            // Drops the zone suffix and uppercases, so "fe80::1a2b%wlan0" becomes
                            // "FE80::1A2B".
                            int scope = text.indexOf('%');
                            text = scope < 0 ? text.toUpperCase() : text.substring(0, scope).toUpperCase();
                        }
                        return text;
                    }
                }
            }
        } catch (SocketException e) {
            // An error while listing ends the walk, and the method returns "".
            e.printStackTrace();
        }
        return "";
    }
}
