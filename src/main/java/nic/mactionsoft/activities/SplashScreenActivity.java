/*
 * Shows the splash layout, then uses a Handler to run a task after a fixed delay that opens
 * PreLoginActivity and finishes the splash, so Back does not return to it.
 */
package nic.mactionsoft.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import nic.mactionsoft.R;

public class SplashScreenActivity extends Activity {

    /**
     * Delay in milliseconds; 3000 keeps the splash on screen for about three seconds.
     */
    private static int SPLASH_TIME_OUT = 3000;
    String newVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);


        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent i = new Intent(SplashScreenActivity.this, PreLoginActivity.class);
                startActivity(i);
                finish();
            }
        }, SPLASH_TIME_OUT);
    }

}
