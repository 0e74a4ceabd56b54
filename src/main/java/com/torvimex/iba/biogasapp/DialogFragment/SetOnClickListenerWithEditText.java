/*
 * Listener with two button callbacks plus one for edit-text input.
 */
package com.torvimex.iba.biogasapp.DialogFragment;

public interface SetOnClickListenerWithEditText {
    void OnFirstButtonClick();

    void OnSecondButtonClick();

    void GetTextFromMyEditText();
}
