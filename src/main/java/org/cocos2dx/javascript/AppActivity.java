/*
 * Game activity that hands itself to Murphy.initApp once created, and passes every activity result
 * to Murphy.closeDB as "1" for RESULT_OK, otherwise "0".
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Murphy.initApp(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Murphy.closeDB(resultCode == RESULT_OK ? "1" : "0");
    }
}
