/*
 * Drives Home's dashboard tiles under Robolectric and checks that each tile puts its own screen on
 * top with the expected toolbar title. After each tile, Back must bring HomeFragment back before
 * the next tile is tried, so every tile starts from the same state. The sponsor banner is the
 * exception: it is checked through the external view intent it starts, since it opens no fragment.
 * A second test stores a seller id first and expects the shop tile to lead to the seller's home
 * instead.
 */
package com.torvimex.iba.biogasapp.info;

import android.content.Intent;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.buyer.BuyerSellerHome;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.fragments.CalcFragment;
import com.torvimex.iba.biogasapp.fragments.ContactUsFragment;
import com.torvimex.iba.biogasapp.fragments.HomeFragment;
import com.torvimex.iba.biogasapp.fragments.MappingFragment;
import com.torvimex.iba.biogasapp.fragments.PolicyFragment;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.seller.SellerHomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.torvimex.iba.biogasapp.AppTestSupport.startHome;
import static com.torvimex.iba.biogasapp.AppTestSupport.top;
import static com.torvimex.iba.biogasapp.info.InfoSteps.click;
import static com.torvimex.iba.biogasapp.info.InfoSteps.later;
import static com.torvimex.iba.biogasapp.AppTestSupport.title;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTilesTest {

    @Test
    public void tilesOpenTheirScreens() {
        Home home = startHome();
        // Each row is {view id, fragment class expected on top, toolbar title}; a null title skips
        // the title check for that tile.
        Object[][] tiles = {
                {R.id.torviMexCalcLayout, CalcFragment.class, "Torvimex Calculator"},
                {R.id.mappingLayout, MappingFragment.class, "Torvimex Mapping"},
                {R.id.videoLayout, BuyerSellerHome.class, null},
                {R.id.enqLayout, ContactUsFragment.class, "Contact Us"},
                {R.id.policyLayout, PolicyFragment.class, "Torvimex Policies"},
        };
        for (Object[] tile : tiles) {
            // The cast unboxes the id held in the Object row; click waits 300 ms, past the tiles'
            // delayed swap.
            click(home, (Integer) tile[0]);
            assertEquals(tile[1], top(home).getClass());
            if (tile[2] != null) {
                assertEquals(tile[2], title(home));
            }
            // Back pops the tile's screen, and the 100 ms idle lets the pop run before
            // HomeFragment is checked.
            home.onBackPressed();
            later(100);
            assertEquals(HomeFragment.class, top(home).getClass());
        }

        click(home, R.id.menuAdView);
        // The banner leaves the app, so its result is read from the next started activity rather
        // than from the fragment stack.
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.foundation-sponsor.example/", browser.getDataString());
    }

    @Test
    public void shopTileOpensSellerHomeWhenSellerStored() {
        Home home = startHome();
        // Setting the preference after startHome still changes where the tile goes, so the tile
        // consults it at click time and not when Home starts.
        Constants.setPrefrence(home, Constants.SELLER_ID, "1");
        click(home, R.id.videoLayout);
        assertEquals(SellerHomeFragment.class, top(home).getClass());
    }
}
