package com.torvimex.iba.biogasapp.extras;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the context and the session preferences file of the screen that creates it.
 */
public class SessionManager {

    private static final String PREF_NAME = "TORVIMEX_SESSION";

    Context _context;
    SharedPreferences pref;

    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
