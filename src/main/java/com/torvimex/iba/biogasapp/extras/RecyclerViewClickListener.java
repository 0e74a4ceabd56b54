package com.torvimex.iba.biogasapp.extras;

import android.view.View;

/**
 * Taps on the rows of a RecyclerView, with the adapter position of the row.
 */
public interface RecyclerViewClickListener {

    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
