/*
 * Opens the video list from the drawer and checks its paging: the first reply fills ten rows,
 * showing the last row asks for the rest and brings the total to twelve, and with no next page
 * token nothing further is asked for. A tap on a row must start an ACTION_VIEW intent for that
 * video's watch address. The second test swaps the search reply through StandInServer.breakPath
 * for ten videos whose first has an empty thumbnail address, and checks that every other row stays
 * visible while scrolling rebinds recycled holders.
 */
package com.torvimex.iba.biogasapp.info;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.web_services.WebServiceCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static com.torvimex.iba.biogasapp.AppTestSupport.startHome;
import static com.torvimex.iba.biogasapp.AppTestSupport.waitFor;
import static com.torvimex.iba.biogasapp.info.InfoSteps.drawer;
import static com.torvimex.iba.biogasapp.info.InfoSteps.later;
import static com.torvimex.iba.biogasapp.info.InfoSteps.rowText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoTutorialTest {

    @Test
    public void videosComePageByPageAndATapOpensOne() {
        Home home = startHome();
        drawer(home, R.id.videoClick);
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.video_recycler_view);
        // The stand-in holds 12 videos; a page has 10.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("How a biogas plant works", rowText(list, 0, R.id.tvTitle));
        assertEquals("Published At: 03 Nov 2025", rowText(list, 0, R.id.tvPublish));
        final ImageView thumbnail = (ImageView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.videoImageView);
        waitFor(() -> thumbnail.getDrawable() != null);

        // Showing the last row asks for the next page.
        rowText(list, 9, R.id.tvTitle);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("A village biogas plant tour", rowText(list, 11, R.id.tvTitle));
        // The last page has no next page token: nothing more is asked for.
        later(500);
        assertEquals(12, list.getAdapter().getItemCount());

        // Scrolls back to the top so row 0 is laid out again; after scrolling to row 11,
        // findViewByPosition(0) could have no view.
        rowText(list, 0, R.id.tvTitle);
        list.getLayoutManager().findViewByPosition(0).performClick();
        Intent video = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://www.youtube.com/watch?v=vid00000001", video.getDataString());
    }

    @Test
    public void aRowWithoutThumbnailLeavesTheOtherRowsShown() {
        Home home = startHome();
        // One page of ten videos; only the first has no thumbnail, so only its row is hidden.
        String video = "{\"id\":{\"videoId\":\"v%d\"},\"snippet\":{\"title\":\"Video %d\",\"thumbnails\":{\"high\":{\"url\":\"%s\"}}}}";
        // Video 0 gets an empty thumbnail address, and videos 1 to 9 all point at one image served
        // under WebServiceCall.SERVER.
        StringBuilder items = new StringBuilder(String.format(video, 0, 0, ""));
        for (int i = 1; i < 10; i++) {
            items.append(",").append(String.format(video, i, i, WebServiceCall.SERVER + "/images/video1.png"));
        }
        // The reply is replaced before the drawer opens the list, since opening it is what sends
        // the search request.
        StandInServer.breakPath("/youtube/v3/search", "{\"items\":[" + items + "]}");
        drawer(home, R.id.videoClick);
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.video_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Scrolling down hands the hidden row's holder to a later video.
        for (int i = 1; i < 10; i++) {
            assertEquals("Video " + i, rowText(list, i, R.id.tvTitle));
            // A holder hidden for video 0 must be made visible again when it is rebound to another
            // video.
            assertEquals(View.VISIBLE, list.getLayoutManager().findViewByPosition(i).getVisibility());
        }
    }
}
