package com.torvimex.iba.biogasapp.buyer;

import android.app.DialogFragment;
import android.content.ContentValues;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torvimex.iba.biogasapp.AppTestSupport;
import com.torvimex.iba.biogasapp.Database.DataManipulate;
import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.login_register.LoginBuyer;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.model.CartDto;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a buyer does on the screens, for the buyer tests: starts Home (stand-in server reseeded),
 * opens the shop from Home's tile, taps, types and waits for screens, rows and toasts.
 */
public abstract class ShopSteps {

    /** The seeded buyer of stubs/standin/data.json. */
    static final String BUYER_EMAIL = "buyer@example.com";
    static final String BUYER_PASSWORD = "buyer123";

    Home home;

    @Before
    public void startHome() {
        home = AppTestSupport.startHome();
    }

    /** Taps Home's shop tile (no seller stored) and waits for the shop home's product grid. */
    BuyerSellerHome openShop() {
        tap(home.findViewById(R.id.videoLayout));
        // HomeFragment opens its screens 200 ms after the tap.
        shadowOf(Looper.getMainLooper()).idleFor(250, TimeUnit.MILLISECONDS);
        BuyerSellerHome shop = waitForScreen(BuyerSellerHome.class);
        waitForRows(R.id.product_recyclerview, 5);
        return shop;
    }

    /** Opens the shop and logs in as the seeded buyer; ends on the buyer home. */
    void logIn() {
        openShop();
        tap(R.id.login_buyer);
        waitForScreen(LoginBuyer.class);
        type(R.id.input_email, BUYER_EMAIL);
        type(R.id.input_password, BUYER_PASSWORD);
        tap(R.id.btn_login);
        AppTestSupport.waitFor(() -> AppTestSupport.top(home) instanceof BuyerSellerHome
                && "BuyerHome".equals(AppTestSupport.top(home).getTag()));
        waitForRows(R.id.product_recyclerview, 5);
    }

    /** Taps the product card at position of the grid shown and waits for its details. */
    ProductFragment openProduct(int position) {
        tap(row(R.id.product_recyclerview, position));
        ProductFragment product = waitForScreen(ProductFragment.class);
        AppTestSupport.waitFor(() -> text(R.id.p_name).length() > 0);
        return product;
    }

    /** Logs in and opens the account tab. */
    UserAccountFragment openAccount() {
        logIn();
        tapTab(R.id.your_account);
        return waitForScreen(UserAccountFragment.class);
    }

    <T extends Fragment> T waitForScreen(final Class<T> screen) {
        AppTestSupport.waitFor(() -> screen.isInstance(AppTestSupport.top(home))
                && AppTestSupport.top(home).getView() != null && AppTestSupport.top(home).isResumed());
        return screen.cast(AppTestSupport.top(home));
    }

    /** A view of the screen shown now. */
    <T extends View> T view(int id) {
        T v = AppTestSupport.top(home).getView().findViewById(id);
        assertNotNull("no view " + home.getResources().getResourceEntryName(id), v);
        return v;
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A user can only tap what is shown and enabled. */
    void tap(View v) {
        assertTrue("not shown", v.isShown());
        assertTrue("not enabled", v.isEnabled());
        // Toasts from before the tap don't count as its answer.
        ShadowToast.reset();
        v.performClick();
        AppTestSupport.idle();
    }

    void tap(int id) {
        tap(view(id));
    }

    void tap(View parent, int id) {
        tap(parent.findViewById(id));
    }

    /** Taps an item of the shop's bottom bar. */
    void tapTab(int itemId) {
        tap(view(R.id.navigation).findViewById(itemId));
    }

    void type(int id, String text) {
        EditText field = view(id);
        field.setText(text);
    }

    void back() {
        home.onBackPressed();
        AppTestSupport.idle();
    }

    /** Waits until the list shows count rows, then returns it. */
    RecyclerView waitForRows(int id, final int count) {
        final RecyclerView list = view(id);
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    /** The row at position, scrolled into view. */
    View row(int listId, int position) {
        RecyclerView list = view(listId);
        list.scrollToPosition(position);
        AppTestSupport.idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " not shown", holder);
        return holder.itemView;
    }

    /** True when a shown TextView of the screen has this text. */
    boolean shows(String text) {
        return shows(AppTestSupport.top(home).getView(), text);
    }

    private static boolean shows(View v, String text) {
        if (!v.isShown()) {
            return false;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    void waitForToast(final String text) {
        AppTestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    void assertToast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** The content of the confirm dialog (MyDialogFragment / SendMsgDialogFragment) shown under tag. */
    View dialog(String tag) {
        AppTestSupport.waitFor(() -> {
            DialogFragment d = (DialogFragment) home.getFragmentManager().findFragmentByTag(tag);
            return d != null && d.getView() != null && d.getDialog().isShowing();
        });
        return ((DialogFragment) home.getFragmentManager().findFragmentByTag(tag)).getView();
    }

    boolean dialogShown(String tag) {
        DialogFragment d = (DialogFragment) home.getFragmentManager().findFragmentByTag(tag);
        return d != null && d.getDialog() != null && d.getDialog().isShowing();
    }

    DataManipulate db() {
        return new DataManipulate(home);
    }

    /** The guest cart (M_CART). */
    List<CartDto> localCart() {
        return Constants.getCartItemList(db());
    }

    /** Puts a line into the guest cart, as the product screen does. */
    void putInLocalCart(int productId, String name, double price, int qty) {
        ContentValues cv = new ContentValues();
        cv.put("CartId", 0);
        cv.put("ProductId", productId);
        cv.put("Price", price);
        cv.put("ProductName", name);
        cv.put("ItemQty", qty);
        cv.put("SellerId", 1);
        db().InsertData(DataManipulate.M_CART, cv, null);
    }
}
