package com.torvimex.iba.biogasapp.extras;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Shows a fragment in the container in place of the current one and puts the change on the back
 * stack under the tag, so Back returns to the screen before it (whose onResume sets its title
 * again).
 */
public class FragmentExecutor {

    public static void addFragment(FragmentManager fragmentManager, int containerId, Fragment fragment, String tag) {
        fragmentManager.beginTransaction()
                .replace(containerId, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }
}
