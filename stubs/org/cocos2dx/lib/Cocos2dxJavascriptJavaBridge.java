// Stand-in for the Cocos2d-x engine's script VM: it runs no script, it logs the one it gets,
// so a run shows which game callback was called.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static void evalString(String value) {
        Log.i("Cocos2dxJavascriptJavaBridge", "evalString: " + value);
    }
}
