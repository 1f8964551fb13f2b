/*
 * Static bridge between the game's JavaScript and Android. It starts purchases by launching
 * DalsaRiaPayActivity, turns the pay result code into a toast plus a JavaScript callback, and
 * posts order records and result queries to a game server. It also passes device details to DcSdk.
 * State lives in static fields, so call order matters: initApp must run first because the pay,
 * toast and IP paths use app. callDcSdk stores the identifiers that DcSdk reports and the pay
 * intent read, and buyProp stores the order code that getBuyResult sends.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.dcsdk.DcSdk;
import com.dalsaria.dangbeipaysdknew.DalsaRiaPayActivity;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.cocos2dx.okhttp3.FormBody;
import org.cocos2dx.okhttp3.OkHttpClient;
import org.cocos2dx.okhttp3.Request;
import org.cocos2dx.okhttp3.Response;

public class Murphy {
    /**
     * Set by initApp and null until then, so a method that uses it before that throws.
     */
    public static AppActivity app;
    private static String static_price = "";

    private static String static_appOrderCode = "";
    private static final String TAG = "MURPHY";
    private static String FLAG = "";
    public static String CHANNEL = "";
    public static String GAME = "";
    public static String MAC = "";
    public static String USER = "";


    private static String IP = "http://203.0.113.10:8083";

    public static String addOrderRecord(String userAccount, String orderType, String orderNum, String channelName, String gameName, String toolId) {
        // The path is appended to the fixed server base in IP.
        String URL = IP + "/DC_GM_ADSDK/api/addOrderRecordV2";

        Map<String, String> map = new HashMap<>();
        map.put("userAccount", userAccount);
        map.put("orderType", orderType);
        // An empty order number is sent as "0000" so the field is never blank.
        map.put("orderNum", "".equalsIgnoreCase(orderNum) ? "0000" : orderNum);
        map.put("channelName", channelName);
        map.put("gameName", gameName);
        map.put("toolId", toolId);
        return postByOkHttp(URL, map);

    }

    private static void buyFailed() {
        // JavaScript evaluation must happen on the Cocos GL thread, so the failure callback is
        // queued there rather than run on the caller's thread.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("GSceneUtil.buyPropFail()");
            }
        });
    }

    public static void buyProp(String name, String price, String appOrderCode, String pid) {
        Log.i(TAG, "buyProp: " + name + " od :" + appOrderCode + " pid " + pid);
        // Kept so a later getBuyResult can ask the server about this order; each new purchase
        // overwrites it.
        static_appOrderCode = appOrderCode;
        static_price = price;
        goPay(name, price, appOrderCode, pid);
    }

    private static void buySuccesed() {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("GSceneUtil.buyPropOK()");
            }
        });
    }

    public static void callDcSdk(String channel, String game, String user, String mac, String flag) {
        CHANNEL = channel;
        GAME = game;
        MAC = mac;
        USER = user;
        FLAG = flag;
        // DcSdk is initialized with the stored identifiers and a fixed version string; initData
        // does nothing.
        DcSdk.init(channel, game, user, "1.3");
        initData();
    }

    public static void callDuration(String duration) {
        Log.i(TAG, "callDuration: ");
        // Uses the identifiers stored by callDcSdk, which are empty strings if it has not run.
        DcSdk.reportDuration(CHANNEL, GAME, USER, duration, FLAG, "");
    }


    public static void closeDB(String payMsg) {
        Log.i(TAG, "closeDB: " + payMsg);
        // "0" means the pay screen was closed, "1" means payment succeeded, and any other value
        // counts as a failure. Each case shows a toast on the UI thread and then signals the game
        // on the GL thread. A null payMsg throws in the switch.
        switch (payMsg) {
            case "0":
                app.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "run: ");
                        Toast.makeText(app, "您已关闭支付界面，请勿在手机端支付此订单!!!", Toast.LENGTH_SHORT).show();
                    }
                });
                buyFailed();
                break;
            case "1":
                app.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(app, "您已支付成功!!!", Toast.LENGTH_SHORT).show();
                    }
                });
                buySuccesed();
                break;
            default:
                app.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(app, "道具购买失败!!!", Toast.LENGTH_SHORT).show();
                    }
                });
                buyFailed();
                break;
        }

    }

    /**
     * Maps one-letter keys to android.os.Build fields: "a" is brand, "b" fingerprint, "c" build ID
     * and "d" model. Any other key returns "".
     */
    public static String getBuildInfo(String key) {
        String ret = "";
        switch (key) {
            case "a":
                ret = Build.BRAND;
                break;
            case "b":
                ret = Build.FINGERPRINT;
                break;
            case "c":
                ret = Build.ID;
                break;
            case "d":
                ret = Build.MODEL;
                break;
        }

        return ret;
    }

    public static String getBuyResult() {
        String URL = IP + "/DC_GM_ADSDK/api/getOrderResultTcl";

        Map<String, String> map = new HashMap<>();
        // Sends the code from the most recent buyProp, or "" if none has been made.
        map.put("pid", static_appOrderCode);
        return postByOkHttp(URL, map);
    }

    /**
     * Reads the Wi-Fi IPv4 address and formats it with int2ip. Any exception, such as a missing
     * Wi-Fi service, returns a fixed placeholder string instead.
     */
    private static String getIp() {
        String strIp;
        Context context = app.getApplicationContext();
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            strIp = int2ip(ipAddress);
        } catch (Exception e) {
            strIp = "123.456.789.000";
            Log.e("----->NetInfoManager", "未获取到IP地址");
        }
        return strIp;
    }

    public static String getMac() {
        String macSerial = null;
        String str = "";

        try {
            // Reads the wlan0 hardware address file through a shell process and keeps only its
            // first line, trimmed.
            Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            LineNumberReader input = new LineNumberReader(new InputStreamReader(process.getInputStream()));

            while (str != null) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }
            process.destroy();
        } catch (Exception ex) {
            Log.e("----->NetInfoManager", "getMacAddress:" + ex.toString());
        }

        // Null is returned both when the read fails and when the line is empty, so callers must
        // handle null.
        if (macSerial == null || "".equals(macSerial)) {

            return null;
        }
        return macSerial;
    }

    /**
     * Starts the pay screen for a result with request code 0. The channel, contract flag and
     * description are fixed, and the stored USER goes in "extra".
     */
    private static void goPay(String name, String price, String order, String pid) {
        Intent intent = new Intent(app, DalsaRiaPayActivity.class);
        intent.putExtra("PID", pid);
        intent.putExtra("Pname", name);
        intent.putExtra("Pprice", price);
        intent.putExtra("order", order);
        intent.putExtra("Pchannel", "DB_znds_pay");
        intent.putExtra("isContract", "0");
        intent.putExtra("Pdesc", "迷你农场");
        intent.putExtra("extra", USER);
        app.startActivityForResult(intent, 0);
    }

    public static void initApp(AppActivity ap) {
        app = ap;
    }

    private static void initData() {
    }

    private static String int2ip(int ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }

    public static String postByOkHttp(String url, Map<String, String> map) {
        Log.i(TAG, "run: 订购记录！！！！！！！" + url);
        // A new client is built for every call, and execute runs the request on the calling
        // thread, blocking until the body is read.
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        for (String str : map.keySet()) {
            builder.add(str, map.get(str));
        }
        FormBody body = builder.build();
        Request request = new Request.Builder().post(body).url(url).build();
        try {

            Response response = client.newCall(request).execute();
            // The body is returned whatever the status code; only an exception gives "".
            return response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }


    }

}
