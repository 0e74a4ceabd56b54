package com.torvimex.iba.biogasapp.info;

import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.main.Home;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** What a user does on the information screens: drawer items, tiles, taps on list rows. */
final class InfoSteps {

    private InfoSteps() {
    }

    /** Picks a drawer item and waits past Home's 275 ms swap. */
    static void drawer(Home home, int itemId) {
        NavigationView nav = (NavigationView) home.findViewById(R.id.navigation_view);
        nav.getMenu().performIdentifierAction(itemId, 0);
        later(300);
    }

    /** Clicks a view (a tile or a button) and waits past the tiles' 200 ms delay. */
    static void click(Home home, int viewId) {
        home.findViewById(viewId).performClick();
        later(300);
    }

    static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The text of a view in the list's row at position, scrolled into sight. */
    static String rowText(RecyclerView list, int position, int viewId) {
        list.scrollToPosition(position);
        later(50);
        return text(list.getLayoutManager().findViewByPosition(position).findViewById(viewId));
    }

    /** A finger tap on the list's row at position. */
    static void tapRow(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        later(300);
    }
}
