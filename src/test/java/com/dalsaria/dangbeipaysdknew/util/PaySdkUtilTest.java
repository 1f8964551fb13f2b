/*
 * Checks HttpUtil.post and PayStatistics against a local GameServer that each test starts on a
 * free port and sets as the JVM's HTTP and HTTPS proxy, so requests to the real host names arrive
 * there. Each test then asserts on the returned text, on the shared error report count, or on the
 * requests taken in arrival order from the server's queue with next(). Tests that need a channel
 * in a report open the pay screen first through openPayScreen.
 */
package com.dalsaria.dangbeipaysdknew.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.dalsaria.dangbeipaysdknew.DalsaRiaPayActivity;
import com.dalsaria.dangbeipaysdknew.base.util.ApiConfig;
import com.dalsaria.device.EidUtil;

import org.cocos2dx.server.GameServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class PaySdkUtilTest {
    /**
     * The space in "pid 1" is there so the tests see the form value URL-decoded back to its plain
     * form.
     */
    private static final Map<String, String> FORM = Map.of("pid", "pid 1");
    private GameServer server;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which getPort reports afterwards.
        server = new GameServer(0);
        // The proxy settings are JVM-wide system properties; they stay set after stop, and the
        // next test's start overwrites them with its new ports.
        server.useAsProxy();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void openPayScreen() {
        // The pay screen used here keeps itself as its static instance and carries the "Pchannel"
        // extra, which the third test expects to reappear as the report's "chanel" field.
        Robolectric.buildActivity(DalsaRiaPayActivity.class, new Intent().putExtra("Pchannel", "DB_znds_pay")).setup();
        // Resets the count after the screen is up, so each test counts error reports from zero.
        PayStatistics.setErrorReportCount(0);
    }

    @Test
    public void okAnswerGivesTheBodyAndClearsTheErrorCount() throws Exception {
        // Starting at 2 rather than 0 shows that an ok answer resets the count instead of leaving
        // it as it was.
        PayStatistics.setErrorReportCount(2);
        assertEquals("ok", HttpUtil.post(ApiConfig.STATISTICS_URL, FORM));
        assertEquals(0, PayStatistics.getErrorReportCount());
        assertEquals("pid 1", server.next().form.get("pid"));
    }

    @Test
    public void failureOnTheMainHostIsTriedOnTheBackupHostThenError() throws Exception {
        PayStatistics.setErrorReportCount(3);
        // The "/api/missing" path is not one the server knows, so it answers 404 on both hosts.
        assertEquals("error", HttpUtil.post("http://" + ApiConfig.MAIN_HOST + "/api/missing", FORM));
        assertEquals("http://" + ApiConfig.MAIN_HOST + "/api/missing", server.next().url);
        assertEquals("http://" + ApiConfig.BACKUP_HOST + "/api/missing", server.next().url);
    }

    @Test
    public void nonOkAnswerReportsThePayScreensChannelAndTheResolvedAddress() throws Exception {
        openPayScreen();
        // Goes to the server's own port directly, and "/missing" gets a 404, which is the non-ok
        // answer this test needs.
        assertEquals("error", HttpUtil.post("http://localhost:" + server.getPort() + "/missing", FORM));
        GameServer.Received report;
        // Skips the other requests the failure causes until the error report arrives; if none
        // comes, next() gives null after ten seconds and the loop fails with a
        // NullPointerException instead of hanging.
        do {
            report = server.next();
        } while (!report.url.endsWith("/api/down/pay_comlogs.php"));
        assertEquals("DB_znds_pay", report.form.get("chanel"));
        assertTrue(report.form.get("cdn"), report.form.get("cdn").contains("127.0.0.1"));
    }

    @Test
    public void failingRequestsReportNoMoreThanThreeTimes() {
        openPayScreen();
        // With the server stopped, every request fails to connect while the proxy settings still
        // point at the closed ports.
        server.stop();
        assertEquals("error", HttpUtil.post(ApiConfig.STATISTICS_URL, FORM));
        // Three is the cap: the failed request does not push the count past it.
        assertEquals(3, PayStatistics.getErrorReportCount());
    }

    @Test
    public void errorReportSendsTheDeviceFactsAndTheMessage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // ShadowBuild sets Build.BRAND and Build.MODEL, which DeviceUtil reads for the brandname
        // and devicename fields.
        ShadowBuild.setBrand("brand");
        ShadowBuild.setModel("model");
        PayStatistics.reportError(context, "DB_znds_pay", "broken");
        GameServer.Received report = server.next();
        // The report goes over HTTPS to the main host, so it reaches the server through the
        // proxy's tunnel.
        assertEquals("https://api.downbei.com/api/down/pay_comlogs.php", report.url);
        Map<String, String> form = new TreeMap<>(report.form);
        // Copying into a TreeMap sorts the eleven keys, so their order is fixed for the string
        // compare.
        assertEquals("[brandname, cdn, chanel, deviceEid, devicename, devid, mmac, msg, nmac, packagename, vname]", form.keySet().toString());
        assertEquals("brand DB_znds_pay model broken org.cocos2dx.javascript 1.0", form.get("brandname") + " " + form.get("chanel") + " "
                + form.get("devicename") + " " + form.get("msg") + " " + form.get("packagename") + " " + form.get("vname"));
        // The same id comes back because EidUtil keeps the first one it makes in preferences.
        assertEquals(EidUtil.getDeviceEid(context), form.get("deviceEid"));
    }

    @Test
    public void requestTimingsGoToTheStatisticsUrl() throws Exception {
        // The five timing arguments map in order to request_time, request_sent, waiting_start,
        // waiting_end and response_time, so "1" becomes request_time and "5" becomes
        // response_time; the user is sent as "usre_no".
        PayStatistics.reportRequest("key", "pid", "user", "1", "2", "3", "4", "5");
        GameServer.Received report = server.next();
        assertEquals(ApiConfig.STATISTICS_URL, report.url);
        assertEquals("{appidkey=key, pid=pid, request_sent=2, request_time=1, response_time=5, usre_no=user, waiting_end=4, waiting_start=3}",
                new TreeMap<>(report.form).toString());
    }
}
