/*
 * Callbacks fired by the first and second dialog buttons.
 */
package com.torvimex.iba.biogasapp.DialogFragment;

public interface SetOnClickListener {
    void OnFirstButtonClick();

    void OnSecondButtonClick();
}
