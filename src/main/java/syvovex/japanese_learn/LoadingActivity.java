/*
 * Splash screen: shows the loading layout for 1.5 seconds, then opens MenuActivity and finishes,
 * so back does not return here.
 */
package syvovex.japanese_learn;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.util.ArrayList;

public class LoadingActivity extends AppCompatActivity {
    private ArrayList<Content> tam;
    private CircleDisplay mCircleDisplay;
    private String id;
    ProgressBar progressBar;
    ImageView imageView;
    //Storage
    File base_filename;
    private Handler h;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);


        Runnable r = new Runnable() {
            public void run() {
                //Menu
                startActivity(new Intent(LoadingActivity.this, MenuActivity.class));
                finish();
            }
        };
        h = new Handler();
        // The delayed runnable waits 1500 ms on the main thread.
        h.postDelayed(r, 1500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending runnable so the menu does not open after this screen is gone.
        h.removeCallbacksAndMessages(null);
    }
}
