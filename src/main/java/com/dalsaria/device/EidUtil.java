/*
 * Gives a per-install device id: a random UUID made on the first call, kept in private preferences
 * "device" under "eid", then returned unchanged.
 */
package com.dalsaria.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class EidUtil {

    public static synchronized String getDeviceEid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        String eid = prefs.getString("eid", null);
        if (eid == null) {
            eid = UUID.randomUUID().toString();
            prefs.edit().putString("eid", eid).apply();
        }
        return eid;
    }
}
