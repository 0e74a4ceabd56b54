/*
 * Shows a splash image for three seconds, then opens Home and finishes itself; the delayed open is
 * posted to a handler that onDestroy clears.
 */
package com.torvimex.iba.biogasapp.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.extras.SessionManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

   public class SplashActivty extends AppCompatActivity {

    /**
     * Splash duration in milliseconds; the delayed openHome runs this long after onCreate.
     */
    private final int SPLASH_DISPLAY_LENGTH = 3000;

    private ImageView splashView;

    SessionManager sessionManager;

    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_splash);

        sessionManager = new SessionManager(getApplicationContext());

        // Posted to the main thread before initView, but it runs only after the delay, so the
        // image is already set up. onDestroy removes it if the splash goes away first.
        handler.postDelayed(new Runnable() {
			@Override
			public void run() {
			openHome();
			}
		}, SPLASH_DISPLAY_LENGTH);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing every pending message on the handler stops openHome from starting Home after
        // the splash is gone.
        handler.removeCallbacksAndMessages(null);
    }



    private void openHome() {

            Intent intent = new Intent(SplashActivty.this, Home.class);

            startActivity(intent);

        // Finishing takes the splash off the task, so Back from Home does not return to it.
        finish();
    }



    private void initView(){

        splashView = (ImageView) findViewById(R.id.splashView);

        try {
            // The splash image is kept out of Glide's memory cache but may be cached on disk; load
            // errors are only printed.
            Glide.with(this)
                    .load(R.drawable.splash_screen_icon)
                    .thumbnail(1.0f)
                    .crossFade()
                    .dontAnimate()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(splashView);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
