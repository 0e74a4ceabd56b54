/*
 * Opens the policies screen from Home's tile and walks three topics, checking each topic pager's
 * page count and the heading, subheading, body and picture of its pages. The open helper first
 * puts the screen back on PolicyFragment by pressing Back whenever a topic pager is still on top,
 * so topics can be visited one after another. showsPicture waits for the image drawable instead of
 * asserting it at once, because the picture is set later than the view. The forms button is last
 * and must only raise a toast while PolicyFragment stays on top.
 */
package com.torvimex.iba.biogasapp.info;

import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.fragments.PolicyFragment;
import com.torvimex.iba.biogasapp.fragments.TorviMexPolicyItemFragment;
import com.torvimex.iba.biogasapp.main.Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.torvimex.iba.biogasapp.AppTestSupport.startHome;
import static com.torvimex.iba.biogasapp.AppTestSupport.top;
import static com.torvimex.iba.biogasapp.AppTestSupport.waitFor;
import static com.torvimex.iba.biogasapp.info.InfoSteps.click;
import static com.torvimex.iba.biogasapp.info.InfoSteps.later;
import static com.torvimex.iba.biogasapp.info.InfoSteps.text;
import static com.torvimex.iba.biogasapp.AppTestSupport.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PolicyTest {

    @Test
    public void policyPagesShowTheirPictureAndText() {
        Home home = startHome();
        click(home, R.id.policyLayout);

        // Subsidy's pager must report three pages; the heading must also be bold and the
        // subheading shown.
        ViewPager pages = open(home, R.id.subsidyBtn, 3);
        assertEquals("Torvimex Policies", title(home));
        View page = pages.getChildAt(0);
        assertEquals("Subsidy", text(page.findViewById(R.id.policyHeadView)));
        assertEquals(Typeface.BOLD, ((TextView) page.findViewById(R.id.policyHeadView)).getTypeface().getStyle());
        assertEquals("Central financial assistance", text(page.findViewById(R.id.policySubHeadView)));
        assertTrue(text(page.findViewById(R.id.policyBodyView)).startsWith("Family-size biogas plants"));
        showsPicture(page);

        // Policy Support has six pages and no subheading, so that view is GONE rather than shown
        // empty.
        page = open(home, R.id.policySupportBtn, 6).getChildAt(0);
        assertEquals("Policy Support", text(page.findViewById(R.id.policyHeadView)));
        assertEquals(View.GONE, page.findViewById(R.id.policySubHeadView).getVisibility());
        assertTrue(text(page.findViewById(R.id.policyBodyView)).startsWith("Inter-Ministerial:\n\nElectricity Policy- compulsorily"));
        showsPicture(page);

        // Clearances has two pages, both laid out because a ViewPager keeps the neighbouring page
        // attached; starts holds the expected opening of each page's body by child index.
        pages = open(home, R.id.clearanceBtn, 2);
        String[] starts = {"- Apprising plan to SNA.\n\n- NOC from", "- PESO certification"};
        for (int i = 0; i < 2; i++) {
            page = pages.getChildAt(i);
            assertEquals("Clearances", text(page.findViewById(R.id.policyHeadView)));
            assertEquals(View.GONE, page.findViewById(R.id.basicImgView).getVisibility());
            assertTrue(text(page.findViewById(R.id.policyBodyView)).startsWith(starts[i]));
        }

        // Back leaves the Clearances pager so the forms button on PolicyFragment can be clicked.
        home.onBackPressed();
        later(100);
        click(home, R.id.formsBtn);
        // The toast text is compared character for character, its spelling included.
        assertEquals("Feature Will Be Avaialble Soon.", ShadowToast.getTextOfLatestToast());
        assertEquals(PolicyFragment.class, top(home).getClass());
    }

    /** Clicks a topic on the policies screen; its pages open, and Back returns to the topics. */
    private static ViewPager open(Home home, int button, int pageCount) {
        // Back is pressed only when a topic pager is on top; pressed on PolicyFragment itself it
        // would return to Home.
        if (!(top(home) instanceof PolicyFragment)) {
            home.onBackPressed();
            later(100);
        }
        click(home, button);
        assertEquals(TorviMexPolicyItemFragment.class, top(home).getClass());
        // The pager is looked up inside the topic fragment's own view, reached through top(home).
        ViewPager pages = (ViewPager) top(home).getView().findViewById(R.id.view_pager);
        // The count comes from the adapter, so it includes pages the pager has not laid out.
        assertEquals(pageCount, pages.getAdapter().getCount());
        return pages;
    }

    private static void showsPicture(View page) {
        final ImageView picture = (ImageView) page.findViewById(R.id.basicImgView);
        assertEquals(View.VISIBLE, picture.getVisibility());
        // The drawable arrives after the view is shown, so this polls until it is set.
        waitFor(() -> picture.getDrawable() != null);
    }
}
