/*
 * Sends two kinds of statistics through HttpUtil.post: error reports carrying device and app
 * details, and request timing records. errorReportCount is shared with HttpUtil, which reads it to
 * cap reports and resets it to zero after a successful reply.
 */
package com.dalsaria.dangbeipaysdknew.util;

import android.content.Context;

import com.dalsaria.dangbeipaysdknew.base.util.ApiConfig;
import com.dalsaria.dangbeipaysdknew.base.util.DeviceUtil;
import com.dalsaria.device.EidUtil;

import java.util.HashMap;
import java.util.Map;

public class PayStatistics {
    /**
     * Counts reports sent since the last successful HTTP reply.
     */
    private static int errorReportCount = 0;

    public static int getErrorReportCount() {
        return errorReportCount;
    }

    public static void setErrorReportCount(int errorReportCount) {
        PayStatistics.errorReportCount = errorReportCount;
    }

    //错误上报
    public static void reportError(Context context,String channelName,String logMessage) {
        try {
            // Incremented before the send, so a report that itself fails still counts toward the
            // cap of three that callers check.
            errorReportCount++;
            Map<String, String> params = new HashMap();
            params.put("chanel", channelName);
            params.put("brandname", DeviceUtil.getBrandName());
            params.put("nmac", DeviceUtil.getNetMac());
            params.put("devid", DeviceUtil.getDeviceId(context));
            params.put("packagename", context.getPackageName());
            params.put("vname", DeviceUtil.getVersionName(context));
            params.put("msg", logMessage);
            params.put("deviceEid", EidUtil.getDeviceEid(context));
            params.put("cdn", DeviceUtil.getCdn());
            params.put("mmac", DeviceUtil.getMmac(context));
            params.put("devicename", DeviceUtil.getDeviceName());
            Logger.errorWithTag("statisticGetMsg", "错误上报");
            // The post blocks until it finishes, including any backup-host retry, and its result
            // is ignored.
            HttpUtil.post("https://api.downbei.com/api/down/pay_comlogs.php", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends each timing value under its own key exactly as given, with nothing parsed or checked,
     * and discards the reply.
     */
    public static void reportRequest(String appidkey,String pid,String usreNo,String requestTime,String requestSend,String waitingStart,String waitingEnd,String responseTime ) {
        Map<String, String> params = new HashMap();
        params.put("appidkey", appidkey);
        params.put("usre_no", usreNo);
        params.put("pid", pid);
        params.put("request_time", requestTime);
        params.put("request_sent", requestSend);
        params.put("waiting_start", waitingStart);
        params.put("waiting_end", waitingEnd);
        params.put("response_time", responseTime);
        HttpUtil.post(ApiConfig.STATISTICS_URL,params);
    }
}
