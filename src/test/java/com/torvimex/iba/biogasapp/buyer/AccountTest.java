/*
 * Robolectric tests drive the buyer's account area end to end through the shared ShopSteps
 * helpers. They cover viewing and editing the profile, the hub's links to cart, contact and
 * feedback, logout, and the account tab for a guest. Each test taps views by id, then waits for
 * the expected fragment, toast or text before asserting, because server calls finish later than
 * the tap. The profile update is checked on screen and also straight against
 * WebServiceCall.GetMyInfo, so a change that reached only the UI would fail.
 */
package com.torvimex.iba.biogasapp.buyer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.torvimex.iba.biogasapp.AppTestSupport;
import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.fragments.HomeFragment;
import com.torvimex.iba.biogasapp.web_services.WebServiceCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static com.torvimex.iba.biogasapp.AppTestSupport.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The buyer's profile and the account hub. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ShopSteps {

    @Test
    public void buyerViewsEditsAndUpdatesTheProfile() {
        openAccount();
        tap(R.id.my_profile);
        waitForScreen(BuyerProfileFragment.class);
        // The fields fill only after the profile load returns, so the test waits on the name first
        // and reads the other fields after it.
        AppTestSupport.waitFor(() -> "Asha Patil".equals(text(R.id.f_name)));
        assertEquals("9800000001", text(R.id.input_mobile));
        assertEquals("Patil Farms", text(R.id.input_company));
        assertEquals("27AAAAA0000A1Z5", text(R.id.input_gst));
        // Before the edit button is tapped the form is read-only and the update button is hidden.
        assertFalse(view(R.id.f_name).isEnabled());
        assertFalse(view(R.id.btn_update_user).isShown());

        tap(R.id.fabEdit);
        assertTrue(view(R.id.f_name).isEnabled());
        // Clearing the name trips the required-field check, which shows a toast and also sets an
        // error on the field itself, taken from the name hint resource.
        type(R.id.f_name, "");
        tap(R.id.btn_update_user);
        assertToast("Required fields can't be empty!");
        assertEquals(home.getString(R.string.hint_your_name), ((EditText) view(R.id.f_name)).getError().toString());

        type(R.id.f_name, "Asha P. Patil");
        type(R.id.input_company, "Patil Agro");
        tap(R.id.btn_update_user);
        waitForToast("Update Successful!");
        // A successful update puts the form back to read-only, and the test waits for that before
        // reading the new name.
        AppTestSupport.waitFor(() -> !view(R.id.f_name).isEnabled());
        assertEquals("Asha P. Patil", text(R.id.f_name));
        // Reads the server record for user id "1", so the company change must have reached the
        // backend, not just the screen.
        assertTrue(new WebServiceCall().GetMyInfo("1", "YOUR_SERVICE_PASSWORD").contains("\"CompanyName\":\"Patil Agro\""));

        back();
        waitForScreen(UserAccountFragment.class);
        // On return the hub's header must show the edited name, not the one it showed before the
        // profile was opened.
        assertEquals("Asha P. Patil", text(R.id.profile_name));
    }

    @Test
    public void leavingTheProfileWhileItLoadsClosesItsProgress() {
        openAccount();
        // The profile load is still running when the buyer goes back.
        ShadowPausedAsyncTask.overrideExecutor(work -> { });
        // The executor override above swallows every AsyncTask, so the load never completes and
        // its progress dialog stays up while the profile is on screen.
        tap(R.id.my_profile);
        waitForScreen(BuyerProfileFragment.class);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        back();
        waitForScreen(UserAccountFragment.class);
        // Going back must close the dialog that the profile screen opened.
        assertFalse(progress.isShowing());
    }

    @Test
    public void accountOpensCartContactAndFeedbackThenLogsOut() {
        openAccount();
        assertEquals("Your Account", title(home));
        assertEquals("Asha Patil", text(R.id.profile_name));
        assertEquals(BUYER_EMAIL, text(R.id.profile_email));

        tap(R.id.my_cart);
        waitForScreen(MyCartFragment.class);
        assertEquals("Cart", title(home));
        back();
        waitForScreen(UserAccountFragment.class);
        tap(R.id.contact_us);
        waitForScreen(ContactUsBuyer.class);
        assertEquals("Contact Us", title(home));
        back();
        waitForScreen(UserAccountFragment.class);

        tap(R.id.send_feedback);
        waitForScreen(SendFeedbackBuyerFragment.class);
        assertEquals("Send Feedback", title(home));
        type(R.id.input_name, "Asha Patil");
        tap(R.id.btn_send_feedback);
        // With the name filled but the email empty, the error is read from the TextInputLayout
        // wrapper rather than the EditText.
        assertEquals("Can't be empty", ((TextInputLayout) view(R.id.input_layout_email)).getError().toString());
        type(R.id.input_email, BUYER_EMAIL);
        type(R.id.input_msg, "Please stock liquid fertilizer.");
        tap(R.id.btn_send_feedback);
        waitForToast("Query Successful.");
        // Sending feedback shows a toast and then a thank-you alert, and tapping its positive
        // button returns to the hub.
        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(thanks.isShowing());
        tap(thanks.getButton(DialogInterface.BUTTON_POSITIVE));
        waitForScreen(UserAccountFragment.class);

        tap(R.id.logout);
        waitForScreen(HomeFragment.class);
        assertEquals("Torvimex", title(home));
        // Logout removes the stored buyer from the local database, and the reopened shop shows the
        // login layout again.
        assertNull(Constants.getUserBuyerDetails(db()));
        openShop();
        assertTrue(view(R.id.layout_login).isShown());
    }

    @Test
    public void yourAccountNeedsALogin() {
        openShop();
        tapTab(R.id.your_account);
        // For a guest the account tab only toasts and leaves the current screen in place, checked
        // from both the shop home and the categories screen.
        assertToast("Login to your account");
        waitForScreen(BuyerSellerHome.class);
        tapTab(R.id.categories);
        waitForScreen(CategoriesFragment.class);
        tapTab(R.id.your_account);
        assertToast("Login to your account");
        waitForScreen(CategoriesFragment.class);
    }
}
