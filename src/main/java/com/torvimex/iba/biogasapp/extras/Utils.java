/*
 * Static helpers shared by the app's screens: user-type and language constants, a font loaded from
 * assets, logging that runs only for a live context, a connectivity check with a dialog that leads
 * to Wi-Fi settings, a timestamp formatter and a transparent progress dialog. All network requests
 * go through one static Volley queue. That queue is created from the first context handed to
 * addStringRequest or addPostRequest. Each request is first given a single 30-second attempt with
 * no retries and tagged with its context before it is queued.
 */
package com.torvimex.iba.biogasapp.extras;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.torvimex.iba.biogasapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

    public static String USER_TYPE_AGENT= "agent";
    public static String USER_TYPE_DRIVER= "driver";

    public static String getUserTypeAgent(){return USER_TYPE_AGENT;}
    public static String getUserTypeDriver(){return USER_TYPE_DRIVER;}

    private static final String SALT_KEY="YOUR_SALT_KEY";

    public static String getSaltKey(){
        return SALT_KEY;
    }

    /**
     * Created lazily from whichever context comes with the first queued request, then reused for
     * every later request from any screen.
     */
    private static RequestQueue requestQueue = null;
    private static final boolean show_log=true;
    private static final String EN="en";
    private static final String HI="hi";

    public static String getEN(){return EN;}
    public static String getHI(){return HI;}

    private static Typeface HI_FONT;
    /**
     * Returns null until setTypeFace has been called at least once.
     */
    public static Typeface getHiFont(){
        return HI_FONT;
    }

    /**
     * Each call reloads "shruti.ttf" from the activity's assets and replaces the shared font.
     */
    public static void setTypeFace(Activity act){
        HI_FONT = Typeface.createFromAsset(act.getAssets(),"shruti.ttf");
    }

    // logs only while the context is still usable
    public static void errorLog(Activity mContext,String TAG, String message) {
        // A null context, or one whose resources are already gone, suppresses the log line.
        if(mContext!=null && mContext.getResources()!=null){
            if (show_log)
                Log.e(TAG, message);
        }
    }

    // logs only while the context is still usable
    public static void errorLog(Context mContext,String TAG, String message) {
        if(mContext!=null && mContext.getResources()!=null){
            if (show_log)
                Log.e(TAG, message);
        }
    }

    /**
     * Walks every network from getAllNetworkInfo and returns true at the first one in CONNECTED
     * state. It returns false when the service or the array is null, or when nothing is connected.
     */
    public static boolean isNetworkAvailable(Activity mContext)
    {
        ConnectivityManager connectivity =
                (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
        {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)

                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }

        }
        return false;
    }

    /**
     * A null request is silently ignored here, unlike in addPostRequest.
     */
    private static void addStringRequest(StringRequest stringRequest, Context mContext) {
        if (stringRequest!=null) {
            //setting socket timeout and no retries
            RetryPolicy policy =
                    new DefaultRetryPolicy(
                            socketTimeout,
                            0,
                            1.0f
                    );
            stringRequest.setRetryPolicy(policy);
            // Tagging with the context groups the request so the queue's cancelAll(tag) can drop
            // every request from that screen at once.
            stringRequest.setTag(mContext);
            if (requestQueue == null)
                requestQueue = Volley.newRequestQueue(mContext);

            requestQueue.add(stringRequest);
        }
    }

    /**
     * Milliseconds, used as DefaultRetryPolicy's initial timeout. With 0 retries and a backoff of
     * 1.0, a request gets exactly one 30 000 ms attempt before its error listener fires.
     */
    public static final int socketTimeout = 30000;//30 seconds

    /**
     * No null check here, so a null request throws NullPointerException at setRetryPolicy.
     */
    public static void addPostRequest(Context mContext, JsonRequest jsonObjectRequest) {
        //setting socket timeout and no retries
        RetryPolicy policy =
                new DefaultRetryPolicy(
                        socketTimeout,
                        0,
                        1.0f
                );
        jsonObjectRequest.setRetryPolicy(policy);
        jsonObjectRequest.setTag(mContext);
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(mContext);

        requestQueue.add(jsonObjectRequest);

    }



    public static void addStringRequestToQueue(StringRequest stringRequest, Context mContext) {
        addStringRequest(stringRequest, mContext);
    }

    /**
     * The dialog cannot be closed by Cancel while the device stays offline.
     */
    public static void showNetworkSettings(final Activity mContext){

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

        // Setting Dialog Title
        alertDialog.setTitle("Network settings");

        // Setting Dialog Message
        alertDialog.setMessage("No Internet Connection. Do you want to go to settings menu?");

        // On pressing Settings button
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                mContext.startActivity(intent);
            }
        });

        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancel checks connectivity again and, if no network is connected yet, opens a
                // fresh copy of this dialog, repeating until one is.
                if (!Utils.isNetworkAvailable(mContext)) {
                    showNetworkSettings(mContext);
                }
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    public static String getCurrentTimeStamp(){
        // The pattern gives abbreviated day and month names and a 12-hour clock with an AM/PM
        // marker, in the default locale and time zone.
        SimpleDateFormat sdfDate = new SimpleDateFormat("EEE, MMM d, yyyy hh:mm aaa");
        Date now = new Date();
        return sdfDate.format(now);
    }

    /**
     * Returns the dialog without showing it, so the caller calls show() and dismiss(). Back press
     * cancels it, outside touches do not, and the transparent window leaves only process_layout
     * visible.
     */
    public static Dialog processDialog(Context mContext){
        Dialog progressDialog= new Dialog(mContext);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.process_layout);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return progressDialog;
    }
}
