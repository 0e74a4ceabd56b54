/*
 * Opens both guides from the drawer and each magazine cover from the magazine screen. It checks
 * the title and the URL the PDF viewer's WebView was last told to load. After each cover, Back
 * returns to the magazine screen so the next cover can be clicked.
 */
package com.torvimex.iba.biogasapp.info;

import android.webkit.WebView;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.fragments.PDFViewFragment;
import com.torvimex.iba.biogasapp.main.Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.torvimex.iba.biogasapp.AppTestSupport.startHome;
import static com.torvimex.iba.biogasapp.AppTestSupport.top;
import static com.torvimex.iba.biogasapp.info.InfoSteps.click;
import static com.torvimex.iba.biogasapp.info.InfoSteps.drawer;
import static com.torvimex.iba.biogasapp.info.InfoSteps.later;
import static com.torvimex.iba.biogasapp.AppTestSupport.title;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

    @Test
    public void guidesAndMagazinesLoadTheirLinks() {
        Home home = startHome();
        drawer(home, R.id.guideCLick);
        assertEquals("https://files.association-portal.example/v/app-guide", loadedUrl(home));
        drawer(home, R.id.farmerClick);
        assertEquals("https://files.association-portal.example/d/farmer-guide", loadedUrl(home));

        // Each row holds the cover view id, the expected title and the expected URL.
        Object[][] covers = {
                {R.id.magLayoutInformative, "Informative Magazine", "https://docs.association-portal.example/info_brochure"},
                {R.id.magLayout2, "Magazine 02", "https://docs.association-portal.example/magazine_e02"},
                {R.id.magLayout3, "Magazine 03", "https://docs.association-portal.example/magazine_e03"},
                {R.id.magLayout4, "Magazine 04", "https://docs.association-portal.example/magazine_e04"},
                {R.id.magLayout5, "Magazine 05", "https://docs.association-portal.example/magazine_e05"},
        };
        drawer(home, R.id.magzineClick);
        for (Object[] cover : covers) {
            click(home, (Integer) cover[0]);
            assertEquals(cover[1], title(home));
            assertEquals(cover[2], loadedUrl(home));
            // Back returns to the covers for the next row.
            home.onBackPressed();
            later(100);
        }
    }

    /**
     * Reads the URL from the WebView's shadow; the cast fails if the top screen is not a
     * PDFViewFragment.
     */
    private static String loadedUrl(Home home) {
        PDFViewFragment viewer = (PDFViewFragment) top(home);
        WebView webView = (WebView) viewer.getView().findViewById(R.id.webview);
        return shadowOf(webView).getLastLoadedUrl();
    }
}
