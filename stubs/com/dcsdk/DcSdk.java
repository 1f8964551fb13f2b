// Stand-in for the ad and analytics SDK, which can't be had here: it logs what it gets.
package com.dcsdk;

import android.util.Log;

public class DcSdk {
    private static final String TAG = "DcSdk";

    public static void init(String channel, String game, String user, String version) {
        Log.i(TAG, "init: channel=" + channel + " game=" + game + " user=" + user + " version=" + version);
    }

    public static void reportDuration(String channel, String game, String user, String duration, String flag, String extra) {
        Log.i(TAG, "reportDuration: channel=" + channel + " game=" + game + " user=" + user
                + " duration=" + duration + " flag=" + flag + " extra=" + extra);
    }
}
