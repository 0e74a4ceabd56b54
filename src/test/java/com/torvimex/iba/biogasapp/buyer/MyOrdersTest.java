/*
 * One Robolectric test follows the buyer's single seeded order through tracking, repeat and
 * cancel. It first moves the order's status on the server with UpdateTrackStatus. It then checks
 * the order row, the tracking timeline, the server cart after a repeat, and the reason that the
 * cancel dialog requires.
 */
package com.torvimex.iba.biogasapp.buyer;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.torvimex.iba.biogasapp.AppTestSupport;
import com.torvimex.iba.biogasapp.DialogFragment.SendMsgDialogFragment;
import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.web_services.WebServiceCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.qap.ctimelineview.TimelineRow;
import org.robolectric.RobolectricTestRunner;

import static com.torvimex.iba.biogasapp.AppTestSupport.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The buyer's orders: track, repeat and cancel an order. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest extends ShopSteps {

    private static final String CANCEL_DIALOG = SendMsgDialogFragment.class.getSimpleName();

    @Test
    public void buyerTracksRepeatsAndCancelsAnOrder() {
        // The seller has released the seeded order: its TrackingList now has two steps.
        new WebServiceCall().UpdateTrackStatus("{\"status\":{\"IndividualOrderId\":1,\"SellerId\":1,\"Status\":2}}");
        openAccount();
        tap(R.id.my_order);
        waitForScreen(BuyerOrdersFragment.class);
        assertEquals("My Order", title(home));
        waitForRows(R.id.order_recycler, 1);
        View order = row(R.id.order_recycler, 0);
        assertEquals("OrderId: #ORD1001", text(order, R.id.order_id));
        assertEquals("Vermi Gold", text(order, R.id.item_name));
        assertEquals("Qty: 2", text(order, R.id.item_qty));
        assertEquals("\u20b9 800.00", text(order, R.id.item_price));
        assertEquals("02 Mar 2026", text(order, R.id.order_date));
        assertEquals("Payment: COD", text(order, R.id.item_status));
        // The track status text carries the status value 2 set above.
        assertEquals("Delivered: (2)", text(order, R.id.item_track_status));

        tap(order, R.id.track_order);
        waitForScreen(TrackOrderFragment.class);
        assertEquals("Track Order", title(home));
        assertEquals("02 Mar 2026", text(R.id.orderDate));
        ListView timeline = view(R.id.timeline_listView);
        // The timeline lists 5 steps here; item 1 has an image and item 2 has none, which marks
        // how far status 2 reaches.
        assertEquals(5, timeline.getAdapter().getCount());
        assertNotNull(((TimelineRow) timeline.getAdapter().getItem(1)).getImage());
        assertNull(((TimelineRow) timeline.getAdapter().getItem(2)).getImage());

        back();
        waitForScreen(BuyerOrdersFragment.class);
        waitForRows(R.id.order_recycler, 1);
        tap(row(R.id.order_recycler, 0), R.id.repeat_order);
        waitForToast("Added to Cart!");
        String cart = new WebServiceCall().GetMyCart(1);
        // Repeat re-adds the order's product and quantity. The cart for buyer 1 is read straight
        // from the server, and its JSON is the failure message.
        assertTrue(cart, cart.contains("\"ProductId\":2") && cart.contains("\"ItemQty\":2"));

        tap(row(R.id.order_recycler, 0), R.id.cancel_order);
        View dialog = dialog(CANCEL_DIALOG);
        assertEquals("Do you want to cancel this Order ?", text(dialog, R.id.dialogTitle));
        tap(dialog, R.id.btnClickSpecific);
        EditText reason = dialog.findViewById(R.id.dialogEdit);
        // An empty reason sets an error on the dialog's text field and keeps the dialog open.
        assertEquals("Message can't be empty!", reason.getError().toString());
        assertTrue(dialogShown(CANCEL_DIALOG));

        reason.setText("Ordered twice");
        tap(dialog, R.id.btnClickSpecific);
        waitForToast("Order Canceled!");
        // With a reason given, the order is cancelled, the dialog closes, and the row swaps its
        // cancel button for the cancelled marker.
        assertFalse(dialogShown(CANCEL_DIALOG));
        AppTestSupport.waitFor(() -> row(R.id.order_recycler, 0).findViewById(R.id.cancelled_order).isShown());
        assertFalse(row(R.id.order_recycler, 0).findViewById(R.id.cancel_order).isShown());
    }
}
