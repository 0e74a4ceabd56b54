/*
 * One Robolectric test walks the buyer's address book from the account hub: it reads the seeded
 * address, adds a second one, edits it and then deletes it. Each save or delete is confirmed by a
 * toast and then a wait for the recycler's row count, since the list reloads after the call.
 */
package com.torvimex.iba.biogasapp.buyer;

import android.view.View;
import android.widget.EditText;

import com.torvimex.iba.biogasapp.DialogFragment.MyDialogFragment;
import com.torvimex.iba.biogasapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.torvimex.iba.biogasapp.AppTestSupport.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The buyer's addresses: add, edit and delete one. */
@RunWith(RobolectricTestRunner.class)
public class MyAddressesTest extends ShopSteps {

    @Test
    public void buyerAddsEditsAndDeletesAnAddress() {
        openAccount();
        tap(R.id.my_address);
        waitForScreen(MyAddressFragment.class);
        assertEquals("My Address", title(home));
        waitForRows(R.id.address_recycler, 1);
        View seeded = row(R.id.address_recycler, 0);
        assertEquals("12 Shivaji Nagar", text(seeded, R.id.address));
        assertEquals("411005", text(seeded, R.id.pin_code));

        tap(R.id.add_address);
        waitForScreen(ShippingDetailsFragment.class);
        // An empty form toasts and flags the postal code among the required fields; state and
        // landmark are never typed here, yet the save succeeds.
        tap(R.id.btn_submit);
        assertToast("Required fields can't be empty!");
        assertNotNull(((EditText) view(R.id.input_postal_code)).getError());
        type(R.id.input_name, "Asha Patil");
        type(R.id.input_mobile, "9800000001");
        type(R.id.input_address, "Plot 4, Market Yard");
        type(R.id.input_city, "Nashik");
        type(R.id.input_postal_code, "422001");
        tap(R.id.btn_submit);
        waitForToast("Address Saved!");
        waitForScreen(MyAddressFragment.class);
        waitForRows(R.id.address_recycler, 2);
        assertEquals("Nashik", text(row(R.id.address_recycler, 1), R.id.city));

        // The edit form opens filled with the row's values, so only the city is retyped; the list
        // still has two rows afterwards, so the edit replaces the address instead of adding one.
        tap(row(R.id.address_recycler, 1), R.id.edit_address);
        waitForScreen(ShippingDetailsFragment.class);
        assertEquals("Plot 4, Market Yard", text(R.id.input_address));
        assertEquals("422001", text(R.id.input_postal_code));
        type(R.id.input_city, "Malegaon");
        tap(R.id.btn_submit);
        waitForToast("Address Saved!");
        waitForScreen(MyAddressFragment.class);
        waitForRows(R.id.address_recycler, 2);
        assertEquals("Malegaon", text(row(R.id.address_recycler, 1), R.id.city));

        tap(row(R.id.address_recycler, 1), R.id.delete_address);
        View confirm = dialog(MyDialogFragment.class.getSimpleName());
        assertEquals("Do you want to remove this address ?", text(confirm, R.id.dialogTitle));
        // Confirming removes the added address and leaves the seeded one in first place.
        tap(confirm, R.id.btnClickAll);
        waitForToast("Address Deleted!");
        waitForRows(R.id.address_recycler, 1);
        assertEquals("12 Shivaji Nagar", text(row(R.id.address_recycler, 0), R.id.address));
    }
}
