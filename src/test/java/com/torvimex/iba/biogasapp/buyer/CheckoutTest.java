/*
 * Robolectric tests follow checkout from the cart through choosing an address and a payment mode
 * to My Orders. Each test starts from placeOrderFromCart, which leaves one unit of the first
 * product (250.0) in the server cart and the address screen open with the buyer's seeded address.
 * They check that an address must be selected, and selected again after a pause and resume, that a
 * payment mode is required, and that a cash order appears in the order list. One test breaks the
 * cart endpoint and expects the payment screen to refuse the order.
 */
package com.torvimex.iba.biogasapp.buyer;

import android.view.View;
import android.widget.RadioButton;

import androidx.test.platform.app.InstrumentationRegistry;

import com.torvimex.iba.biogasapp.AppTestSupport;
import com.torvimex.iba.biogasapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static com.torvimex.iba.biogasapp.AppTestSupport.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Checkout from the cart to My Orders. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest extends ShopSteps {

    /** Logs in, puts Bio Slurry Compost in the cart and taps Place Order. */
    private void placeOrderFromCart() {
        logIn();
        openProduct(0);
        tap(R.id.btn_add_cart);
        waitForToast("Added to Cart!");
        tap(R.id.btn_goto_cart);
        waitForScreen(MyCartFragment.class);
        waitForRows(R.id.cart_item_recycler, 1);
        tap(R.id.btn_place_order);
        waitForScreen(BuyerSelectAddress.class);
    }

    @Test
    public void buyerAddsAnAddressDeliversThereAndPaysCash() {
        placeOrderFromCart();
        assertEquals("Address", title(home));
        // One row means the seeded address is present before a new one is added.
        waitForRows(R.id.address_recycler, 1);

        tap(R.id.add_address);
        waitForScreen(ShippingDetailsFragment.class);
        assertEquals("Shipping Details", title(home));
        type(R.id.input_name, "Asha Patil");
        type(R.id.input_mobile, "9800000001");
        type(R.id.input_address, "Plot 4, Market Yard");
        type(R.id.input_city, "Nashik");
        type(R.id.input_state, "Maharashtra");
        type(R.id.input_postal_code, "422001");
        type(R.id.input_landmark, "Near temple");
        tap(R.id.btn_submit);
        waitForToast("Address Saved!");
        waitForScreen(BuyerSelectAddress.class);
        waitForRows(R.id.address_recycler, 2);

        View added = row(R.id.address_recycler, 1);
        assertEquals("Plot 4, Market Yard", text(added, R.id.address));
        // The deliver-here button stays hidden until its row is tapped; the row is read again
        // after the tap because the recycler redraws it.
        assertFalse(added.findViewById(R.id.btn_deliver_here).isShown());
        tap(added);
        added = row(R.id.address_recycler, 1);
        assertTrue(((RadioButton) added.findViewById(R.id.check)).isChecked());
        tap(added, R.id.btn_deliver_here);

        waitForScreen(PaymentSelectionFragment.class);
        assertEquals("Payment", title(home));
        // The payment screen joins address, city, state, landmark and postal code with commas, in
        // that order.
        assertEquals("Plot 4, Market Yard, Nashik, Maharashtra, Near temple, 422001", text(R.id.address));
        AppTestSupport.waitFor(() -> "\u20b9 250.00".equals(text(R.id.total_amount)) && "9800000001".equals(text(R.id.mobile)));
        assertEquals("Asha Patil", text(R.id.name));
        tap(R.id.cod);
        tap(R.id.btn_confirm_order);
        waitForToast("Order Placed Successfully!");

        BuyerOrdersFragment orders = waitForScreen(BuyerOrdersFragment.class);
        assertEquals("BuyerOrder", orders.getTag());
        assertEquals("My Order", title(home));
        // The new order is listed first, above the one seeded order.
        waitForRows(R.id.order_recycler, 2);
        View newest = row(R.id.order_recycler, 0);
        assertEquals("Bio Slurry Compost", text(newest, R.id.item_name));
        assertEquals("Qty: 1", text(newest, R.id.item_qty));
        assertEquals("\u20b9 250.00", text(newest, R.id.item_price));
    }

    @Test
    public void checkoutNeedsASelectedAddressAndAPaymentMode() {
        placeOrderFromCart();
        waitForRows(R.id.address_recycler, 1);
        tap(row(R.id.address_recycler, 0));
        // The app goes to the background and back: the address must be chosen again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        AppTestSupport.idle();
        tap(row(R.id.address_recycler, 0), R.id.btn_deliver_here);
        assertToast("Please select one Address");
        waitForScreen(BuyerSelectAddress.class);

        tap(row(R.id.address_recycler, 0));
        tap(row(R.id.address_recycler, 0), R.id.btn_deliver_here);
        waitForScreen(PaymentSelectionFragment.class);
        // Once the address is selected again it reaches the payment screen, but confirming with no
        // payment mode chosen is refused.
        assertEquals("12 Shivaji Nagar, Pune, Maharashtra, Near bus stand, 411005", text(R.id.address));
        AppTestSupport.waitFor(() -> "\u20b9 250.00".equals(text(R.id.total_amount)));
        tap(R.id.btn_confirm_order);
        assertToast("Please select Mode of Payment");
        waitForScreen(PaymentSelectionFragment.class);
    }

    @Test
    public void cashOrderWithoutALoadedCartAsksToTryAgain() {
        placeOrderFromCart();
        waitForRows(R.id.address_recycler, 1);
        // breakPath is given GetMyCart with an empty body before the payment screen loads; the
        // mobile number still appears, but a cash order then asks to try again and the screen
        // stays.
        StandInServer.breakPath("/api/GetMyCart", "");
        tap(row(R.id.address_recycler, 0));
        tap(row(R.id.address_recycler, 0), R.id.btn_deliver_here);
        waitForScreen(PaymentSelectionFragment.class);
        AppTestSupport.waitFor(() -> "9800000001".equals(text(R.id.mobile)));
        tap(R.id.cod);
        tap(R.id.btn_confirm_order);
        assertToast("Please try again");
        waitForScreen(PaymentSelectionFragment.class);
    }
}
