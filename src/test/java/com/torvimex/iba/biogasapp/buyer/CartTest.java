/*
 * Robolectric tests for adding to the cart and for the cart screen. A logged-in buyer's cart lives
 * on the server, while a guest's cart lives in a local list that localCart reads. The tests pin
 * the guest rules: adding a product already in the cart raises its quantity, and a line can't
 * exceed the product's stock or 100. They also check that plus, minus and remove recompute each
 * line total, the subtotal and the total. Server changes are confirmed by a toast and then a wait
 * for the redrawn row.
 */
package com.torvimex.iba.biogasapp.buyer;

import android.view.View;

import com.torvimex.iba.biogasapp.AppTestSupport;
import com.torvimex.iba.biogasapp.DialogFragment.MyDialogFragment;
import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.login_register.LoginBuyer;
import com.torvimex.iba.biogasapp.model.CartDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.torvimex.iba.biogasapp.AppTestSupport.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Adding to the cart and the cart screen; the guest cart's rules. */
@RunWith(RobolectricTestRunner.class)
public class CartTest extends ShopSteps {

    /**
     * Tag used to find the confirm dialog, taken from the dialog class's simple name.
     */
    private static final String MY_DIALOG = MyDialogFragment.class.getSimpleName();

    @Test
    public void buyerAddsToCartThroughTheServer() {
        logIn();
        openProduct(0);
        tap(R.id.btn_add_cart);
        waitForToast("Added to Cart!");
        // After a successful add the add button hides, which leaves the go-to-cart button.
        assertFalse(view(R.id.btn_add_cart).isShown());

        tap(R.id.btn_goto_cart);
        waitForScreen(MyCartFragment.class);
        waitForRows(R.id.cart_item_recycler, 1);
        View line = row(R.id.cart_item_recycler, 0);
        assertEquals("Bio Slurry Compost", text(line, R.id.item_name));
        assertEquals("1", text(line, R.id.item_qty));
        // For a logged-in buyer nothing is written to the local cart.
        assertTrue(localCart().isEmpty());
    }

    @Test
    public void guestAddsToTheLocalCart() {
        openShop();
        openProduct(0);
        tap(R.id.btn_add_cart);
        // A guest add is silent: no toast at all, so the latest toast text is null rather than a
        // message.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(view(R.id.btn_add_cart).isShown());
        List<CartDto> cart = localCart();
        assertEquals(1, cart.size());
        assertEquals(1, cart.get(0).getProductId());
        assertEquals(1, cart.get(0).getItemQty());
        assertEquals(250.0, cart.get(0).getPrice(), 0.0);

        tap(R.id.btn_goto_cart);
        waitForScreen(MyCartFragment.class);
        assertEquals("Bio Slurry Compost", text(row(R.id.cart_item_recycler, 0), R.id.item_name));
    }

    @Test
    public void guestCartAddsUpToStockAndHundred() {
        // Seeds three guest lines; the tests read them by position, so get(0), get(1) and get(2)
        // are products 1, 2 and 5.
        putInLocalCart(1, "Bio Slurry Compost", 250.0, 1);
        putInLocalCart(2, "Vermi Gold", 400.0, 15);
        putInLocalCart(5, "Farm Yard Mix", 120.0, 100);
        openShop();

        // Already in the cart: one more tap adds one to the line.
        openProduct(0);
        tap(R.id.btn_add_cart);
        assertNull(ShadowToast.getTextOfLatestToast());
        // The seeded 1 plus one tap gives 2.
        assertEquals(2, localCart().get(0).getItemQty());

        // Vermi Gold: 15 in stock, 15 in the cart.
        back();
        waitForScreen(BuyerSellerHome.class);
        waitForRows(R.id.product_recyclerview, 5);
        openProduct(1);
        tap(R.id.btn_add_cart);
        // The cart quantity equals the stock (15 of 15), so the add is refused, the button stays
        // visible and the line keeps 15.
        assertToast("Already added in Cart\nNo more Available!");
        assertTrue(view(R.id.btn_add_cart).isShown());
        assertEquals(15, localCart().get(1).getItemQty());

        // Farm Yard Mix: 500 in stock, but a line holds at most 100.
        back();
        waitForScreen(BuyerSellerHome.class);
        waitForRows(R.id.product_recyclerview, 5);
        openProduct(4);
        tap(R.id.btn_add_cart);
        // The line already holds the per-line cap of 100, so the cap wins over the larger stock
        // and the quantity stays 100.
        assertToast("Limit Exceeded!");
        assertEquals(100, localCart().get(2).getItemQty());

        // In the cart, plus stops at 100.
        back();
        waitForScreen(BuyerSellerHome.class);
        tapTab(R.id.cart);
        waitForScreen(MyCartFragment.class);
        waitForRows(R.id.cart_item_recycler, 3);
        // The third row is the 100-unit line, and plus hits the same cap on the cart screen.
        tap(row(R.id.cart_item_recycler, 2), R.id.cart_plus);
        assertToast("Limit Exceeded!");
        assertEquals(100, localCart().get(2).getItemQty());
    }

    @Test
    public void buyerCartChangesQuantityRemovesAndGoesShopping() {
        logIn();
        openProduct(1);
        tap(R.id.btn_add_cart);
        waitForToast("Added to Cart!");
        tap(R.id.btn_goto_cart);
        waitForScreen(MyCartFragment.class);
        assertEquals("Cart", title(home));
        waitForRows(R.id.cart_item_recycler, 1);
        View line = row(R.id.cart_item_recycler, 0);
        assertEquals("400.0", text(line, R.id.item_price));
        assertEquals("400.0", text(line, R.id.item_total));
        // Minus is disabled at quantity 1, so a line can't drop to zero that way; removal uses its
        // own button.
        assertFalse(line.findViewById(R.id.cart_minus).isEnabled());
        // Line prices show as plain doubles, while the cart total carries the rupee sign and two
        // decimals.
        assertEquals("\u20b9 400.00", text(R.id.cart_total));

        tap(line, R.id.cart_plus);
        waitForToast("Quantity Updated!");
        // Each server change ends in a toast, then the test waits for the row to show the new
        // quantity: 2 × 400.0 = 800.0.
        AppTestSupport.waitFor(() -> "2".equals(text(row(R.id.cart_item_recycler, 0), R.id.item_qty)));
        assertEquals("800.0", text(row(R.id.cart_item_recycler, 0), R.id.item_total));
        assertEquals("\u20b9 800.00", text(R.id.cart_sub_total));
        assertEquals("\u20b9 800.00", text(R.id.cart_total));

        tap(row(R.id.cart_item_recycler, 0), R.id.cart_minus);
        waitForToast("Quantity Updated!");
        AppTestSupport.waitFor(() -> "1".equals(text(row(R.id.cart_item_recycler, 0), R.id.item_qty)));
        assertEquals("\u20b9 400.00", text(R.id.cart_total));

        tap(row(R.id.cart_item_recycler, 0), R.id.removeItem);
        View confirm = dialog(MY_DIALOG);
        assertEquals("Do you want to remove this item from your cart ?", text(confirm, R.id.dialogTitle));
        // Confirming removes the only line, so the cart shows its empty text, hides Place Order
        // and totals 0.00.
        tap(confirm, R.id.btnClickAll);
        waitForToast("Product Removed!");
        AppTestSupport.waitFor(() -> view(R.id.info_text).isShown());
        assertEquals("Cart is Empty!", text(R.id.info_text));
        assertFalse(view(R.id.btn_place_order).isShown());
        assertEquals("\u20b9 0.00", text(R.id.cart_total));

        tap(R.id.btn_go_shopping);
        BuyerSellerHome shop = waitForScreen(BuyerSellerHome.class);
        assertEquals("BuyerHome", shop.getTag());
    }

    @Test
    public void guestCartTotalsRemoveAndPlaceOrderAsksToLogIn() {
        putInLocalCart(1, "Bio Slurry Compost", 250.0, 2);
        putInLocalCart(2, "Vermi Gold", 400.0, 1);
        openShop();
        tapTab(R.id.cart);
        waitForScreen(MyCartFragment.class);
        waitForRows(R.id.cart_item_recycler, 2);
        // Guest totals: 2 × 250.0 = 500.0 and 1 × 400.0 = 400.0, subtotal 900.00, no discount,
        // total 900.00.
        assertEquals("500.0", text(row(R.id.cart_item_recycler, 0), R.id.item_total));
        assertEquals("\u20b9 900.00", text(R.id.cart_sub_total));
        assertEquals("\u20b9 0.00", text(R.id.discount));
        assertEquals("\u20b9 900.00", text(R.id.cart_total));

        tap(row(R.id.cart_item_recycler, 1), R.id.cart_plus);
        // A guest's plus updates at once with no toast to wait on: 2 × 400.0 = 800.0, so the total
        // becomes 500 + 800 = 1300.00.
        assertEquals("2", text(row(R.id.cart_item_recycler, 1), R.id.item_qty));
        assertEquals("\u20b9 1300.00", text(R.id.cart_total));

        tap(row(R.id.cart_item_recycler, 0), R.id.removeItem);
        tap(dialog(MY_DIALOG), R.id.btnClickAll);
        // Removing the 500.0 line leaves 800.00 and one local line; the guest path uses a
        // different toast from the buyer's.
        assertToast("Item removed");
        waitForRows(R.id.cart_item_recycler, 1);
        assertEquals("\u20b9 800.00", text(R.id.cart_total));
        assertEquals(1, localCart().size());

        tap(R.id.btn_place_order);
        // A guest can't order: Place Order toasts and opens LoginBuyer.
        assertToast("Login to your Account to place order");
        waitForScreen(LoginBuyer.class);
    }
}
