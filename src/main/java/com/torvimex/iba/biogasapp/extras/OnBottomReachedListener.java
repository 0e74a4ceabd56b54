package com.torvimex.iba.biogasapp.extras;

/**
 * Called by a list adapter when it binds its last row, so the screen can load the next page.
 */
public interface OnBottomReachedListener {

    void onBottomReached(int position);
}
