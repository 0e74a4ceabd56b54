/*
 * Opens the basics screen from the drawer and checks that each topic button and each entry of the
 * expandable list opens the picture dialog at its own page. The dialog is found by its "dialog"
 * tag, and its ViewPager's current item gives the page shown.
 */
package com.torvimex.iba.biogasapp.info;

import android.support.v4.view.ViewPager;
import android.widget.ExpandableListView;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.fragments.BasicItemDialogFragment;
import com.torvimex.iba.biogasapp.main.Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.torvimex.iba.biogasapp.AppTestSupport.startHome;
import static com.torvimex.iba.biogasapp.info.InfoSteps.click;
import static com.torvimex.iba.biogasapp.info.InfoSteps.drawer;
import static com.torvimex.iba.biogasapp.info.InfoSteps.later;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BasicsTest {

    @Test
    public void topicsOpenThePictureDialogAtTheirPage() {
        Home home = startHome();
        drawer(home, R.id.basicClick);
        click(home, R.id.whatIsTorvimexBtn);
        assertEquals(0, shownPage(home));
        click(home, R.id.whatIsPlantBtn);
        assertEquals(1, shownPage(home));
        click(home, R.id.whatIsBioDigesterBtn);
        assertEquals(2, shownPage(home));

        // The digester types (group 0) are pages 3 to 8, the uses (group 1) pages 9 to 11.
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.lvExp);
        // Pages continue from 3 after the three buttons and count up once per child across both
        // groups.
        int page = 3;
        for (int group = 0; group < 2; group++) {
            // Clicking the header expands the group, so its children can be clicked next.
            int header = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
            list.performItemClick(null, header, 0);
            later(100);
            int children = list.getExpandableListAdapter().getChildrenCount(group);
            for (int child = 0; child < children; child++) {
                // Flat positions are looked up each time because expanding a group shifts the flat
                // positions below it.
                int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
                list.performItemClick(null, flat, 0);
                later(100);
                assertEquals(page++, shownPage(home));
            }
        }
        // Ending on 12 proves the two groups had nine children between them, six plus three.
        assertEquals(12, page);
    }

    private static int shownPage(Home home) {
        BasicItemDialogFragment dialog = (BasicItemDialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(dialog.getDialog().isShowing());
        return ((ViewPager) dialog.getView().findViewById(R.id.view_pager)).getCurrentItem();
    }
}
