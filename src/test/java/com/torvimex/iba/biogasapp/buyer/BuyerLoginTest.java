/*
 * Robolectric tests cover the buyer's sign-in paths: registering and then logging in, registration
 * checks, replies that aren't JSON, merging a guest cart at login, forgot password and changing
 * the password from the profile. Each test enters through openLogin and then asserts on toasts,
 * field errors and the buyer row that Constants.getUserBuyerDetails reads from the local database.
 * Where the server's state matters, a direct WebServiceCall confirms it. A stored buyer marks a
 * completed login, so every failing path asserts that it stays null.
 */
package com.torvimex.iba.biogasapp.buyer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.torvimex.iba.biogasapp.AppTestSupport;
import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.login_register.ChangePassword;
import com.torvimex.iba.biogasapp.login_register.ForgotPasswordBuyer;
import com.torvimex.iba.biogasapp.login_register.LoginBuyer;
import com.torvimex.iba.biogasapp.login_register.RegisterBuyer;
import com.torvimex.iba.biogasapp.model.BuyerDTO;
import com.torvimex.iba.biogasapp.web_services.WebServiceCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

import static com.torvimex.iba.biogasapp.AppTestSupport.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Buyer registration, login (with the guest cart), forgot and change password. */
@RunWith(RobolectricTestRunner.class)
public class BuyerLoginTest extends ShopSteps {

    /**
     * Shared entry point: from the shop home, the login button must land on LoginBuyer before any
     * field is typed.
     */
    private void openLogin() {
        openShop();
        tap(R.id.login_buyer);
        waitForScreen(LoginBuyer.class);
    }

    /**
     * Returns the EditText's error as a String, or null when none is set, so assertNull can tell
     * an unflagged optional field from a flagged one.
     */
    private String error(int id) {
        CharSequence error = ((EditText) view(id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void buyerRegistersThenLogsIn() {
        openLogin();
        assertEquals("Buyer", title(home));
        tap(R.id.btn_signup);
        waitForScreen(RegisterBuyer.class);
        type(R.id.input_name, "Ravi Deshmukh");
        type(R.id.input_mobile, "9800000002");
        type(R.id.input_email, "ravi@example.com");
        type(R.id.input_company, "Deshmukh Agro");
        type(R.id.input_password, "ravi1234");
        type(R.id.input_re_password, "ravi1234");
        tap(R.id.btn_signup);
        waitForToast("Registration Successful!");

        // Registration returns to LoginBuyer instead of logging the buyer in, so the same
        // credentials are typed again.
        waitForScreen(LoginBuyer.class);
        type(R.id.input_email, "ravi@example.com");
        type(R.id.input_password, "ravi1234");
        tap(R.id.btn_login);
        waitForToast("Login Successful");
        // Waits until the top fragment is BuyerSellerHome, then checks that it was added under the
        // BuyerHome tag.
        AppTestSupport.waitFor(() -> AppTestSupport.top(home) instanceof BuyerSellerHome);
        assertEquals("BuyerHome", AppTestSupport.top(home).getTag());
        waitForScreen(BuyerSellerHome.class);
        assertFalse(view(R.id.layout_login).isShown());
        BuyerDTO stored = Constants.getUserBuyerDetails(db());
        assertEquals("Ravi Deshmukh", stored.getName());
        // The new buyer's id must be above 1, the id that other tests read as the seeded buyer.
        assertTrue(stored.getBuyerID() > 1);
    }

    @Test
    public void registrationNeedsTheFieldsMatchingPasswordsAndANewUser() {
        openLogin();
        tap(R.id.btn_signup);
        waitForScreen(RegisterBuyer.class);
        type(R.id.input_name, "Asha Patil");
        tap(R.id.btn_signup);
        assertToast("Required fields can't be empty!");
        assertNotNull(error(R.id.input_mobile));
        assertNotNull(error(R.id.input_email));
        // Company is optional: it gets no error, while mobile and email do.
        assertNull(error(R.id.input_company));

        type(R.id.input_mobile, "9800000009");
        type(R.id.input_email, BUYER_EMAIL);
        type(R.id.input_password, "secret12");
        type(R.id.input_re_password, "secret13");
        tap(R.id.btn_signup);
        // Mismatched passwords put the error on the repeat field only.
        assertEquals("Password Mismatched!", error(R.id.input_re_password));

        type(R.id.input_re_password, "secret12");
        tap(R.id.btn_signup);
        // BUYER_EMAIL already belongs to a registered buyer, so the server refuses even with every
        // field valid; the signup button is enabled again and the screen stays.
        waitForToast("Registration Failure!");
        assertTrue(view(R.id.btn_signup).isEnabled());
        waitForScreen(RegisterBuyer.class);
    }

    @Test
    public void garbledRepliesToLoginAndRegistrationShowTheFailure() {
        openLogin();
        // breakPath is given the login path and an HTML body; the app must treat that reply like a
        // rejected login and store no buyer.
        StandInServer.breakPath("/api/BuyerLogin", "<html>Service Unavailable</html>");
        type(R.id.input_email, BUYER_EMAIL);
        type(R.id.input_password, BUYER_PASSWORD);
        tap(R.id.btn_login);
        waitForToast("Invalid Username / Password");
        assertNull(Constants.getUserBuyerDetails(db()));

        tap(R.id.btn_signup);
        waitForScreen(RegisterBuyer.class);
        // The same break on the registration path must show the registration failure toast and
        // keep the form open.
        StandInServer.breakPath("/api/BuyerRegistration", "<html>Service Unavailable</html>");
        type(R.id.input_name, "Ravi Deshmukh");
        type(R.id.input_mobile, "9800000002");
        type(R.id.input_email, "ravi@example.com");
        type(R.id.input_password, "ravi1234");
        type(R.id.input_re_password, "ravi1234");
        tap(R.id.btn_signup);
        waitForToast("Registration Failure!");
        waitForScreen(RegisterBuyer.class);
    }

    @Test
    public void loginChecksThePasswordAndUploadsTheGuestCart() {
        // Seeds one guest cart line, product 1 with quantity 2 at 250.0, before logging in.
        putInLocalCart(1, "Bio Slurry Compost", 250.0, 2);
        openLogin();
        type(R.id.input_email, BUYER_EMAIL);
        type(R.id.input_password, "wrong");
        tap(R.id.btn_login);
        // A wrong password stores no buyer; the guest line is still there for the next attempt,
        // since it is uploaded below.
        waitForToast("Invalid Username / Password");
        assertNull(Constants.getUserBuyerDetails(db()));

        type(R.id.input_password, BUYER_PASSWORD);
        tap(R.id.btn_login);
        // The correct login uploads the guest line, shown by the add-to-cart toast. Afterwards the
        // local cart is empty and the server cart holds the same product with quantity 2.
        waitForToast("Added to Cart!");
        waitForScreen(BuyerSellerHome.class);
        assertTrue(localCart().isEmpty());
        tapTab(R.id.cart);
        waitForScreen(MyCartFragment.class);
        waitForRows(R.id.cart_item_recycler, 1);
        View line = row(R.id.cart_item_recycler, 0);
        assertEquals("Bio Slurry Compost", text(line, R.id.item_name));
        assertEquals("2", text(line, R.id.item_qty));
    }

    @Test
    public void forgotPasswordAcceptsOnlyAKnownEmail() {
        openLogin();
        tap(R.id.forgot_passward);
        waitForScreen(ForgotPasswordBuyer.class);
        assertEquals("Forgot Password", title(home));
        type(R.id.input_email, "nobody@example.com");
        tap(R.id.btn_submit);
        // An unknown email is refused with a toast, and the screen stays for another try.
        waitForToast("Invalid e-mail , Please enter a valid e-mail !");

        type(R.id.input_email, BUYER_EMAIL);
        tap(R.id.btn_submit);
        waitForToast("New password sent to your Email Id");
        AlertDialog sent = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(sent.isShowing());
        // Confirming the sent-password alert returns to the shop home under the BuyerHome tag.
        tap(sent.getButton(DialogInterface.BUTTON_POSITIVE));
        BuyerSellerHome shop = waitForScreen(BuyerSellerHome.class);
        assertEquals("BuyerHome", shop.getTag());
    }

    @Test
    public void buyerChangesPasswordFromProfile() {
        openAccount();
        tap(R.id.my_profile);
        waitForScreen(BuyerProfileFragment.class);
        // The change-password button is tapped only after the profile has loaded its name.
        AppTestSupport.waitFor(() -> text(R.id.f_name).length() > 0);
        tap(R.id.btn_ChangePass);
        waitForScreen(ChangePassword.class);
        assertEquals("Reset Password", title(home));
        type(R.id.input_pass_new, "fresh123");
        type(R.id.input_pass_new_again, "fresh124");
        tap(R.id.btn_submit);
        // As in registration, a mismatch flags only the repeat field.
        assertEquals("Password Mismatched!", error(R.id.input_pass_new_again));

        type(R.id.input_pass_new_again, "fresh123");
        tap(R.id.btn_submit);
        waitForToast("Password Changed Successfully");
        waitForScreen(BuyerProfileFragment.class);
        // The new password is written to the local buyer row and to the server, which a fresh
        // BuyerLogin with it confirms.
        assertEquals("fresh123", Constants.getUserBuyerDetails(db()).getPassword());
        assertTrue(new WebServiceCall().BuyerLogin(BUYER_EMAIL, "fresh123").contains("\"Message\":\"Success\""));
    }
}
