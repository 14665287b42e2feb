package com.soldevik.travel.activity;

import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Base of the app's screens. It sets no layout and binds no views: every subclass calls
 * setContentView and ButterKnife.bind itself after super.onCreate.
 */
public abstract class AbstractActivity extends AppCompatActivity {

    /**
     * Short toast; public because controllers call it on their activity.
     */
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
