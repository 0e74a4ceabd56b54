package com.torvimex.iba.biogasapp.extras;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.torvimex.iba.biogasapp.Database.DataManipulate;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.model.BuyerDTO;
import com.torvimex.iba.biogasapp.model.CartDto;
import com.torvimex.iba.biogasapp.model.SellerDTO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers for the screens: the font, toasts, the string preferences that hold the seller,
 * the buyer and cart kept in the local database, date formatting, and the helpers that clear the
 * back stack of R.id.frame and let Home show a start screen again.
 */
public class Constants {

    /**
     * Preference keys. A non-empty SELLER_ID means a seller is logged in; SELLER_PREF holds the
     * seller serialized with ObjectSerializer.
     */
    public static final String SELLER_ID = "SELLER_ID";
    public static final String SELLER_PREF = "SELLER_PREF";

    /**
     * All string preferences live in this one file, apart from Home's "PREFERENCE" file, so
     * clearPrefrence does not reset the first-run flag.
     */
    private static final String PREF_NAME = "TORVIMEX_PREF";

    /**
     * Server dates come as ISO local date-times, with or without fractions of a second, or as a
     * plain date.
     */
    private static final String[] SERVER_DATE_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd"
    };

    /**
     * The app's regular font: the system sans-serif, which FONT_FAMILY names for spans.
     */
    private static final String FONT_FAMILY = "sans-serif";

    public static Typeface getRegularFont(Context mContext) {
        return Typeface.create(FONT_FAMILY, Typeface.NORMAL);
    }

    public static void applyFontToMenuItem(MenuItem mi, Activity mContext) {
        SpannableString title = new SpannableString(mi.getTitle());
        title.setSpan(new TypefaceSpan(FONT_FAMILY), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(title);
    }

    /**
     * Not shown here; the caller calls show().
     */
    public static Toast getCustomToast(Context mContext, String message, int gravity) {
        Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        return toast;
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static void hideSoftKeyboard(View view, Activity mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // ---- string preferences ----

    /**
     * Returns "" when the key is not set.
     */
    public static String getPrefrence(Context mContext, String key) {
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return pref.getString(key, "");
    }

    public static void setPrefrence(Context mContext, String key, String value) {
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        pref.edit().putString(key, value).commit();
    }

    /**
     * Removes every key of the file (seller logout).
     */
    public static void clearPrefrence(Context mContext) {
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        pref.edit().clear().commit();
    }

    // ---- seller (preferences) ----

    /**
     * The logged-in seller's id as text, "" when no seller is logged in.
     */
    public static String getSellerUserId(Context mContext) {
        return getPrefrence(mContext, SELLER_ID);
    }

    public static SellerDTO getUserSellerDetails(Context mContext) {
        return SellerDTO.getInstance().getSellerDetails(mContext);
    }

    // ---- buyer and offline cart (local database) ----

    /**
     * The buyer of the M_BUYER row, or null when no buyer is logged in.
     */
    public static BuyerDTO getUserBuyerDetails(DataManipulate dm) {
        BuyerDTO buyer = null;
        Cursor cursor = dm.getBuyerDetails();
        if (cursor.moveToFirst()) {
            buyer = new BuyerDTO(
                    cursor.getInt(cursor.getColumnIndex("BuyerID")),
                    cursor.getString(cursor.getColumnIndex("Name")),
                    cursor.getString(cursor.getColumnIndex("PhoneNumber")),
                    cursor.getString(cursor.getColumnIndex("Email")),
                    cursor.getString(cursor.getColumnIndex("CompanyName")),
                    cursor.getString(cursor.getColumnIndex("GST")),
                    cursor.getString(cursor.getColumnIndex("Address")),
                    cursor.getString(cursor.getColumnIndex("Password")));
        }
        cursor.close();
        return buyer;
    }

    /**
     * The BuyerID of the M_BUYER row as text, or null when no buyer is logged in.
     */
    public static String getUserId(DataManipulate dm) {
        BuyerDTO buyer = getUserBuyerDetails(dm);
        return buyer == null ? null : String.valueOf(buyer.getBuyerID());
    }

    /**
     * The rows of M_CART (the cart kept while no buyer is logged in); empty, never null.
     */
    public static ArrayList<CartDto> getCartItemList(DataManipulate dm) {
        ArrayList<CartDto> list = new ArrayList<>();
        Cursor cursor = dm.getAllCartItems();
        while (cursor.moveToNext()) {
            int priceIndex = cursor.getColumnIndex("Price");
            list.add(new CartDto(
                    cursor.getInt(cursor.getColumnIndex("CartId")),
                    cursor.getInt(cursor.getColumnIndex("ProductId")),
                    cursor.isNull(priceIndex) ? null : cursor.getDouble(priceIndex),
                    cursor.getString(cursor.getColumnIndex("ProductName")),
                    cursor.getInt(cursor.getColumnIndex("ItemQty")),
                    cursor.getString(cursor.getColumnIndex("Image")),
                    cursor.getInt(cursor.getColumnIndex("SellerId"))));
        }
        cursor.close();
        return list;
    }

    // ---- dates ----

    /**
     * Reformats a server date (e.g. "2026-12-17T10:30:00") with outPattern. A date that does not
     * parse is returned unchanged.
     */
    public static String getDateFormat(String serverDate, String outPattern) {
        if (serverDate == null) {
            return null;
        }
        for (String pattern : SERVER_DATE_PATTERNS) {
            try {
                SimpleDateFormat in = new SimpleDateFormat(pattern, Locale.US);
                in.setLenient(false);
                Date date = in.parse(serverDate);
                return new SimpleDateFormat(outPattern, Locale.getDefault()).format(date);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return serverDate;
    }

    /**
     * Formats a YouTube publishedAt value (ISO-8601 in UTC, e.g. "2026-01-05T10:00:00Z") as
     * "05 Jan 2026" in local time. A value that does not parse is returned unchanged.
     */
    public static String getYouTubeDate(String publishedAt) {
        if (publishedAt == null) {
            return null;
        }
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSSX", "yyyy-MM-dd'T'HH:mm:ssX"};
        for (String pattern : patterns) {
            try {
                SimpleDateFormat in = new SimpleDateFormat(pattern, Locale.US);
                in.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = in.parse(publishedAt);
                return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(date);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return publishedAt;
    }

    // ---- navigation ----

    /**
     * Pops every entry of the back stack, so that the screen shown next is the only one on it.
     */
    private static void clearBackStack(FragmentActivity mContext) {
        mContext.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Clears the back stack and shows Home's first screen.
     */
    public static void finishAllFragments(FragmentActivity mContext) {
        clearBackStack(mContext);
        Home.getInstance().initFirstFragmentByDefault();
    }

    /**
     * Clears the back stack and shows the buyer home ("BuyerHome") or the seller home
     * ("SellerHome"); Home's back handling matches these tags.
     */
    public static void finishAllFragmentsLaunchBuyerSeller(FragmentActivity mContext, String tag) {
        clearBackStack(mContext);
        if ("SellerHome".equalsIgnoreCase(tag)) {
            Home.getInstance().initSellerHome(tag);
        } else {
            Home.getInstance().initBuyerHome(tag);
        }
    }

    /**
     * Clears the back stack and shows the buyer's orders under the tag "BuyerOrder".
     */
    public static void finishAllFragmentsLaunchBuyerOrder(FragmentActivity mContext) {
        clearBackStack(mContext);
        Home.getInstance().initBuyerOrders("BuyerOrder");
    }
}
