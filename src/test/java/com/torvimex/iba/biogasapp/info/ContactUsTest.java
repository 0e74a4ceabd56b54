/*
 * Fills Home's Contact Us form and checks three outcomes. A sent enquiry shows a success toast and
 * a thanks dialog whose OK returns to Home. A failing SaveEnquiry call shows the failure toast and
 * keeps the form. Each empty field is flagged in turn. FIELDS and FORM are parallel: row i pairs a
 * field's TextInputLayout and EditText ids with the value typed there.
 */
package com.torvimex.iba.biogasapp.info;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.fragments.ContactUsFragment;
import com.torvimex.iba.biogasapp.fragments.HomeFragment;
import com.torvimex.iba.biogasapp.main.Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static com.torvimex.iba.biogasapp.AppTestSupport.startHome;
import static com.torvimex.iba.biogasapp.AppTestSupport.top;
import static com.torvimex.iba.biogasapp.AppTestSupport.waitFor;
import static com.torvimex.iba.biogasapp.info.InfoSteps.click;
import static com.torvimex.iba.biogasapp.info.InfoSteps.later;
import static com.torvimex.iba.biogasapp.AppTestSupport.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {

    /**
     * Each pair is the layout that carries the error and the edit text that takes the value,
     * listed in the order the form checks them.
     */
    private static final int[][] FIELDS = {
            {R.id.input_layout_name, R.id.input_name},
            {R.id.input_layout_email, R.id.input_email},
            {R.id.input_layout_mobile, R.id.input_mob},
            {R.id.input_layout_subject, R.id.input_subject},
            {R.id.input_layout_msg, R.id.input_msg},
    };
    private static final String[] FORM = {"Asha Patil", "asha@example.com", "9800000005", "Plant size", "Which size suits 4 cows?"};

    @Test
    public void filledFormIsSentAndOkReturnsHome() {
        Home home = startHome();
        click(home, R.id.enqLayout);
        assertEquals("Contact Us", title(home));
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) home.findViewById(FIELDS[i][1])).setText(FORM[i]);
        }
        click(home, R.id.btn_signup);
        // The toast comes only after the enquiry is answered, so it is awaited before the thanks
        // dialog is read.
        waitFor(() -> "Query Successful.".equals(ShadowToast.getTextOfLatestToast()));
        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(thanks.isShowing());
        assertEquals("Thanks for approaching IBA. Your message has been submitted and our team will address it shortly.",
                shadowOf(thanks).getMessage().toString());

        // OK on the thanks dialog leaves the form for Home, and Home's title comes back.
        thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        later(100);
        assertEquals(HomeFragment.class, top(home).getClass());
        assertEquals("Torvimex", title(home));
    }

    @Test
    public void failedSubmissionSaysQueryFailed() {
        Home home = startHome();
        // StandInServer.breakPath is applied to the SaveEnquiry path before the form opens, so
        // this submit ends in the failure toast.
        StandInServer.breakPath("/api/SaveEnquiry", "");
        click(home, R.id.enqLayout);
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) home.findViewById(FIELDS[i][1])).setText(FORM[i]);
        }
        click(home, R.id.btn_signup);
        waitFor(() -> "Query Failed, please try after some time...".equals(ShadowToast.getTextOfLatestToast()));
        // A failed submit leaves the form on top.
        assertEquals(ContactUsFragment.class, top(home).getClass());
    }

    @Test
    public void eachEmptyFieldSaysCantBeEmpty() {
        Home home = startHome();
        click(home, R.id.enqLayout);
        // Each click flags the first empty field, in the form's order.
        for (int i = 0; i < FIELDS.length; i++) {
            TextInputLayout field = (TextInputLayout) home.findViewById(FIELDS[i][0]);
            // The field has no error until a submit finds it empty, so each error comes from this
            // click.
            assertNull(field.getError());
            click(home, R.id.btn_signup);
            // The error sits on the TextInputLayout, not on the EditText.
            assertEquals("Can't be empty", field.getError().toString());
            ((EditText) home.findViewById(FIELDS[i][1])).setText(FORM[i]);
        }
        // No toast appears because each of the five submits had one field empty, and the loop ends
        // without clicking submit on the filled form.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(ContactUsFragment.class, top(home).getClass());
    }
}
