package com.torvimex.iba.biogasapp;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvimex.iba.biogasapp.main.Home;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app past its first run, with the stand-in server reseeded, and waits on its background work. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static Home startHome() {
        StandInServer.start();
        // Glide lives on from test to test, but an ended test's looper drops its posted results,
        // leaving dead jobs that a later load of the same picture joins: start each test with a fresh Glide.
        try {
            Method tearDown = Glide.class.getDeclaredMethod("tearDown");
            tearDown.setAccessible(true);
            tearDown.invoke(null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirstRun", false).commit();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        idle();
        return home;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (AsyncTask and Volley work runs on real threads). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met within 10 s");
    }

    /** The title in Home's toolbar. */
    public static String title(Home home) {
        return ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString();
    }

    /** The screen shown in Home's container. */
    public static Fragment top(Home home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.frame);
    }
}
