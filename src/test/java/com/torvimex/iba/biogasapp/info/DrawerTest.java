/*
 * Checks Home's navigation: each drawer item opens its screen and title, Back on Home asks once
 * and then closes the app, and Back elsewhere follows the top screen's tag. It also checks that a
 * recreated Home keeps the screen that was shown. Tags are tried with bare Fragments added through
 * Home.subFragment, so only the tag, not the class, decides where Back goes.
 */
package com.torvimex.iba.biogasapp.info;

import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.buyer.BuyerSellerHome;
import com.torvimex.iba.biogasapp.fragments.CalcFragment;
import com.torvimex.iba.biogasapp.fragments.HomeFragment;
import com.torvimex.iba.biogasapp.fragments.PDFViewFragment;
import com.torvimex.iba.biogasapp.fragments.SuccessStoryFragment;
import com.torvimex.iba.biogasapp.fragments.TorvimexBasicsFragment;
import com.torvimex.iba.biogasapp.fragments.TorvimexMagzineFragment;
import com.torvimex.iba.biogasapp.fragments.YouTubeVideosFragment;
import com.torvimex.iba.biogasapp.main.Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.torvimex.iba.biogasapp.AppTestSupport.startHome;
import static com.torvimex.iba.biogasapp.AppTestSupport.top;
import static com.torvimex.iba.biogasapp.AppTestSupport.waitFor;
import static com.torvimex.iba.biogasapp.info.InfoSteps.click;
import static com.torvimex.iba.biogasapp.info.InfoSteps.drawer;
import static com.torvimex.iba.biogasapp.info.InfoSteps.later;
import static com.torvimex.iba.biogasapp.AppTestSupport.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Test
    public void drawerItemsOpenTheirScreensAndTitles() {
        final Home home = startHome();
        // Each row holds the drawer item id, the expected top screen class and the expected title;
        // Home comes last, so the loop ends where it began.
        Object[][] items = {
                {R.id.guideCLick, PDFViewFragment.class, "Biogas Guide"},
                {R.id.farmerClick, PDFViewFragment.class, "Farmer Guide"},
                {R.id.basicClick, TorvimexBasicsFragment.class, "Torvimex Basics"},
                {R.id.magzineClick, TorvimexMagzineFragment.class, "Torvimex Magazine"},
                {R.id.storiesClick, SuccessStoryFragment.class, "Success Story"},
                {R.id.videoClick, YouTubeVideosFragment.class, "Video Tutorial"},
                {R.id.homeClick, HomeFragment.class, "Torvimex"},
        };
        for (Object[] item : items) {
            drawer(home, (Integer) item[0]);
            assertEquals(item[1], top(home).getClass());
            assertEquals(item[2], title(home));
            // The videos screen fills its list after it is shown, and waiting here keeps that
            // answer from arriving after the next item has replaced the screen.
            if (item[1] == YouTubeVideosFragment.class) {
                // Let the video page arrive while its screen is still shown.
                final RecyclerView list = (RecyclerView) top(home).getView().findViewById(R.id.video_recycler_view);
                waitFor(() -> list.getAdapter().getItemCount() > 0);
            }
        }
    }

    @Test
    public void backTwiceOnHomeClosesTheApp() {
        Home home = startHome();
        home.onBackPressed();
        // The first Back on Home only shows the toast and keeps the activity.
        assertEquals("Press Again To Exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // 1 s is inside the 2 s window, so this second Back finishes the activity.
        later(1000);
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backFollowsTheTopScreensTag() {
        Home home = startHome();

        // An open drawer: Back only closes it.
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer);
        // Passing false opens the drawer at once, without its animation.
        drawer.openDrawer(GravityCompat.START, false);
        later(100);
        home.onBackPressed();
        // The drawer slides shut on animation frames, which only drawing runs.
        for (int i = 0; i < 60; i++) {
            later(16);
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // No exit toast appears because this Back went to the drawer, not to Home's exit check.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(HomeFragment.class, top(home).getClass());

        // Home: a second Back more than 2 s after the first asks again instead of closing.
        home.onBackPressed();
        // 2.1 s passes the 2 s window, so the first press no longer counts.
        later(2100);
        // The reset makes the toast asserted next this press's own, not the first press's.
        ShadowToast.reset();
        home.onBackPressed();
        assertEquals("Press Again To Exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        later(2100);

        // Any other screen: Back goes to the screen before it, and Home's title comes back.
        click(home, R.id.torviMexCalcLayout);
        assertEquals(CalcFragment.class, top(home).getClass());
        home.onBackPressed();
        later(100);
        assertEquals(HomeFragment.class, top(home).getClass());
        assertEquals("Torvimex", title(home));

        // "BuyerOrder" goes back to the shop's home, and "BuyerHome" or "SellerHome" to Home.
        home.subFragment(new Fragment(), "BuyerOrder");
        later(100);
        home.onBackPressed();
        later(100);
        // Back from BuyerOrder lands on the shop home under the tag BuyerHome.
        assertEquals(BuyerSellerHome.class, top(home).getClass());
        assertEquals("BuyerHome", top(home).getTag());
        home.onBackPressed();
        later(100);
        assertEquals(HomeFragment.class, top(home).getClass());
        assertEquals("Torvimex", title(home));
        home.subFragment(new Fragment(), "SellerHome");
        later(100);
        home.onBackPressed();
        later(100);
        assertEquals(HomeFragment.class, top(home).getClass());
        // Back from SellerHome goes to Home and does not close the app.
        assertFalse(home.isFinishing());
    }

    @Test
    public void recreatedHomeKeepsTheShownScreen() {
        // The Home that startHome returns is unused; a separate controller is built so the test
        // can call recreate on it.
        startHome();
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        click(controller.get(), R.id.torviMexCalcLayout);
        assertEquals(CalcFragment.class, top(controller.get()).getClass());
        // A configuration change, e.g. turning the phone.
        controller.recreate();
        later(300);
        Home home = controller.get();
        // After recreate the calculator is still on top, Home shows its title again, and Back
        // still returns to Home.
        assertEquals(CalcFragment.class, top(home).getClass());
        assertEquals("Torvimex Calculator", title(home));
        home.onBackPressed();
        later(100);
        assertEquals(HomeFragment.class, top(home).getClass());
    }
}
