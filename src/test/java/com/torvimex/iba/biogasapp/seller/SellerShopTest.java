/*
 * Runs seller flows through Home's UI and checks each outcome on screen and, where it matters, by
 * reading StandInServer back through the app's own WebServiceCall client. setUp gives every test a
 * fresh Home. The view helpers search only inside the top fragment, so each lookup follows
 * navigation. click idles the main looper, so screen changes that need no server reply are done
 * before the next step; steps that wait on a reply use waitFor or waitForTop instead. The flow
 * tests cover registration, login, password reset, profile, catalogue, orders and logout; the rule
 * tests cover field checks and failure messages.
 */
package com.torvimex.iba.biogasapp.seller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.buyer.BuyerSellerHome;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.fragments.HomeFragment;
import com.torvimex.iba.biogasapp.login_register.ChangePassword;
import com.torvimex.iba.biogasapp.login_register.ForgotPasswordSeller;
import com.torvimex.iba.biogasapp.login_register.LoginSeller;
import com.torvimex.iba.biogasapp.login_register.RegisterSeller;
import com.torvimex.iba.biogasapp.login_register.SellerInformation;
import com.torvimex.iba.biogasapp.login_register.SellerLegalInformation;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.model.SellerDTO;
import com.torvimex.iba.biogasapp.web_services.WebServiceCall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.StandInServer;

import static com.torvimex.iba.biogasapp.AppTestSupport.startHome;
import static com.torvimex.iba.biogasapp.AppTestSupport.title;
import static com.torvimex.iba.biogasapp.AppTestSupport.top;
import static com.torvimex.iba.biogasapp.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a seller does, run from Home's shop tile against the stand-in server, and the rules it
 * rests on: login routing to the missing wizard step and the replies' success tests.
 */
@RunWith(RobolectricTestRunner.class)
public class SellerShopTest {

    /**
     * Replaced in setUp before every test and read by all helpers through top(home).
     */
    private Home home;

    @Before
    public void setUp() {
        home = startHome();
    }

    // ---- user flows ----

    @Test
    public void sellerRegistersThenFillsBothWizardSteps() {
        // Registration leads to the company step, then the tax step, then SellerHomeFragment; each
        // step waits on a server reply, hence waitForTop.
        openShop();
        click(R.id.login_seller);
        click(R.id.btn_signup);
        assertTop(RegisterSeller.class);
        type(R.id.input_name, "Kiran Shah");
        type(R.id.input_mobile, "9900000009");
        type(R.id.input_email, "kiran@example.com");
        type(R.id.input_password, "kiran123");
        type(R.id.input_re_password, "kiran123");
        click(R.id.btn_save_next);
        waitForTop(SellerInformation.class);
        assertEquals("Registration Successful!", ShadowToast.getTextOfLatestToast());

        type(R.id.input_company, "Shah Agro");
        type(R.id.input_ac_no, "123456");
        type(R.id.input_re_ac_no, "123456");
        click(R.id.btn_save_next);
        waitForTop(SellerLegalInformation.class);

        type(R.id.input_gstin, "27CCCCC2222C1Z5");
        type(R.id.input_pan, "CCCCC2222C");
        click(R.id.btn_signup);
        waitForTop(SellerHomeFragment.class);
        assertEquals("Seller", title(home));

        // The new id comes back from Constants as a string and is parsed. Reading the seller again
        // from the server checks every typed field as stored, not just as shown.
        SellerDTO saved = sellerOnServer(Integer.parseInt(Constants.getSellerUserId(home)));
        assertEquals("Kiran Shah", saved.getName());
        assertEquals("Shah Agro", saved.getCompanyName());
        assertEquals("123456", saved.getAccountNo());
        assertEquals("27CCCCC2222C1Z5", saved.getGST());
        assertEquals("CCCCC2222C", saved.getPAN());
    }

    @Test
    public void sellerLogsInToSellerHome() {
        loginSeller("seller@example.com", "seller123");
        waitForTop(SellerHomeFragment.class);
        assertEquals("Login Successful", ShadowToast.getTextOfLatestToast());
        // The stored id is now "1", the seeded seller's.
        assertEquals("1", Constants.getSellerUserId(home));

        // The shop tile now opens the seller home directly.
        home.onBackPressed();
        idle();
        assertTop(HomeFragment.class);
        openShop();
        assertTop(SellerHomeFragment.class);
    }

    @Test
    public void sellerGetsNewPasswordByEmail() {
        openShop();
        click(R.id.login_seller);
        click(R.id.forgot_passward);
        assertTop(ForgotPasswordSeller.class);
        // Checks first that Cancel returns to LoginSeller, then opens the reset screen again for
        // the real submit.
        click(R.id.btn_cancel);
        assertTop(LoginSeller.class);
        click(R.id.forgot_passward);
        type(R.id.input_email, "seller@example.com");
        click(R.id.btn_submit);
        // Submitting goes to the server, so the test waits for the dialog. On success the dialog
        // and the toast both appear.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("New password sent to your Email Id", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New password sent to your email.\nPlease check your e-mail for new password.",
                shadowOf(dialog).getMessage().toString());
        // Confirming leaves BuyerSellerHome on top, not LoginSeller.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTop(BuyerSellerHome.class);
    }

    @Test
    public void sellerViewsProfile() {
        openSellerHome("seller@example.com");
        click(R.id.seller_profile);
        // The fields are filled only after the server reply, so the test waits for the company
        // text before reading the rest.
        waitFor(() -> "Green Gas Organics".equals(text(R.id.input_company)));
        assertEquals("My Profile", title(home));
        assertEquals("Ravi Kumar", text(R.id.input_name));
        assertEquals("001100220033", text(R.id.input_ac_no));
        assertEquals("Current", text(R.id.input_account_type));
        assertEquals("BBBBB1111B", text(R.id.input_pan));
        // A disabled name field shows the profile opens read-only until fabEdit is tapped.
        assertTrue(!view(R.id.input_name).isEnabled());
    }

    @Test
    public void sellerEditsNamePhoneAndEmail() {
        openSellerHome("seller@example.com");
        click(R.id.seller_profile);
        waitFor(() -> "Ravi Kumar".equals(text(R.id.input_name)));
        click(R.id.fabEdit);
        assertEquals("Ravi Kumar", text(R.id.input_name));
        type(R.id.input_name, "Ravi K. Kumar");
        type(R.id.input_mobile, "9900000099");
        // Saving goes on into the company step with the stored company prefilled. The server check
        // shows the e-mail is kept even though only name and mobile were retyped.
        click(R.id.btn_save_next);
        // The wizard goes on with the company step.
        waitForTop(SellerInformation.class);
        assertEquals("Green Gas Organics", text(R.id.input_company));

        SellerDTO saved = sellerOnServer(1);
        assertEquals("Ravi K. Kumar", saved.getName());
        assertEquals("9900000099", saved.getPhoneNumber());
        assertEquals("seller@example.com", saved.getEmail());
    }

    @Test
    public void sellerChangesPassword() {
        openSellerHome("seller@example.com");
        click(R.id.seller_profile);
        click(R.id.btn_ChangePass);
        assertTop(ChangePassword.class);
        assertEquals("Reset Password", title(home));
        type(R.id.input_pass_new, "fresh456");
        type(R.id.input_pass_new_again, "fresh456");
        click(R.id.btn_submit);
        waitForTop(SellerProfileFragment.class);
        assertEquals("Password Changed Successfully", ShadowToast.getTextOfLatestToast());

        // Logs in through WebServiceCall directly: the new password answers "Success" and the old
        // one no longer does.
        assertEquals("Success", login("seller@example.com", "fresh456").getMessage());
        assertTrue(!"Success".equals(login("seller@example.com", "seller123").getMessage()));
    }

    @Test
    public void sellerViewsOwnProductCatalogue() {
        openSellerHome("seller@example.com");
        click(R.id.product_catalogue);
        final RecyclerView list = (RecyclerView) view(R.id.catalogRecycler);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("My Products", title(home));
        // The seeded seller has three products. row() lays the list out so that a bound row exists
        // to read.
        assertEquals(3, list.getAdapter().getItemCount());
        View row = row(list, 0);
        assertEquals("Item name : Bio Slurry Compost", text(row, R.id.item_name));
        assertEquals("Price : \u20b9 250.00", text(row, R.id.item_Price));
        assertEquals("Category : Solid Fertilizer", text(row, R.id.item_Category));

        // Back from a drawer screen opened over it: the rebuilt list is fetched again.
        NavigationView nav = (NavigationView) home.findViewById(R.id.navigation_view);
        // Opens a drawer screen over the catalogue and gives the looper 300 ms. Back then rebuilds
        // the catalogue view, so a new RecyclerView is looked up and must get its adapter from a
        // fresh fetch.
        nav.getMenu().performIdentifierAction(R.id.basicClick, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        home.onBackPressed();
        idle();
        final RecyclerView again = (RecyclerView) view(R.id.catalogRecycler);
        waitFor(() -> again.getAdapter() != null);
        assertEquals(3, again.getAdapter().getItemCount());
    }

    @Test
    public void sellerReleasesReceivedOrder() {
        openSellerHome("seller@example.com");
        click(R.id.received_orders);
        final RecyclerView list = (RecyclerView) view(R.id.order_recycler);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("Orders", title(home));
        View row = row(list, 0);
        assertEquals("#ORD1001", text(row, R.id.order_id));
        assertEquals("Vermi Gold", text(row, R.id.item_name));
        assertEquals("Qty: 2", text(row, R.id.item_qty));
        assertEquals("12 Shivaji Nagar, Pune, Maharashtra, Near bus stand, 411005", text(row, R.id.delivery_address));
        assertEquals("02 Mar 2026", text(row, R.id.order_date));
        View release = row.findViewById(R.id.btn_release);
        assertEquals(View.VISIBLE, release.getVisibility());

        // The app sets a new adapter once it has re-read the orders, so a change in adapter
        // identity marks the end of the reload.
        final RecyclerView.Adapter first = list.getAdapter();
        release.performClick();
        // The list is read again after the server took the new track status.
        waitFor(() -> list.getAdapter() != first);
        assertEquals("Order Released!", ShadowToast.getTextOfLatestToast());
        // After release, the same order's row no longer offers the release button.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.btn_release).getVisibility());
    }

    @Test
    public void receivedOrderShowsItsTrackStatus() {
        openSellerHome("seller@example.com");
        click(R.id.received_orders);
        final RecyclerView list = (RecyclerView) view(R.id.order_recycler);
        waitFor(() -> list.getAdapter() != null);
        View row = row(list, 0);
        assertEquals("Payment: COD", text(row, R.id.item_status));
        // Both labels come from the order as stored on the server: the payment mode and the track
        // status text with its value in brackets.
        assertEquals("Delivered: (1)", text(row, R.id.item_track_status));
    }

    @Test
    public void sellerLogsOutAndShopOpensBuyerSide() {
        openSellerHome("seller@example.com");
        // Logout returns to HomeFragment and clears the stored seller id to "", so the shop tile
        // then opens BuyerSellerHome.
        click(R.id.logoutBtn);
        idle();
        assertTop(HomeFragment.class);
        assertEquals("", Constants.getSellerUserId(home));
        openShop();
        assertTop(BuyerSellerHome.class);
    }

    // ---- rules ----

    @Test
    public void loginRoutesToTheMissingWizardStep() {
        // A wrong password keeps LoginSeller on top and stores no id.
        loginSeller("seller@example.com", "wrong");
        waitFor(() -> "Invalid Username / Password".equals(ShadowToast.getTextOfLatestToast()));
        assertTop(LoginSeller.class);
        assertEquals("", Constants.getSellerUserId(home));

        // No company: the company and bank step.
        typeLogin("newseller@example.com", "seller123");
        waitForTop(SellerInformation.class);
        // The id "2" is stored even though the wizard is unfinished, so the later steps save
        // against it.
        assertEquals("2", Constants.getSellerUserId(home));
        home.onBackPressed();
        assertTop(LoginSeller.class);

        // A company but no tax ids: the tax step, prefilled from the stored seller.
        typeLogin("taxseller@example.com", "seller123");
        waitForTop(SellerLegalInformation.class);
        assertEquals("3", Constants.getSellerUserId(home));
        // The tax step shows the stored seller's values, and this seller has no GSTIN, so the
        // field is empty.
        assertEquals("", text(R.id.input_gstin));
    }

    @Test
    public void loginAndRegistrationCheckTheirFields() {
        openShop();
        click(R.id.login_seller);
        // Fields are checked in order: with the form empty the e-mail field gets the error, and
        // the password error appears once the e-mail is filled.
        click(R.id.btn_login);
        assertEquals(home.getString(R.string.err_msg_user_id), ((EditText) view(R.id.input_email)).getError().toString());
        type(R.id.input_email, "seller@example.com");
        click(R.id.btn_login);
        assertEquals(home.getString(R.string.err_msg_password), ((EditText) view(R.id.input_password)).getError().toString());

        click(R.id.btn_signup);
        type(R.id.input_name, "Ravi");
        click(R.id.btn_save_next);
        // With only the name typed, a toast shows and the mobile field gets the error, while the
        // filled name field gets none.
        assertEquals("Required fields can't be empty!", ShadowToast.getTextOfLatestToast());
        assertEquals(home.getString(R.string.hint_mob), ((EditText) view(R.id.input_mobile)).getError().toString());
        assertNull(((EditText) view(R.id.input_name)).getError());

        type(R.id.input_mobile, "9900000001");
        type(R.id.input_email, "seller@example.com");
        type(R.id.input_password, "abc");
        // "abc" against "ABC" fails, so the match is case-sensitive.
        type(R.id.input_re_password, "ABC");
        click(R.id.btn_save_next);
        assertEquals("Password Mismatched!", ((EditText) view(R.id.input_re_password)).getError().toString());

        // The e-mail is taken: the server answers StatusCode "300".
        type(R.id.input_re_password, "abc");
        click(R.id.btn_save_next);
        // The app stays on RegisterSeller and stores no id.
        waitFor(() -> "Registration Failure!\n Already exists".equals(ShadowToast.getTextOfLatestToast()));
        assertTop(RegisterSeller.class);
        assertEquals("", Constants.getSellerUserId(home));
    }

    @Test
    public void wizardStepsRequireCompanyAndMatchingAccountAndCanBeSkipped() {
        loginSeller("newseller@example.com", "seller123");
        waitForTop(SellerInformation.class);
        // With the company empty, the company field gets the required-field error.
        click(R.id.btn_save_next);
        assertEquals("Required fields can't be empty!", ShadowToast.getTextOfLatestToast());
        assertEquals(home.getString(R.string.hint_company), ((EditText) view(R.id.input_company)).getError().toString());

        type(R.id.input_company, "Joshi Compost");
        // An account number without its repeat is refused, and so is 999 against 998; both errors
        // appear on the repeat field.
        type(R.id.input_ac_no, "999");
        click(R.id.btn_save_next);
        assertEquals("Please Enter New Password Again!", ((EditText) view(R.id.input_re_ac_no)).getError().toString());
        type(R.id.input_re_ac_no, "998");
        click(R.id.btn_save_next);
        assertEquals("Password Mismatched!", ((EditText) view(R.id.input_re_ac_no)).getError().toString());
        assertTop(SellerInformation.class);

        // Skipping both steps reaches SellerHomeFragment without saving. The server still has no
        // company for seller 2.
        click(R.id.btn_skip);
        assertTop(SellerLegalInformation.class);
        click(R.id.btn_skip);
        assertTop(SellerHomeFragment.class);
        assertEquals(null, sellerOnServer(2).getCompanyName());
    }

    @Test
    public void failedRepliesShowTheirMessages() {
        // An unknown e-mail: no StatusCode "200".
        openShop();
        click(R.id.login_seller);
        click(R.id.forgot_passward);
        type(R.id.input_email, "nobody@example.com");
        click(R.id.btn_submit);
        waitFor(() -> "Invalid e-mail , Please enter a valid e-mail !".equals(ShadowToast.getTextOfLatestToast()));
        // A failed reset shows only the toast; no alert dialog is created.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A seller the server no longer knows: UpdateSellerInfo answers "300", and the password
        // change has no "Success" in its reply.
        home.onBackPressed();
        // Back from the reset screen returns to LoginSeller, where the sign-up button is found.
        click(R.id.btn_signup);
        type(R.id.input_name, "Kiran Shah");
        type(R.id.input_mobile, "9900000009");
        type(R.id.input_email, "kiran@example.com");
        type(R.id.input_password, "kiran123");
        type(R.id.input_re_password, "kiran123");
        click(R.id.btn_save_next);
        waitForTop(SellerInformation.class);
        // Resets the server after registration, so the id the app holds no longer matches a stored
        // seller.
        StandInServer.reset();
        type(R.id.input_company, "Shah Agro");
        click(R.id.btn_save_next);
        waitFor(() -> "Registration Failure!".equals(ShadowToast.getTextOfLatestToast()));
        assertTop(SellerInformation.class);

        // Skipping both steps still reaches seller home, so the profile and password screens can
        // be reached with that orphaned id.
        click(R.id.btn_skip);
        click(R.id.btn_skip);
        click(R.id.seller_profile);
        click(R.id.btn_ChangePass);
        type(R.id.input_pass_new, "fresh456");
        type(R.id.input_pass_new_again, "fresh456");
        click(R.id.btn_submit);
        waitFor(() -> "Failed! Try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertTop(ChangePassword.class);
    }

    // ---- helpers ----

    /** Taps Home's shop tile; the screen opens after the tile's 200 ms delay. */
    private void openShop() {
        home.findViewById(R.id.videoLayout).performClick();
        // Advances the looper past the tile's delay, then idles so anything the delayed step
        // posted also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        idle();
    }

    private void loginSeller(String email, String password) {
        openShop();
        click(R.id.login_seller);
        assertTop(LoginSeller.class);
        assertEquals("Seller", title(home));
        typeLogin(email, password);
    }

    private void typeLogin(String email, String password) {
        type(R.id.input_email, email);
        type(R.id.input_password, password);
        click(R.id.btn_login);
    }

    private void openSellerHome(String email) {
        loginSeller(email, "seller123");
        waitForTop(SellerHomeFragment.class);
    }

    /** A later read through the app's own client. */
    private static SellerDTO sellerOnServer(int sellerId) {
        // GetSellerDetail returns JSON that Gson maps onto SellerDTO; the call runs on the test
        // thread, outside the app's screens.
        return new Gson().fromJson(new WebServiceCall().GetSellerDetail(sellerId), SellerDTO.class);
    }

    /**
     * The reply's getMessage is "Success" when the e-mail and password match a stored seller.
     */
    private static SellerDTO login(String email, String password) {
        return new Gson().fromJson(new WebServiceCall().SellerLogin(email, password), SellerDTO.class);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(int id) {
        View v = top(home).getView().findViewById(id);
        // On failure, the message names the missing view by its resource entry name.
        assertTrue("no view " + home.getResources().getResourceEntryName(id), v != null);
        return v;
    }

    /**
     * Idling after the tap finishes navigation and toasts that need no server reply, so a
     * following assertTop can check at once.
     */
    private void click(int id) {
        view(id).performClick();
        idle();
    }

    /**
     * Only sets the text; nothing runs until a later click.
     */
    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void assertTop(Class<? extends Fragment> screen) {
        assertEquals(screen, top(home).getClass());
    }

    private void waitForTop(final Class<? extends Fragment> screen) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // top(home) can be null between screen changes, so it is checked before comparing
                // its exact class.
                return top(home) != null && top(home).getClass() == screen;
            }
        });
    }

    private static View row(RecyclerView list, int position) {
        // Measures and lays the list out at a fixed 1080x4000, so RecyclerView creates and binds
        // rows. Without a layout pass, findViewHolderForAdapterPosition has no holder for the
        // position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
