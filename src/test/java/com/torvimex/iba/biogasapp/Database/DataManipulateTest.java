/*
 * Tests the offline cart table through DataManipulate on Robolectric's application context. The
 * table starts empty, two rows are inserted, one row's quantity is updated, and a row is deleted
 * by product id.
 */
package com.torvimex.iba.biogasapp.Database;

import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataManipulateTest {

    /**
     * Builds one M_CART row in which only the ids and the quantity vary; price, name and seller
     * are fixed.
     */
    private static ContentValues cartRow(int cartId, int productId, int qty) {
        ContentValues cv = new ContentValues();
        cv.put("CartId", cartId);
        cv.put("ProductId", productId);
        cv.put("Price", 250.0);
        cv.put("ProductName", "Compost");
        cv.put("ItemQty", qty);
        cv.put("SellerId", 1);
        return cv;
    }

    @Test
    public void offlineCartInsertUpdateAndDeleteByProduct() {
        DataManipulate dm = new DataManipulate(RuntimeEnvironment.getApplication());
        assertFalse(dm.isDataInserted(DataManipulate.M_CART));
        dm.InsertData(DataManipulate.M_CART, cartRow(1, 11, 2), null);
        dm.InsertData(DataManipulate.M_CART, cartRow(2, 12, 1), null);

        // The Cursor returned here is read once with getCount. The checks below expect two rows,
        // with the first row, product 11, holding ItemQty 5.
        dm.updateCartItem(5, 1, 11).getCount();
        Cursor cursor = dm.getAllCartItems();
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(5, cursor.getInt(cursor.getColumnIndex("ItemQty")));

        assertTrue(dm.deleteCartItem(11));
        // A second delete of product 11 finds no row, so deleteCartItem returns false.
        assertFalse(dm.deleteCartItem(11));
        cursor = dm.getAllCartItems();
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(12, cursor.getInt(cursor.getColumnIndex("ProductId")));
    }
}
