/*
 * Checks the Murphy bridge between the game's scripts and Android: buying a prop, the pay result
 * reaching the game, order records, duration reports and build info. Each test starts a GameServer
 * as proxy and builds AppActivity, whose creation runs Murphy.initApp. Game callbacks are checked
 * through the script bridge's log lines, and messages through ShadowToast.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalsaria.dangbeipaysdknew.DalsaRiaPayActivity;

import org.cocos2dx.server.GameServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.TreeMap;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MurphyTest {
    private GameServer server;
    private AppActivity app;

    @Before
    public void start() throws Exception {
        server = new GameServer(0);
        server.useAsProxy();
        // Building and setting up the activity runs onCreate, which hands it to Murphy.initApp;
        // the first test checks this through Murphy.app.
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static List<String> logs(String tag) {
        // Gives the message texts logged under one tag, in the order they were logged.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void buyingOpensThePayScreenAndItsUnpaidAnswerReachesTheGame() throws Exception {
        assertSame(app, Murphy.app);
        // The channel given here shows up in the pay intent with "_pay" added, so "DB_znds"
        // becomes "DB_znds_pay", and the user "player1" comes back as the "extra" field.
        Murphy.callDcSdk("DB_znds", "farm", "player1", "", "1");
        Murphy.buyProp("seed", "6", "order-1", "pid-1");
        ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
        Intent intent = started.intent;
        assertEquals(DalsaRiaPayActivity.class.getName(), intent.getComponent().getClassName());
        // Collects all eight string extras into a sorted map, so the compare does not depend on
        // the order of the Bundle's keys.
        assertEquals("{PID=pid-1, Pchannel=DB_znds_pay, Pdesc=迷你农场, Pname=seed, Pprice=6, extra=player1, isContract=0, order=order-1}",
                new TreeMap<>(intent.getExtras().keySet().stream().collect(Collectors.toMap(k -> k, intent::getStringExtra))).toString());

        // The pay screen used here answers RESULT_CANCELED and finishes in onCreate, so its result
        // is already set after setup.
        DalsaRiaPayActivity pay = Robolectric.buildActivity(DalsaRiaPayActivity.class, intent).setup().get();
        // Handing back a cancelled result makes onActivityResult call closeDB("0"), which gives
        // the toast and the buyPropFail callback checked below.
        shadowOf(app).receiveResult(intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertEquals("您已关闭支付界面，请勿在手机端支付此订单!!!", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("evalString: GSceneUtil.buyPropFail()"), logs("Cocos2dxJavascriptJavaBridge"));

        // The order check sends the order number "order-1", not the pid, and the server answers
        // "0" for this path.
        assertEquals("0", Murphy.getBuyResult());
        GameServer.Received asked = server.next();
        // Cutting the URL at "/DC" drops the scheme and host, so only the path and form are
        // compared.
        assertEquals("/DC_GM_ADSDK/api/getOrderResultTcl {pid=order-1}", asked.url.substring(asked.url.indexOf("/DC")) + " " + asked.form);
    }

    @Test
    public void closeDbPaidTellsTheGameAndOtherAnswersFail() {
        Murphy.closeDB("1");
        assertEquals("您已支付成功!!!", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("evalString: GSceneUtil.buyPropOK()"), logs("Cocos2dxJavascriptJavaBridge"));
        // Any value other than "1", here "2", counts as a failed purchase.
        Murphy.closeDB("2");
        assertEquals("道具购买失败!!!", ShadowToast.getTextOfLatestToast());
        // Index 1 is the second bridge line, after the buyPropOK line from the first call.
        assertEquals("evalString: GSceneUtil.buyPropFail()", logs("Cocos2dxJavascriptJavaBridge").get(1));
    }

    @Test
    public void orderRecordSendsEveryFieldAndReturnsTheAnswer() throws Exception {
        // The six arguments arrive as userAccount, orderType, orderNum, channelName, gameName and
        // toolId; the empty third argument is sent as orderNum=0000.
        assertEquals("ok", Murphy.addOrderRecord("player1", "1", "", "DB_znds", "farm", "seed"));
        GameServer.Received got = server.next();
        assertEquals("/DC_GM_ADSDK/api/addOrderRecordV2", got.url.substring(got.url.indexOf("/DC")));
        assertEquals("{channelName=DB_znds, gameName=farm, orderNum=0000, orderType=1, toolId=seed, userAccount=player1}",
                new TreeMap<>(got.form).toString());

        server.stop();
        // Once the server is stopped the post fails, and postByOkHttp answers with an empty
        // string.
        assertEquals("", Murphy.postByOkHttp(got.url, got.form));
    }

    @Test
    public void durationIsReportedWithWhatCallDcSdkKept() {
        // The channel, game, user and flag kept here are what callDuration reports later; the mac
        // argument does not appear in the report.
        Murphy.callDcSdk("DB_znds", "farm", "player1", "mac", "flag");
        Murphy.callDuration("120");
        List<String> reported = logs("DcSdk");
        // Only the last DcSdk line is checked, because earlier calls log under the same tag.
        assertEquals("reportDuration: channel=DB_znds game=farm user=player1 duration=120 flag=flag extra=", reported.get(reported.size() - 1));
    }

    @Test
    public void buildInfoGivesBrandAndModelAndNothingForAnUnknownKey() {
        ShadowBuild.setBrand("brand");
        ShadowBuild.setModel("model");
        // "a" gives the brand and "d" the model, and the unknown "x" gives an empty string, which
        // leaves the trailing space in the expected text.
        assertEquals("brand model ", Murphy.getBuildInfo("a") + " " + Murphy.getBuildInfo("d") + " " + Murphy.getBuildInfo("x"));
    }
}
