/*
 * Starts the ad redirect screen with a link in its "weblink" extra and checks that a
 * JavaScript-enabled WebView loads that link and that the activity stays open.
 */
package com.torvimex.iba.biogasapp.info;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.torvimex.iba.biogasapp.main.AdRedirectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdRedirectTest {

    @Test
    public void adLinkLoadsTheWeblink() {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), AdRedirectActivity.class)
                .putExtra("weblink", "https://www.foundation-sponsor.example/offer");
        AdRedirectActivity ad = Robolectric.buildActivity(AdRedirectActivity.class, push).setup().get();
        // The WebView is the whole content view, the first child of android.R.id.content.
        WebView page = (WebView) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        // Robolectric's shadow records the last URL handed to the WebView, which must be the extra
        // unchanged.
        assertEquals("https://www.foundation-sponsor.example/offer", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        // The page stays shown.
        assertFalse(ad.isFinishing());
    }
}
