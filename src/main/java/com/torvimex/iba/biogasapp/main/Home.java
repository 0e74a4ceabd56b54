/*
 * Hosts the app's main screen: a full-screen activity with a toolbar title, a navigation drawer
 * and one content frame (R.id.frame) whose fragment is swapped through
 * FragmentExecutor.addFragment under a tag. Drawer taps set the title right away, then post a
 * delayed job that picks a fragment by index and hands it to subFragment; the init methods swap in
 * the home, buyer, seller and order fragments directly. The static TAG holds the last tag used.
 * onBackPressed reads the current fragment's tag to choose between closing the drawer, a two-press
 * exit, jumping to a parent screen or the default pop. On a first launch it starts the splash
 * screen before the rest of setup.
 */
package com.torvimex.iba.biogasapp.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.buyer.BuyerOrdersFragment;
import com.torvimex.iba.biogasapp.buyer.BuyerSellerHome;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.extras.FragmentExecutor;
import com.torvimex.iba.biogasapp.extras.SessionManager;
import com.torvimex.iba.biogasapp.fragments.TorvimexBasicsFragment;
import com.torvimex.iba.biogasapp.fragments.TorvimexMagzineFragment;
import com.torvimex.iba.biogasapp.fragments.HomeFragment;
import com.torvimex.iba.biogasapp.fragments.PDFViewFragment;
import com.torvimex.iba.biogasapp.fragments.SuccessStoryFragment;
import com.torvimex.iba.biogasapp.fragments.YouTubeVideosFragment;
import com.torvimex.iba.biogasapp.seller.SellerHomeFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class Home extends AppCompatActivity {


    /**
     * Set to the most recent Home in onCreate and handed out by getInstance; it stays null until a
     * Home has been created.
     */
    static Home homeScreenObj;

    FragmentTransaction fragmentTransaction;
    private Toolbar toolbar;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    /**
     * Tag of the fragment most recently placed in the frame; it is static, so every Home instance
     * shares it, and subFragment and the init methods overwrite it.
     */
    private static String TAG;
    /**
     * Tag the home fragment is added under, taken from the home string resource; onBackPressed
     * compares the current fragment's tag with it to start the double-press exit.
     */
    private static String HOME_TAG;
    /**
     * Menu item id marked checked at startup; it is saved to and restored from the instance state
     * under NAV_ITEM_ID.
     */
    int mNavItemId = 0;
    TextView toolbar_title;
    Activity mContext;
    Typeface regular;
    public SessionManager sessionManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.home_layout);

        mContext = this;
        regular = Constants.getRegularFont(mContext);

        HOME_TAG = getResources().getString(R.string.home);
        TAG = getResources().getString(R.string.home);
        homeScreenObj = this;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        navigationView = (NavigationView) findViewById(R.id.navigation_view);

        View headerView = navigationView.getHeaderView(0);

        ImageView profile_image = (ImageView) headerView.findViewById(R.id.profile_image);

        try {
            // Glide loads the circular logo into the drawer header; an exception is only printed
            // and setup continues.
            Glide.with(this)
                    .load(R.drawable.logo_circle)
                    .thumbnail(1.0f)
                    .crossFade()
                    .dontAnimate()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(profile_image);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Must run after navigationView is found, since it walks that view's menu.
        applyCustomFontToMenuItems();
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setTypeface(regular);
        sessionManager = new SessionManager(this);

        // The flag defaults to true when absent, so only a launch with no stored value goes to the
        // splash; the commit below stores false at once, so when the splash opens Home again this
        // check passes through.
        Boolean isFirstRun = getSharedPreferences("PREFERENCE", MODE_PRIVATE)
                .getBoolean("isFirstRun", true);
        if (isFirstRun) {
            //show start activity

            startActivity(new Intent(Home.this, SplashActivty.class));
            // finish() does not leave onCreate, so the remaining setup still runs for this
            // instance.
            finish();
        }
        getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit()
                .putBoolean("isFirstRun", false).commit();


        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                //Checking if the item is in checked state or not, if not make it in checked state
                fragmentTransaction = getSupportFragmentManager().beginTransaction();

                // Each known item below sets its own entry checked afterwards; only the default
                // branch keeps this toggled state.
                if (menuItem.isChecked()) menuItem.setChecked(false);
                else menuItem.setChecked(true);

                //Closing drawer on item click
                drawerLayout.closeDrawers();

                //Check to see which item was being clicked and perform appropriate action
                switch (menuItem.getItemId()) {
                    // Each case sets the title at once while inflateFragment swaps the fragment
                    // later; the indices are not in menu order, for example stories passes 6 and
                    // videos 5.
                    case R.id.homeClick:
                        setMyTitle(getResources().getString(R.string.home));
                        inflateFragment(0);
                        navigationView.getMenu().findItem(R.id.homeClick).setChecked(true);
                        return true;

                    case R.id.guideCLick:
                        setMyTitle(getResources().getString(R.string.bio_guide));
                        inflateFragment(1);
                        navigationView.getMenu().findItem(R.id.guideCLick).setChecked(true);
                        return true;

                    case R.id.farmerClick:
                        setMyTitle(getResources().getString(R.string.farmer));
                        inflateFragment(2);
                        navigationView.getMenu().findItem(R.id.farmerClick).setChecked(true);
                        return true;

                    case R.id.basicClick:
                        setMyTitle(getResources().getString(R.string.basic));
                        inflateFragment(3);
                        navigationView.getMenu().findItem(R.id.basicClick).setChecked(true);
                        return true;

                    case R.id.magzineClick:
                        setMyTitle(getResources().getString(R.string.torvimex_magazine));
                        inflateFragment(4);
                        navigationView.getMenu().findItem(R.id.magzineClick).setChecked(true);
                        return true;
                    case R.id.storiesClick:
                        setMyTitle(getResources().getString(R.string.success_story));
                        inflateFragment(6);
                        navigationView.getMenu().findItem(R.id.storiesClick).setChecked(true);
                        return true;
                    case R.id.videoClick:
                        setMyTitle(getResources().getString(R.string.video_tutorial));
                        inflateFragment(5);
                        navigationView.getMenu().findItem(R.id.videoClick).setChecked(true);
                        return true;

                    default:
                        // Unknown ids still return true, so the tapped item is still shown as
                        // selected.
                        Toast.makeText(getApplicationContext(), "Something went Wrong", Toast.LENGTH_SHORT).show();
                        return true;

                }
            }
        });
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);

        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer) {

            @Override
            public void onDrawerClosed(View drawerView) {
                // Code here will be triggered once the drawer closes as we dont want anything to happen so we leave this blank
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        drawerLayout.setDrawerListener(actionBarDrawerToggle);

        // syncState makes the toolbar's drawer icon match the drawer's current open or closed
        // state.
        actionBarDrawerToggle.syncState();

        if (savedInstanceState == null) {
            // On first time load, select the first item.
            mNavItemId = R.id.homeClick;

        } else {
            // On recreation the checked item comes back from the value onSaveInstanceState stored.
            mNavItemId = savedInstanceState.getInt(NAV_ITEM_ID);

        }
        navigationView.getMenu().findItem(mNavItemId).setChecked(true);

        // After a recreation the fragment manager has already restored the user's screen.
        if (savedInstanceState == null) initFirstFragmentByDefault();
    }

    /**
     * Applies the Constants font to each top-level menu item and to each item of its submenu, one
     * level deep; an absent or empty submenu is skipped.
     */
    private void applyCustomFontToMenuItems() {

        Menu m = navigationView.getMenu();
        for (int i = 0; i < m.size(); i++) {
            MenuItem mi = m.getItem(i);
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    Constants.applyFontToMenuItem(subMenuItem, mContext);
                }
            }
            Constants.applyFontToMenuItem(mi, mContext);
        }
    }


    /**
     * Lets other code reach the running Home, as onBackPressed does to call initBuyerHome; returns
     * null before the first onCreate.
     */
    public static Home getInstance() {
        return homeScreenObj;
    }


    /**
     * Delay in milliseconds before the fragment swap for a drawer selection runs.
     */
    private static final int INFLATE_DELAY_MS = 275;
    /**
     * Static, so all Home instances share one queue, and clearing it in inflateFragment cancels a
     * pending swap posted by any of them.
     */
    private static Handler mInflateHandler = new Handler();

    /**
     * Maps an index to a fragment and tag: 0 home, 1 and 2 a PDFViewFragment whose fileName
     * argument is TorvimexGuide or Farmer, 3 basics, 4 magazine, 5 videos, 6 success stories; any
     * other index does nothing. The work runs 275 ms after the call, and exceptions are printed,
     * not thrown.
     */
    private void inflateFragment(final int i) {
        final Runnable mRunnableJob = new Runnable() {

            // Fields of the runnable that the two PDF cases reuse to build the argument bundle and
            // the fragment.
            Bundle bundle;
            PDFViewFragment fragment;

            @Override
            public void run() {
                try {
                    switch (i) {

                        case 0:
                            subFragment(new HomeFragment(), getResources().getString(R.string.home));
                            break;

                        case 1:
                            bundle = new Bundle();
                            bundle.putString("fileName", "TorvimexGuide");
                            fragment = new PDFViewFragment();
                            fragment.setArguments(bundle);
                            subFragment(fragment, "TorvimexGuide");
                            break;

                        case 2:
                            bundle = new Bundle();
                            bundle.putString("fileName", "Farmer");
                            fragment = new PDFViewFragment();
                            fragment.setArguments(bundle);
                            subFragment(fragment, "Farmer");
                            break;

                        case 3:
                            subFragment(new TorvimexBasicsFragment(), "Torvimex Basics");
                            break;

                        case 4:
                            subFragment(new TorvimexMagzineFragment(), "Torvimex Magazine");
                            break;

                        case 5:
                            subFragment(new YouTubeVideosFragment(), "Video Tutorial");
                            break;
                        case 6:

                            subFragment(new SuccessStoryFragment(), "Success Story");
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // A swap still pending from an earlier tap is dropped, so only the last item opens.
        mInflateHandler.removeCallbacksAndMessages(null);
        mInflateHandler.postDelayed(mRunnableJob, INFLATE_DELAY_MS);
    }

    /**
     * Closes the drawer if it is still open, stores Title as the static TAG and adds the fragment
     * to the frame under that tag, so onBackPressed later sees Title as the current fragment's
     * tag.
     */
    public void subFragment(Fragment fragment, String Title) {
        try {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            }
            TAG = Title;
            FragmentExecutor.addFragment(getSupportFragmentManager(), R.id.frame, fragment, TAG);
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }


    /**
     * Resets the frame to a new HomeFragment tagged with the home string, the same value as
     * HOME_TAG, so the next Back press on it goes into the double-press exit.
     */
    public void initFirstFragmentByDefault() {

        navigationView.getMenu().findItem(mNavItemId).setChecked(true);
        TAG = getResources().getString(R.string.home);
        HomeFragment fragment = new HomeFragment();
        FragmentExecutor.addFragment(getSupportFragmentManager(), R.id.frame, fragment, TAG);
        setMyTitle(TAG);
    }

    /**
     * Adds a BuyerSellerHome under Title and shows Title; onBackPressed treats a tag of BuyerHome,
     * in any letter case, as a screen whose parent is home.
     */
    public void initBuyerHome(String Title) {

        TAG = Title;
        BuyerSellerHome fragment = new BuyerSellerHome();
        FragmentExecutor.addFragment(getSupportFragmentManager(), R.id.frame, fragment, TAG);
        setMyTitle(TAG);

    }

    public void initSellerHome(String Title) {

        TAG = Title;
        SellerHomeFragment fragment = new SellerHomeFragment();
        FragmentExecutor.addFragment(getSupportFragmentManager(), R.id.frame, fragment, TAG);
        setMyTitle(TAG);

    }

    /**
     * With the tag BuyerOrder, Back from this fragment returns to the buyer home through
     * initBuyerHome.
     */
    public void initBuyerOrders(String Title) {

        TAG = Title;
        BuyerOrdersFragment fragment = new BuyerOrdersFragment();
        FragmentExecutor.addFragment(getSupportFragmentManager(), R.id.frame, fragment, TAG);
        setMyTitle(TAG);

    }

    private static final String NAV_ITEM_ID = "navItemId";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the checked item id so onCreate can restore it after recreation.
        outState.putInt(NAV_ITEM_ID, mNavItemId);
    }


    public void setMyTitle(String Title) {

        toolbar_title.setText(Title);
    }

    /**
     * Counts Back presses while the home fragment is shown; it is reset to 0 two seconds after the
     * first press.
     */
    int counter = 0;

    @Override
    public void onBackPressed() {

        try {
            // Decisions go by the tag of the fragment now in the frame; with no fragment there the
            // activity finishes.
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.frame);
            if (f != null) {
                String tag = f.getTag().toString();
                // An open drawer is closed first, whatever fragment is shown.
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);

                } else if (HOME_TAG.equals(tag)) {
                    // Trace: the first press makes counter 1, shows the toast and posts a reset
                    // 2000 ms later; a second press within that time makes it 2 and finishes;
                    // after the reset the next press counts as the first again.
                    counter++;

                    if (counter <= 1) {
                        Toast t = Constants.getCustomToast(mContext, "Press Again To Exit", Gravity.BOTTOM);
                        if (t != null) {
                            t.show();
                        }
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                counter = 0;
                            }
                        }, 2000);
                    } else if (counter >= 2) {
                        finish();
                    }
                } else if (tag.equalsIgnoreCase("BuyerHome") || tag.equalsIgnoreCase("SellerHome")) {

                    // The buyer and seller homes go straight back to the home fragment.
                    initFirstFragmentByDefault();
                } else if (tag.equalsIgnoreCase("BuyerOrder")) {

                    getInstance().initBuyerHome("BuyerHome");

                } else {
                    // Any other fragment gets the default Back handling; if exactly one back stack
                    // entry remains afterwards, the title and checked item are set back to home.
                    super.onBackPressed();
                    if(getSupportFragmentManager().getBackStackEntryCount() == 1){
                        setMyTitle(getResources().getString(R.string.home));
                        navigationView.getMenu().findItem(R.id.homeClick).setChecked(true);
                    }
                }


            } else {
                finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Main-thread handler used to post the two-second counter reset.
     */
    Handler handler = new Handler();

    ProgressDialog progress;

    /**
     * Creates the loading dialog once and reuses it on later calls; a touch outside it does not
     * cancel it.
     */
    private void showProgress() {

        if (progress == null) {
            progress = new ProgressDialog(mContext);
            progress.setMessage("Loading...");
            progress.setCanceledOnTouchOutside(false);
            progress.show();
        } else {
            progress.show();
        }

    }

    private void dismissProgress() {

        // Dismisses only when the activity is not destroyed and the dialog exists and is showing,
        // so a call with no dialog does nothing.
        if (!isDestroyed() && progress != null && progress.isShowing())
            progress.dismiss();
    }

}
