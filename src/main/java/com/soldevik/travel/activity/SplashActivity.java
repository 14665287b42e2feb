/*
 * Shows the splash layout, then waits 2500 ms and opens MainActivity. If a user token is stored,
 * it connects to RongIM with the app context's callback. It then finishes, so pressing back from
 * the main screen doesn't return here.
 */
package com.soldevik.travel.activity;

import android.content.Intent;
import android.os.Bundle;

import com.soldevik.travel.AppContainer;
import com.soldevik.travel.R;
import com.soldevik.travel.RyAppContext;
import com.soldevik.travel.tools.SharePreferenceUtil;

import io.rong.imkit.RongIM;

public class SplashActivity extends AbstractActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The 2500L argument is the delay in milliseconds before startMainActivity runs.
        AppContainer.runUIThread(new Runnable() {
            @Override
            public void run() {
                startMainActivity();
            }
        }, 2500L);
    }

    private void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        String prefString = SharePreferenceUtil.getPrefString("userToken", "");
        // An empty token means no user is logged in, so the RongIM connect is skipped and only the
        // main screen opens.
        if (!prefString.equals("")) {
            //用户token不为空，直接连接融云
            RongIM.connect(prefString, RyAppContext.getInstance().getConnectCallback());

        }
        // Finishing right after startActivity removes the splash from the back stack.
        finish();
    }
}
