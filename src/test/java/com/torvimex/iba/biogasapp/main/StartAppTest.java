/*
 * Runs with native graphics and fixed screen qualifiers, so the decor view has a real size to draw
 * into a bitmap. The first test starts StandInServer and then chains three activities, building
 * each one from the intent the previous one started: a first Home that finishes itself, the splash
 * that starts Home once 3 s of main-looper time pass, and the second Home, which must start
 * nothing further and show its title. The second test checks that backing out of the splash within
 * its first second and destroying it leaves no Home started after the 3 s pass.
 */
package com.torvimex.iba.biogasapp.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.torvimex.iba.biogasapp.AppTestSupport;
import com.torvimex.iba.biogasapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user does (README: the start command runs this class alone): the
 * launcher activity on a first run hands over to the splash, which opens Home again after 3 s.
 * Writes a picture of the screen to target/start-screen.png and prints the toolbar's title.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartAppTest {

    @Test
    public void firstRunGoesHomeSplashHome() throws Exception {
        StandInServer.start();
        Home first = Robolectric.buildActivity(Home.class).setup().get();
        Intent toSplash = shadowOf(first).getNextStartedActivity();
        // The intent is explicit, so its target is checked by the component's class name.
        assertEquals(SplashActivty.class.getName(), toSplash.getComponent().getClassName());
        // The first Home finishes itself once it has handed over to the splash.
        assertTrue(first.isFinishing());

        SplashActivty splash = Robolectric.buildActivity(SplashActivty.class, toSplash).setup().get();
        // Idling the main looper for 3 s runs the splash's delayed start; with less time no intent
        // would be recorded yet.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Intent toHome = shadowOf(splash).getNextStartedActivity();
        assertEquals(Home.class.getName(), toHome.getComponent().getClassName());

        Home home = Robolectric.buildActivity(Home.class, toHome).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // idle() drains what the second Home posts while starting, and it must not send the user
        // to the splash again.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        String title = AppTestSupport.title(home);
        assertEquals("Torvimex", title);
        assertTrue(home.findViewById(R.id.frame) != null);

        View screen = home.getWindow().getDecorView();
        // The bitmap takes its size from the decor view, which gets its size from the @Config
        // screen qualifiers.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // Creates the target folder so the stream can open even when the folder is absent.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Title: " + title);
    }

    @Test
    public void splashLeftEarlyOpensNoHome() {
        ActivityController<SplashActivty> splash = Robolectric.buildActivity(SplashActivty.class).setup();
        // One second in, well before the 3 s start, the user backs out and the splash is then
        // destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Idling a further 3 s passes the moment the splash would have opened Home.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
