// Stand-in for the pay SDK's pay screen, a billing service that can't be had here:
// no money is ever taken, so it answers unpaid (RESULT_CANCELED) and finishes.
package com.dalsaria.dangbeipaysdknew;

import android.app.Activity;
import android.os.Bundle;

public class DalsaRiaPayActivity extends Activity {
    private static DalsaRiaPayActivity instance;

    public static DalsaRiaPayActivity getInstance() {
        return instance;
    }

    public String getChannel() {
        return getIntent().getStringExtra("Pchannel");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setResult(RESULT_CANCELED);
        finish();
    }
}
