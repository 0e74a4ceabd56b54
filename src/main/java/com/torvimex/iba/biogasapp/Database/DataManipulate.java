/*
 * Keeps one SQLite database holding buyer and cart tables, and offers insert, update, delete and
 * query helpers over it. The constructor opens the database through the nested helper. The helper
 * creates the tables on first open and rebuilds them when the version changes. The writable handle
 * is stored in a static field that every method uses, so each new instance replaces the handle and
 * context for all instances. Methods that return a Cursor hand it to the caller, who must close
 * it.
 */
package com.torvimex.iba.biogasapp.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataManipulate {

    /**
     * Shared by all instances and by the nested helper. It is set only in the constructor, so no
     * method has a handle until one instance exists.
     */
    static SQLiteDatabase db1;

    OpenHelper openHelper;
    private static Context context;

    // Database Info
    private static final String DATABASE_NAME = "torvimex.db";
    /**
     * Raising this makes the helper run onUpgrade, which drops and recreates the tables and loses
     * every stored row.
     */
    private static final int DATABASE_VERSION = 1;

    // Table Names
    public static final String M_BUYER = "M_BUYER";
    public static final String M_SELLER = "M_SELLER";
    public static final String M_CART = "M_CART";

    public DataManipulate(Context context) {
        DataManipulate.context = context;
        openHelper = new OpenHelper(DataManipulate.context);
        // Opens the file, or creates it and runs onCreate first, before returning.
        db1 = openHelper.getWritableDatabase();
    }

    private static class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            String CREATE_BUYER_TABLE = "CREATE TABLE " + M_BUYER +
                    "(" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "BuyerID INTEGER, " +
                    "Name Text, " +
                    "Password Text, " +
                    "PhoneNumber Text, " +
                    "Email Text, " +
                    "CompanyName Text, " +
                    "GST Text, " +
                    "Address Text" +
                    ")";

            String CREATE_CART_TABLE = "CREATE TABLE " + M_CART +
                    "(" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "CartId INTEGER, " +
                    "ProductId INTEGER, " +
                    "Price Double, " +
                    "ProductName Text, " +
                    "ItemQty INTEGER, " +
                    "Image String, " +
                    "SellerId INTEGER" +
                    ")";

            db.execSQL(CREATE_BUYER_TABLE);
            db.execSQL(CREATE_CART_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // IF EXISTS makes a missing table harmless. The tables are then rebuilt through
            // onCreate, and no rows are carried over.
            db.execSQL("DROP TABLE IF EXISTS " + M_BUYER);
            db.execSQL("DROP TABLE IF EXISTS " + M_SELLER);
            db.execSQL("DROP TABLE IF EXISTS " + M_CART);
            onCreate(db);
        }

        public void deleteALLTables() {
            db1.delete(M_BUYER, null, null);
            db1.delete(M_SELLER, null, null);
            db1.delete(M_CART, null, null);
        }
    }

    /**
     * A null where clause deletes every row; the result is the number of rows removed.
     */
    public int deleteTable(String TableName) {
        return db1.delete(TableName, null, null);
    }

    /*
    * Insert data into Database
    */
    public long InsertData(String tablename, ContentValues cv, String whereclm) {
        // whereclm is passed as the null-column hack, not a filter. The result is the new row ID,
        // or -1 on error.
        return db1.insert(tablename, whereclm, cv);
    }

    public boolean isDataInserted(String tableName) {
        final String quString = "SELECT * from " + tableName;
        Cursor cursor = db1.rawQuery(quString, new String[0]);
        // True when the table holds at least one row. The cursor is closed before returning.
        boolean hasRows = cursor.getCount() > 0;
        cursor.close();
        return hasRows;
    }

    public Cursor getBuyerDetails() {
        final String quString = "select * from " + M_BUYER;
        return db1.rawQuery(quString, null);
    }

    public Cursor getAllCartItems() {
        final String quString = "select * from " + M_CART;
        return db1.rawQuery(quString, null);
    }

    public Cursor updateCartItem(int cartQty, int cartId, int productId) {
        // For example, cartQty 3, cartId 7 and productId 12 build "UPDATE M_CART set ItemQty = 3
        // where CartId = 7 and ProductId = 12".
        final String quString = "UPDATE " + M_CART + " set ItemQty = " + cartQty + " where CartId = " + cartId + " and ProductId = " + productId;
        return db1.rawQuery(quString, null);
    }

    public Cursor updateBuyerPassword(String newPassword, int buyerId) {
        // The password goes in as a bound argument, while buyerId is concatenated as an int.
        final String quString = "UPDATE " + M_BUYER + " set Password = ? where BuyerID = " + buyerId;
        return db1.rawQuery(quString, new String[]{newPassword});
    }

    public boolean deleteCartItem(int Id) {
        // Matches on ProductId alone, so that product is removed under every CartId. Returns true
        // if at least one row went.
        return db1.delete(M_CART, "ProductId=?", new String[]{Integer.toString(Id)}) > 0;
    }

    /*
    * Update Data in database
    */
    public long UpdateData(String tablename, ContentValues cv, String whereclm, String equlvalue) {
        // The clause is built as whereclm=equlvalue, so "CartId" and "7" give CartId=7, and text
        // values must arrive already quoted. Returns the number of rows updated.
        return db1.update(tablename, cv, whereclm + "=" + equlvalue, null);
    }


}
