/*
 * Opens the success stories from the drawer, checks that the list holds three stories and reads
 * row 1's heading, date, summary and picture. Clicking that row must open the details fragment
 * with the same heading, the full story as plain text without raw paragraph tags, and its picture.
 */
package com.torvimex.iba.biogasapp.info;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.fragments.SuccessStoryDetailsFragment;
import com.torvimex.iba.biogasapp.main.Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.torvimex.iba.biogasapp.AppTestSupport.startHome;
import static com.torvimex.iba.biogasapp.AppTestSupport.top;
import static com.torvimex.iba.biogasapp.AppTestSupport.waitFor;
import static com.torvimex.iba.biogasapp.info.InfoSteps.drawer;
import static com.torvimex.iba.biogasapp.info.InfoSteps.later;
import static com.torvimex.iba.biogasapp.info.InfoSteps.rowText;
import static com.torvimex.iba.biogasapp.info.InfoSteps.text;
import static com.torvimex.iba.biogasapp.AppTestSupport.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SuccessStoryTest {

    @Test
    public void storiesListAndOneStorysDetails() {
        Home home = startHome();
        drawer(home, R.id.storiesClick);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.success_recycler_view);
        // The adapter's count covers every story, not just the rows on screen.
        assertEquals(3, list.getAdapter().getItemCount());
        // rowText scrolls the row into view first, so findViewByPosition has a laid-out view to
        // read from.
        assertEquals("A school kitchen runs on food waste", rowText(list, 1, R.id.txtAboutView));
        assertEquals("05 Jul 2018", rowText(list, 1, R.id.dateView));
        assertTrue(rowText(list, 1, R.id.bottomView).startsWith("A boarding school with three hundred pupils"));
        showsPicture((ImageView) list.getLayoutManager().findViewByPosition(1).findViewById(R.id.imgView));

        // The click goes to the row view itself; the 100 ms idle lets the details fragment replace
        // the list.
        list.getLayoutManager().findViewByPosition(1).performClick();
        later(100);
        assertEquals(SuccessStoryDetailsFragment.class, top(home).getClass());
        assertEquals("Success Story", title(home));
        assertEquals("A school kitchen runs on food waste", text(home.findViewById(R.id.headingView)));
        String story = text(home.findViewById(R.id.successText));
        assertTrue(story.contains("Result: half the cooking fuel saved"));
        // The story's markup must have been turned into text, so no raw paragraph tag may be left.
        assertTrue(!story.contains("<p>"));
        showsPicture((ImageView) home.findViewById(R.id.SuccessImage));
    }

    private static void showsPicture(final ImageView picture) {
        // Pictures are set after the view appears, so this polls until a drawable is present.
        waitFor(() -> picture.getDrawable() != null);
    }
}
