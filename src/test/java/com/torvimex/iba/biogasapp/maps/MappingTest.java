/*
 * Exercises the mapping screens from Home's tile: the gate that needs GPS on and the fine-location
 * permission granted, the plant and substrate forms with their field checks and failure toasts,
 * the View Resources map with its markers, legend filters and region label, and the detail screen
 * opened from a marker's info window. The tests share private helpers that act as a user does and
 * then wait, with idle or waitFor, until progress dialogs close and replies are posted. Server
 * replies are changed per test with StandInServer.breakPath, and Android services are shaped
 * through Robolectric shadows, including a Geocoder shadow that records the calling thread.
 * Markers are compared as text built from one icon pixel's colour, the position, the title and the
 * snippet.
 */
package com.torvimex.iba.biogasapp.maps;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.fragments.DisplayMapFragment;
import com.torvimex.iba.biogasapp.fragments.HomeFragment;
import com.torvimex.iba.biogasapp.fragments.MappingFragment;
import com.torvimex.iba.biogasapp.fragments.MappingTabFragment;
import com.torvimex.iba.biogasapp.main.Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.torvimex.iba.biogasapp.AppTestSupport.idle;
import static com.torvimex.iba.biogasapp.AppTestSupport.startHome;
import static com.torvimex.iba.biogasapp.AppTestSupport.title;
import static com.torvimex.iba.biogasapp.AppTestSupport.top;
import static com.torvimex.iba.biogasapp.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mapping screens, run from Home's mapping tile: the location gate, the two forms, the map and a record's details. */
@RunWith(RobolectricTestRunner.class)
public class MappingTest {

    /**
     * Error and toast texts the screens must show, compared exactly.
     */
    private static final String BLANK = "Field cannot be left blank.";
    private static final String BAD_EMAIL = "enter a valid email address";
    private static final String NO_LOCATION = "Please add your location";
    private static final String BAD_QUANTITY = "enter a valid quantity";
    private static final String SERVER_PROBLEM = "Server Problem";

    // ---- user flows ----

    @Test
    public void mappingEntryAsksForLocationThenOpensAddAndView() {
        Home home = startHome();
        // GPS is turned off before the tile is clicked, because the click is when the gate checks
        // it.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        openMapping(home);
        assertEquals("Torvimex Mapping", title(home));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        // The user closes the settings dialog with location still off: back to Home, no second dialog.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        idle();
        assertTrue(top(home) instanceof HomeFragment);
        assertNull(shadowOf(home).getNextStartedActivity());

        // With GPS on but the permission not yet granted, the same tile now leads to a
        // fine-location request with the fragment's request code.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        openMapping(home);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        assertEquals(MappingFragment.MY_PERMISSIONS_REQUEST_LOCATION, request.requestCode);

        // Granting changes the permission state only, and the Add and View links then work without
        // further prompts.
        grantLocation();
        click(home, R.id.textViewAddTorvimexMapping);
        assertTrue(top(home) instanceof MappingTabFragment);
        assertEquals("Add Resources", title(home));
        // Back from the tabs restores the mapping screen's title.
        home.onBackPressed();
        idle();
        assertEquals("Torvimex Mapping", title(home));
        click(home, R.id.textViewViewTorvimexMapping);
        assertTrue(top(home) instanceof DisplayMapFragment);
        assertEquals("View Resources", title(home));
    }

    @Test
    public void registerPlantStoresItAndClearsTheForm() {
        Home home = openAddResources();
        View form = tab(home, PlantTab.class);
        enter(form, R.id.quantityEditText, "750");
        enter(form, R.id.typeEditText, "Cow dung");
        enter(form, R.id.plantEditText, "Nagpur dairy plant");
        enter(form, R.id.companyEditText, "Vidarbha Biogas");
        enter(form, R.id.nameEditText, "Meena Joshi");
        enter(form, R.id.contactEditText, "meena@example.com");
        // pick answers the place picker with these coordinates; they are shown as given and the
        // button is relabelled Change Location.
        pick(home, form, 21.1458, 79.0882);
        assertEquals("21.1458", text(form, R.id.latitudeTextView));
        assertEquals("79.0882", text(form, R.id.longitudeTextView));
        assertEquals("Change Location", text(form, R.id.buttonAddLocation));

        // send returns only after the progress dialog has closed, so the toast and the cleared
        // fields can be checked right after.
        send(form);
        assertEquals("Data sent successfully", ShadowToast.getTextOfLatestToast());
        // All eight views must be emptied, the coordinate labels included, and the button must
        // return to ADD LOCATION.
        for (int id : new int[]{R.id.quantityEditText, R.id.typeEditText, R.id.plantEditText, R.id.companyEditText,
                R.id.nameEditText, R.id.contactEditText, R.id.latitudeTextView, R.id.longitudeTextView}) {
            assertEquals("", text(form, id));
        }
        assertEquals("ADD LOCATION", text(form, R.id.buttonAddLocation));

        home.onBackPressed();
        // View Resources downloads the records again, and the new plant must be a green marker;
        // plant titles carry two spaces before the colon and substrate titles one, so the strings
        // must match exactly.
        assertTrue(describeMarkers(openViewResources(home)).contains(
                "green 21.1458,79.0882 Type  :   Nagpur dairy plant / Quantity(kg) : 750.0"));
    }

    @Test
    public void registerSubstrateStoresItAndClearsTheForm() {
        Home home = openAddResources();
        View form = tab(home, SubstrateTab.class);
        enter(form, R.id.quantityEditText, "80.5");
        enter(form, R.id.typeEditText, "Rice straw");
        enter(form, R.id.nameEditText, "Arun Desai");
        enter(form, R.id.contactEditText, "arun@example.com");
        pick(home, form, 15.2993, 74.124);
        assertEquals("15.2993", text(form, R.id.latitudeTextView));

        send(form);
        assertEquals("Data sent successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(form, R.id.quantityEditText));
        assertEquals("", text(form, R.id.latitudeTextView));

        home.onBackPressed();
        assertTrue(describeMarkers(openViewResources(home)).contains(
                "violet 15.2993,74.124 Type :   Rice straw / Quantity(kg) : 80.5"));
    }

    @Test
    public void formsRefuseABadQuantityAndSayWhenTheSendFails() {
        Home home = openAddResources();
        // Both send paths are broken before either form sends, and they stay broken for the whole
        // loop.
        StandInServer.breakPath("/map/CreateNewPlant", "Service unavailable");
        StandInServer.breakPath("/map/CreateSubstate", "");
        for (View form : new View[]{tab(home, PlantTab.class), tab(home, SubstrateTab.class)}) {
            // A lone "." gets past the blank check but is no valid quantity, so the quantity field
            // carries the error.
            fill(home, form, ".");
            send(form);
            assertEquals(BAD_QUANTITY, error(form, R.id.quantityEditText));
            // Too large for a double: nothing can be sent.
            enter(form, R.id.quantityEditText, new String(new char[400]).replace('\0', '9'));
            // Clears earlier toasts so the assertion can only see a toast raised by this send.
            ShadowToast.reset();
            send(form);
            assertEquals(SERVER_PROBLEM, ShadowToast.getTextOfLatestToast());
            // The server answers garbage (plant) or status 500 (substrate): the form keeps its input.
            enter(form, R.id.quantityEditText, "750");
            ShadowToast.reset();
            send(form);
            assertEquals(SERVER_PROBLEM, ShadowToast.getTextOfLatestToast());
            // After a failed send the quantity field must still hold what was typed.
            assertEquals("750", text(form, R.id.quantityEditText));
        }
    }

    @Test
    public void leavingAddResourcesWhileAFormSendsIsSafe() throws InterruptedException {
        Home home = startHome();
        grantLocation();
        openMapping(home);
        // Each round reopens Add Resources, since the previous round backed out of it.
        for (Class<? extends Fragment> kind : Arrays.asList(PlantTab.class, SubstrateTab.class)) {
            click(home, R.id.textViewAddTorvimexMapping);
            View form = tab(home, kind);
            fill(home, form, "750");
            // The button is clicked directly rather than through send(), so nothing waits for the
            // progress dialog to close.
            form.findViewById(R.id.buttonSend).performClick();
            // Back closes the progress dialog, a second back leaves Add Resources; then the reply comes.
            ShadowDialog.getLatestDialog().cancel();
            home.onBackPressed();
            // Sends run one by one: once a task queued behind this one runs, its reply is posted.
            CountDownLatch sent = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(sent::countDown);
            // await returns false once 10 s pass without the latch falling, which fails the
            // assertion.
            assertTrue(sent.await(10, TimeUnit.SECONDS));
            // idle runs the posted reply after the tab has been left, and MappingFragment must
            // still be on top.
            idle();
            assertTrue(top(home) instanceof MappingFragment);
        }
    }

    @Test
    public void viewResourcesShowsEachRecordOnceAroundTheUser() {
        // The fix is set before the map opens, so both the camera target and the region label use
        // it.
        setLastKnownLocation(19.076, 72.8777);
        Home home = startHome();
        grantLocation();
        openMapping(home);
        GoogleMap map = openViewResources(home);
        // The whole list is compared, so a record drawn twice by the two downloads would fail it;
        // substrates come before the plant.
        assertEquals(Arrays.asList(
                "violet 19.076,72.8777 Type :   Food waste / Quantity(kg) : 1200.0",
                "violet 18.5204,73.8567 Type :   Press mud / Quantity(kg) : 300.0",
                "green 19.9975,73.7898 Type  :   Community plant / Quantity(kg) : 500.0"), describeMarkers(map));
        // A delta of 0 requires the camera to sit exactly on the fix.
        assertEquals(19.076, map.getCameraPosition().target.latitude, 0);
        assertEquals(72.8777, map.getCameraPosition().target.longitude, 0);
        // 19.076, 72.8777 falls in the Mumbai band, which gives Near Mumbai.
        assertEquals("Near Mumbai", text(top(home).getView(), R.id.location));
    }

    @Test
    public void infoWindowOpensPlantDetailsAndContactWritesToGmail() {
        Home home = startHome();
        grantLocation();
        openMapping(home);
        GoogleMap map = openViewResources(home);
        Marker plant = markerOf(map, PlantMap.class);
        // After the marker and then its info window are clicked, the next started activity must be
        // the detail screen for a plant.
        map.clickMarker(plant);
        map.clickInfoWindow(plant);
        Intent detailIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(MappingDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        assertEquals("plant", detailIntent.getStringExtra("type"));

        // Registers a compose activity with an ACTION_SEND filter for message/rfc822 in the
        // package the contact button targets; without it the button only toasts, as the substrate
        // test shows.
        ComponentName gmail = new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(gmail);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            send.addDataType("message/rfc822");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(gmail, send);

        // The detail screen is built from the captured intent, so it receives the record's extras.
        MappingDetailActivity detail = Robolectric.buildActivity(MappingDetailActivity.class, detailIntent).setup().get();
        View screen = detail.findViewById(android.R.id.content);
        assertEquals("500.0", text(screen, R.id.quantityOutputTextView));
        assertEquals("Cow dung", text(screen, R.id.typeOutputTextView));
        assertEquals("Community plant", text(screen, R.id.plantOutputTextView));
        assertEquals("Green Gas Organics", text(screen, R.id.companyOutputTextView));
        assertEquals("Ravi Kumar", text(screen, R.id.nameOutputTextView));
        assertEquals("seller@example.com", text(screen, R.id.contactOutputTextView));
        detail.findViewById(R.id.contactButton).performClick();
        // The mail intent must target that package and carry the record's contact as recipient and
        // a fixed subject.
        Intent mail = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("com.google.android.gm", mail.getPackage());
        assertArrayEquals(new String[]{"seller@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Touchbase : Torvimex", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    // ---- rules ----

    @Test
    public void mappingEntryExplainsThePermissionAndCancelReturnsHome() {
        Home home = startHome();
        // With a rationale required, opening mapping first shows an explanation dialog instead of
        // the system request.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        openMapping(home);
        Dialog explanation = ShadowDialog.getLatestDialog();
        assertEquals("Grant Location permission", text(explanation.getWindow().getDecorView(), android.R.id.message));
        ((android.support.v7.app.AlertDialog) explanation).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(top(home) instanceof HomeFragment);
    }

    @Test
    public void formsCheckTheirFieldsInOrder() {
        Home home = openAddResources();
        // The plant form checks five fields and the substrate form three; checkInOrder then tests
        // the contact field and the location itself.
        checkInOrder(home, tab(home, PlantTab.class), new int[]{R.id.quantityEditText, R.id.typeEditText,
                R.id.plantEditText, R.id.companyEditText, R.id.nameEditText});
        checkInOrder(home, tab(home, SubstrateTab.class), new int[]{R.id.quantityEditText, R.id.typeEditText,
                R.id.nameEditText});
    }

    @Test
    public void regionLabelFollowsTheBands() {
        Home home = startHome();
        grantLocation();
        openMapping(home);
        // No fix: the fallback point near Mumbai.
        assertEquals("Near Mumbai", regionAt(home, null));
        // Latitude 18.5204 is below 20 and longitude 73.8567 is east of 73, giving West of Mumbai.
        assertEquals("West of Mumbai", regionAt(home, new double[]{18.5204, 73.8567}));
        // 28.6139, 77.209 lies in the Delhi/Haryana band.
        assertEquals("Delhi/Haryana", regionAt(home, new double[]{28.6139, 77.209}));
        // 12.9716, 77.5946 fits none of the named bands.
        assertEquals("Rest of India", regionAt(home, new double[]{12.9716, 77.5946}));
        // Bounds are strict: latitude 20 is outside the Mumbai band and east of 73 is needed for the next.
        assertEquals("Rest of India", regionAt(home, new double[]{20.0, 72.5}));
    }

    @Test
    public void legendSwatchesShowOneKindOnly() {
        Home home = startHome();
        grantLocation();
        openMapping(home);
        GoogleMap map = openViewResources(home);
        // The substrate swatch must leave only the two violet markers, and the plant swatch only
        // the green one.
        top(home).getView().findViewById(R.id.substrateColorView).performClick();
        assertEquals(Arrays.asList(
                "violet 19.076,72.8777 Type :   Food waste / Quantity(kg) : 1200.0",
                "violet 18.5204,73.8567 Type :   Press mud / Quantity(kg) : 300.0"), describeMarkers(map));
        top(home).getView().findViewById(R.id.plantColorView).performClick();
        assertEquals(Arrays.asList(
                "green 19.9975,73.7898 Type  :   Community plant / Quantity(kg) : 500.0"), describeMarkers(map));

        // Opened offline, the map downloads nothing and a swatch tap draws nothing.
        home.onBackPressed();
        idle();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network fails the connectivity check, and it stays offline for the rest of
        // this test.
        shadowOf(cm).setActiveNetworkInfo(null);
        map = openViewResources(home);
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        top(home).getView().findViewById(R.id.substrateColorView).performClick();
        top(home).getView().findViewById(R.id.plantColorView).performClick();
        // Neither swatch may draw a marker while nothing has been downloaded.
        assertTrue(describeMarkers(map).isEmpty());
    }

    @Test
    public void mapRecordWithANonNumericValueSaysServerProblem() {
        Home home = startHome();
        grantLocation();
        openMapping(home);
        // The record's coordinates and quantity are empty strings, which cannot be read as
        // numbers; the map must toast and draw no marker.
        StandInServer.breakPath("/map/GetPlantSubstate",
                "{\"hello\":[{\"Type\":\"Cow dung\",\"longitude\":\"\",\"Latitude\":\"\",\"QtyInkG\":\"\"}]}");
        GoogleMap map = openViewResources(home);
        assertEquals(SERVER_PROBLEM, ShadowToast.getTextOfLatestToast());
        assertTrue(describeMarkers(map).isEmpty());
    }

    @Test
    @Config(shadows = OneAddressGeocoder.class)
    public void cameraAddressIsLookedUpOffTheUiThread() {
        // The flag is reset before any lookup, so it reflects only this test's calls.
        OneAddressGeocoder.onMainThread = false;
        OneAddressGeocoder.address = address("Gateway of India, Mumbai", "India");
        setLastKnownLocation(19.076, 72.8777);
        Home home = startHome();
        grantLocation();
        openMapping(home);
        openViewResources(home);
        // The toast joins the address line and the country with two spaces.
        assertEquals("Gateway of India, Mumbai  India", ShadowToast.getTextOfLatestToast());
        // False means no lookup ran on the main looper.
        assertFalse(OneAddressGeocoder.onMainThread);

        // Over the sea the address has no country: nothing to show, and the map still draws.
        OneAddressGeocoder.address = address("Arabian Sea", null);
        home.onBackPressed();
        idle();
        // With no country the address toast is skipped, yet all three markers must still be drawn.
        assertEquals(3, describeMarkers(openViewResources(home)).size());
    }

    @Test
    public void substrateDetailsHidePlantRowsAndSayWhenGmailIsMissing() {
        Home home = startHome();
        grantLocation();
        openMapping(home);
        GoogleMap map = openViewResources(home);
        // The substrate marker is found by its tag class, and its info window leads to a detail
        // screen of type "substrate".
        map.clickInfoWindow(markerOf(map, SubstrateMap.class));
        Intent detailIntent = shadowOf(home).getNextStartedActivity();
        assertEquals("substrate", detailIntent.getStringExtra("type"));
        MappingDetailActivity detail = Robolectric.buildActivity(MappingDetailActivity.class, detailIntent).setup().get();
        assertEquals("Food waste", ((TextView) detail.findViewById(R.id.typeOutputTextView)).getText().toString());
        assertEquals("buyer@example.com", ((TextView) detail.findViewById(R.id.contactOutputTextView)).getText().toString());
        // The plant and company rows are hidden for a substrate.
        assertEquals(View.GONE, detail.findViewById(R.id.plantOutputLayout).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.companyOutputLayout).getVisibility());
        detail.findViewById(R.id.contactButton).performClick();
        // No compose activity is registered in this test, so the contact button must toast and
        // start nothing.
        assertEquals("Gmail App is not installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    // ---- helpers ----

    /** Sends with each field empty in turn (the earlier ones filled), then a bad and a good e-mail, then offline. */
    private static void checkInOrder(Home home, View form, int[] fields) {
        // Each round sends with fields[i] empty and every earlier field filled, so only fields[i]
        // may carry the blank error and the previous field's error must be gone.
        for (int i = 0; i < fields.length; i++) {
            send(form);
            assertEquals(BLANK, error(form, fields[i]));
            if (i > 0) {
                assertNull(error(form, fields[i - 1]));
            }
            // The quantity gets "12" because it must be numeric; the other fields accept any text.
            enter(form, fields[i], fields[i] == R.id.quantityEditText ? "12" : "x");
        }
        send(form);
        assertEquals(BAD_EMAIL, error(form, R.id.contactEditText));
        // A domain without a dot is still rejected as an e-mail address.
        enter(form, R.id.contactEditText, "someone@example");
        send(form);
        assertEquals(BAD_EMAIL, error(form, R.id.contactEditText));
        enter(form, R.id.contactEditText, "someone@example.com");
        send(form);
        assertNull(error(form, R.id.contactEditText));
        // Once the e-mail is valid, the missing location is reported by toast rather than by a
        // field error.
        assertEquals(NO_LOCATION, ShadowToast.getTextOfLatestToast());
        pick(home, form, 19.0, 73.0);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so it can be restored after the single offline send.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        send(form);
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online);
    }

    /** Fills every field the form has, the quantity as given, and picks a place. */
    private static void fill(Home home, View form, String quantity) {
        enter(form, R.id.quantityEditText, quantity);
        for (int id : new int[]{R.id.typeEditText, R.id.plantEditText, R.id.companyEditText, R.id.nameEditText}) {
            // Fields a form lacks are skipped; the substrate form has no plant or company field,
            // so findViewById returns null there.
            if (form.findViewById(id) != null) {
                enter(form, id, "x");
            }
        }
        enter(form, R.id.contactEditText, "someone@example.com");
        pick(home, form, 19.0, 73.0);
    }

    private static String regionAt(Home home, double[] fix) {
        // A null fix clears the last known location, which makes the screen fall back to the point
        // near Mumbai.
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix == null ? null : location(fix[0], fix[1]));
        openViewResources(home);
        String region = text(top(home).getView(), R.id.location);
        // Backing out after reading leaves the mapping screen on top for the next call.
        home.onBackPressed();
        idle();
        return region;
    }

    private static Home openAddResources() {
        Home home = startHome();
        // The permission is granted before the tile is clicked, so no request blocks the Add and
        // View links.
        grantLocation();
        openMapping(home);
        click(home, R.id.textViewAddTorvimexMapping);
        return home;
    }

    private static void openMapping(Home home) {
        home.findViewById(R.id.mappingLayout).performClick();
        // Idles 300 ms, past the tiles' delayed swap, before the mapping screen is checked.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        assertTrue(top(home) instanceof MappingFragment);
    }

    /** Opens View Resources from the mapping screen and waits for both downloads. */
    private static GoogleMap openViewResources(Home home) {
        click(home, R.id.textViewViewTorvimexMapping);
        // Polls until no shown dialog is still showing, which means both downloads' progress
        // dialogs have closed.
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing()) {
                    return false;
                }
            }
            return true;
        });
        // The one-element array lets the anonymous callback pass the map out of the callback.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) top(home).getChildFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        map[0] = googleMap;
                    }
                });
        // idle delivers the map callback; without it map[0] could still be null when returned.
        idle();
        return map[0];
    }

    /** Each marker as its colour, position, title and snippet. */
    private static List<String> describeMarkers(GoogleMap map) {
        List<String> out = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            // Reads the icon pixel at (21, 15); 0xff993399 is reported as violet and 0xff1aff1a as
            // green, and any other colour appears as hex so a failing comparison shows it.
            int pixel = m.getOptions().getIcon().getBitmap().getPixel(21, 15);
            String colour = pixel == 0xff993399 ? "violet" : pixel == 0xff1aff1a ? "green" : Integer.toHexString(pixel);
            out.add(colour + " " + m.getPosition().latitude + "," + m.getPosition().longitude + " "
                    + m.getTitle() + " / " + m.getSnippet());
        }
        return out;
    }

    private static Marker markerOf(GoogleMap map, Class<?> record) {
        for (Marker m : map.getMarkers()) {
            // Markers are matched by the class of their tag object, so the first marker whose tag
            // is of the given class is returned.
            if (record.isInstance(m.getTag())) {
                return m;
            }
        }
        throw new AssertionError("no marker for a " + record.getSimpleName());
    }

    /** The form view of one tab of Add Resources. */
    private static View tab(Home home, Class<? extends Fragment> kind) {
        // The tabs are child fragments of the Add Resources fragment, so they are searched in its
        // child fragment manager.
        for (Fragment f : top(home).getChildFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + kind.getSimpleName());
    }

    /** Taps the row to reveal its field, then types into it. */
    private static void enter(View form, int id, String value) {
        EditText field = form.findViewById(id);
        ((View) field.getParent()).performClick();
        field.setText(value);
    }

    /** ADD LOCATION, answered by the picker with a place. */
    private static void pick(Home home, View form, double lat, double lon) {
        form.findViewById(R.id.buttonAddLocation).performClick();
        Intent picker = shadowOf(home).getNextStartedActivity();
        assertEquals(PlacePicker.ACTION_PICK_PLACE, picker.getAction());
        // receiveResult hands the picker's answer back to the activity as if a place had been
        // chosen, with its coordinates, name and address.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra(PlacePicker.EXTRA_LATITUDE, lat).putExtra(PlacePicker.EXTRA_LONGITUDE, lon)
                .putExtra(PlacePicker.EXTRA_NAME, "Picked place").putExtra(PlacePicker.EXTRA_ADDRESS, "Somewhere"));
        // idle lets the form apply the picked place before the caller reads it.
        idle();
    }

    /** Send; when it posts, waits until the progress dialog is gone. */
    private static void send(View form) {
        form.findViewById(R.id.buttonSend).performClick();
        // A null latest dialog means none was shown, as when the field checks stop the send before
        // it posts.
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void click(Home home, int id) {
        top(home).getView().findViewById(id).performClick();
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String error(View form, int id) {
        CharSequence error = ((TextView) form.findViewById(id)).getError();
        // Returns null when no error is set, so callers can assert that an error was cleared.
        return error == null ? null : error.toString();
    }

    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private static void setLastKnownLocation(double lat, double lon) {
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(lat, lon));
    }

    private static Address address(String line, String country) {
        Address a = new Address(Locale.ENGLISH);
        a.setAddressLine(0, line);
        a.setCountryName(country);
        return a;
    }

    /** Answers every reverse lookup with one address, and notes a lookup made on the main thread. */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        /**
         * Robolectric creates the shadow itself, so each test configures it through these static
         * fields.
         */
        static Address address;
        static boolean onMainThread;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The |= keeps the flag true once any lookup has run on the main looper, even if later
            // ones do not.
            onMainThread |= Looper.myLooper() == Looper.getMainLooper();
            return Collections.singletonList(address);
        }
    }

    private static Location location(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(10);
        l.setTime(System.currentTimeMillis());
        return l;
    }
}
