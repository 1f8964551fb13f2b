/*
 * Collects device and app facts as strings for reports: brand, model, wired and Wi-Fi MAC, Android
 * ID, version name and a host's resolved addresses. orEmpty turns null into an empty string, and
 * the methods with a try block also give an empty string on any exception. getCdn reads whatever
 * the last lookupHost call stored.
 */
package com.dalsaria.dangbeipaysdknew.base.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class DeviceUtil {
    /**
     * Shared by lookupHost and getCdn; it is empty until lookupHost runs, and again after a lookup
     * of an unknown host.
     */
    private static String cdn = "";

    public static String getBrandName() {
        return orEmpty(Build.BRAND);
    }

    public static String getDeviceName() {
        return orEmpty(Build.MODEL);
    }

    public static String getNetMac() {
        try {
            // Runs cat on the sysfs file for eth0 and keeps only the first line of its output,
            // trimmed; no output at all gives an empty string through orEmpty.
            Process process = Runtime.getRuntime().exec("cat /sys/class/net/eth0/address");
            BufferedReader input = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String mac = orEmpty(input.readLine()).trim();
            process.destroy();
            return mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMmac(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return orEmpty(wifiManager.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String getVersionName(Context context) {
        try {
            // A package that can't be found, or a null versionName, both end as an empty string.
            return orEmpty(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            return "";
        }
    }

    public static void lookupHost(String host) {
        StringBuilder sb = new StringBuilder();
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                // The comma goes before every address but the first, so two addresses give "a,b"
                // and one gives just "a".
                sb.append(sb.length() == 0 ? "" : ",").append(address.getHostAddress());
            }
        } catch (UnknownHostException e) {
            sb.setLength(0);
        }
        cdn = sb.toString();
    }

    public static String getCdn() {
        return cdn;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
