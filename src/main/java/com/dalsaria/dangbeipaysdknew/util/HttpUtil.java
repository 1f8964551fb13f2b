/*
 * Sends URL-encoded form POSTs over HttpURLConnection and returns the response body as a UTF-8
 * string, or "error" when no host succeeds. A non-200 reply or any exception hands the same
 * parameters to fallbackPost. When the failing host is the main host, fallbackPost calls post
 * again with the backup host swapped in. Failures are also reported through PayStatistics, whose
 * shared errorReportCount caps reports at three until a 200 reply resets it. Because the report
 * itself goes through post, that cap is what stops a failing report from reporting itself without
 * end.
 */
package com.dalsaria.dangbeipaysdknew.util;

import com.dalsaria.dangbeipaysdknew.DalsaRiaPayActivity;
import com.dalsaria.dangbeipaysdknew.base.util.ApiConfig;
import com.dalsaria.dangbeipaysdknew.base.util.DeviceUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.HttpClient;

public class HttpUtil {

    private static HttpClient httpClient = null;

    /***
     * HttpUrlConnetion form表单提交
     */
    public static String post(final String path, Map<String, String> params) {
        HttpURLConnection urlConn = null;
        // The activity may be null when no pay screen exists, and both reporting paths check for
        // that before reporting.
        final DalsaRiaPayActivity activity = DalsaRiaPayActivity.getInstance();
        try {
            Logger.infoWithTag("postMessageInfo","HttpURLConnection_Post-----------------"+path);
            URL url = new URL(path);
            urlConn = (HttpURLConnection) url.openConnection();
            //设置参数
            urlConn.setChunkedStreamingMode(0); //使用Chunked模式上传输，如不设置，会从连接中读取整个bytes加载到内存中
            urlConn.setDoOutput(true); //允许对外输出数据
            urlConn.setDoInput(true); //需要输入
            urlConn.setInstanceFollowRedirects(true); //设置该HttpURLConnection实例是否自动执行重定向。
            urlConn.setRequestMethod("POST"); //POST请求方式
            urlConn.setUseCaches(false); //设置缓存
            urlConn.setConnectTimeout(5000); //连接超时为5秒
            urlConn.setReadTimeout(5000);
            urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConn.connect();
            DataOutputStream printout = new DataOutputStream(urlConn.getOutputStream());
            StringBuilder sb = new StringBuilder();
            // Keys are written raw and only values are encoded, each pair prefixed with "&". For
            // example, {a="x y"} builds "&a=x+y", and the leading "&" is cut off below. Pair order
            // follows the map's iteration order.
            for(Map.Entry<String,String> e: params.entrySet()){
                sb.append("&").append(e.getKey()).append("=").append(URLEncoder.encode(e.getValue(), "utf-8"));
            }
            Logger.infoWithTag("postMessageInfo","HttpURLConnection_Post-----------------"+sb.substring(1,sb.length())+"");
            // With an empty map, substring(1, 0) throws, which sends the call down the catch path
            // to report and fall back. getBytes uses the platform default charset, which only
            // affects keys, since values are already percent-encoded ASCII.
            printout.write(sb.substring(1,sb.length()).getBytes());

            printout.flush();
            printout.close();
            Logger.infoWithTag("postMessageInfo","urlConn.getResponseCode()-----------------"+urlConn.getResponseCode()+"");
            // A 200 reply resets the shared error counter so later failures can be reported again.
            if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) { //请求成功
                InputStream in = urlConn.getInputStream();
                String result = new String(readStream(in), "utf-8");
                Logger.info("request", "请求结果：" + result);
                PayStatistics.setErrorReportCount(0);
                return result;
            }else{
                // The failure report runs on a background thread while this thread goes straight
                // on to the backup attempt.
                reportFailure(path, activity, urlConn);
                return fallbackPost(path,params);
            }
        } catch (Exception e) {
            Logger.errorWithTag("request", "--" + e.toString());

            // The counter is read here but incremented inside reportError, so at most three
            // reports go out between successful replies.
            if (activity != null && PayStatistics.getErrorReportCount() < 3) {
                PayStatistics.reportError(activity.getApplicationContext(), activity.getChannel(), path + e.toString());
            }
            return fallbackPost(path,params);
        } finally {
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }

    }

    /**
     * Resolves the failing host through DeviceUtil.lookupHost, then reports the path with the
     * server's status message, all on a one-off single-thread executor. shutdown lets the queued
     * task finish and then lets the thread end.
     */
    private static void reportFailure(final String path, final DalsaRiaPayActivity activity,final  HttpURLConnection urlConn) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String host = URI.create(path).getHost();//获取host地址
                    DeviceUtil.lookupHost(host);
                    if (activity != null && PayStatistics.getErrorReportCount() < 3) {
                        PayStatistics.reportError(activity.getApplicationContext(), activity.getChannel(), path + urlConn.getResponseMessage());
                    }
                } catch (IOException e) {
                    Logger.error("error" + e);
                }
            }
        });
        executor.shutdown();
    }

    /**
     * Copies the whole stream into memory in 1024-byte chunks and closes the stream, so the caller
     * must not reuse it.
     */
    private static byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream bops = new ByteArrayOutputStream();
        int data = -1;
        //待请求输出的流  也就是服务端响应的流
        byte[] buffer = new byte[1024];
        while ((data = inStream.read(buffer)) != -1) {
            bops.write(buffer, 0, data);
        }
        byte[] bts = bops.toByteArray();
        bops.close();
        inStream.close();
        return bts;
    }

    /**
     * Only a URL whose host equals ApiConfig.MAIN_HOST is retried, rebuilt from its scheme, the
     * backup host and its path, so port, query and fragment are dropped. Any other host, or a path
     * that URI.create rejects, yields "error".
     */
    private static String fallbackPost(String path, Map<String, String> params){
        try{
            URI uri = URI.create(path);
            String host = uri.getHost();//获取host地址
            if(ApiConfig.MAIN_HOST.equals(host)){
                return post(uri.getScheme()+"://"+ApiConfig.BACKUP_HOST+uri.getPath(), params);
            } else{
                return "error";
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.infoWithTag("postMessageInfo","dealBackupUrl"+e.getMessage());
            return "error";
        }
    }
}
