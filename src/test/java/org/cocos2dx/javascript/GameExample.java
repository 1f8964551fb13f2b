/*
 * Plays one session the way the game's scripts would, printing results instead of asserting: the
 * activity starts, the analytics and info calls run, a prop is bought and the pay screen's result
 * is handed back, then the buy result, play duration and request timings are reported. Every
 * request goes to the local GameServer through the proxy settings.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import com.dalsaria.dangbeipaysdknew.DalsaRiaPayActivity;
import com.dalsaria.dangbeipaysdknew.util.PayStatistics;

import org.cocos2dx.server.GameServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The start: does what the game's scripts do, against the servers' stand-in. Run: mvn -B -q test -Dtest=GameExample */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() throws Exception {
        GameServer server = new GameServer(0);
        server.useAsProxy();
        // Sends Android log lines to standard output, so the analytics and script bridge calls
        // show up in the run.
        ShadowLog.stream = System.out;
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();

        Murphy.callDcSdk("DB_znds", "farm", "player1", "", "1");
        System.out.println("getBuildInfo(\"a\"): " + Murphy.getBuildInfo("a"));
        System.out.println("getMac(): " + Murphy.getMac());
        System.out.println("addOrderRecord: " + Murphy.addOrderRecord("player1", "1", "", "DB_znds", "farm", "seed"));

        Murphy.buyProp("seed", "6", "order-1", "pid-1");
        // Robolectric only records the started activity, so the test builds the pay screen from
        // that intent itself.
        ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
        DalsaRiaPayActivity pay = Robolectric.buildActivity(DalsaRiaPayActivity.class, started.intent).setup().get();
        // Delivering the pay screen's result lands in AppActivity.onActivityResult, which calls
        // Murphy.closeDB.
        shadowOf(app).receiveResult(started.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());

        System.out.println("getBuyResult: " + Murphy.getBuyResult());
        Murphy.callDuration("120");
        PayStatistics.reportRequest("appkey", "pid-1", "player1", "100", "110", "120", "180", "190");
        // Stopping closes the server's ports; the proxy properties stay set in the JVM.
        server.stop();
    }
}
