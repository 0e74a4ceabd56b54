/*
 * Drives the buyer's profile photo from the account screen to the FTP upload under Robolectric.
 * openAccountAsBuyer logs the seeded buyer in and reaches the account screen. takeAndCropPhoto
 * then plays both the camera app and uCrop: it writes generated JPEGs where the app's intents
 * point and feeds back RESULT_OK results. The two tests differ only in the FTP password set before
 * login: one expects the exact cropped bytes on StandInServer, the other expects nothing stored
 * and a login-failure toast.
 */
package com.torvimex.iba.biogasapp.photo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.buyer.BuyerSellerHome;
import com.torvimex.iba.biogasapp.buyer.UserAccountFragment;
import com.torvimex.iba.biogasapp.login_register.LoginBuyer;
import com.torvimex.iba.biogasapp.main.Home;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

import static com.torvimex.iba.biogasapp.AppTestSupport.startHome;
import static com.torvimex.iba.biogasapp.AppTestSupport.top;
import static com.torvimex.iba.biogasapp.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The buyer's profile photo, from the account screen: camera, uCrop, upload by FTP over TLS (the stand-in takes no other). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfilePhotoTest {

    /**
     * Set on first use by useOneExternalStorage and never cleared, so every later test in the same
     * sandbox is pointed at the first temp folder.
     */
    private static Path storage;

    @Test
    public void cameraPhotoIsCroppedAndUploadedByFtp() throws Exception {
        Home home = openAccountAsBuyer(null);
        byte[] cropped = takeAndCropPhoto(home);
        waitFor(() -> "Photo Saved".equals(ShadowToast.getTextOfLatestToast()));
        // Byte-for-byte equality shows that the upload sends the file uCrop wrote, not a
        // re-encoded copy.
        assertArrayEquals(cropped, StandInServer.ftpFile("1/my_profile_true.jpg"));
    }

    @Test
    public void wrongFtpPasswordCannotLogin() throws Exception {
        // Setting a different password before the account screen opens makes the fetched FTP
        // settings carry it, so the app's later server login fails.
        Home home = openAccountAsBuyer("wrong");
        takeAndCropPhoto(home);
        waitFor(() -> "Could not login to the server".equals(ShadowToast.getTextOfLatestToast()));
        // A null from ftpFile means no file exists at that path.
        assertNull(StandInServer.ftpFile("1/my_profile_true.jpg"));
    }

    /** Logs the seeded buyer in and opens Your Account, with the FTP settings answering the given password. */
    private static Home openAccountAsBuyer(String ftpPassword) {
        Home home = startHome();
        // With null, StandInServer keeps the password it already has, which the success test
        // relies on.
        if (ftpPassword != null) {
            StandInServer.setFtpPassword(ftpPassword);
        }
        home.findViewById(R.id.videoLayout).performClick();
        // Gives the shop tile's 200 ms delay time to run before the next screen's view is used.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        top(home).getView().findViewById(R.id.login_buyer).performClick();
        // Each wait checks both the fragment type and that its view exists, because the next line
        // calls findViewById on that view.
        waitFor(() -> top(home) instanceof LoginBuyer && top(home).getView() != null);
        View login = top(home).getView();
        ((EditText) login.findViewById(R.id.input_email)).setText("buyer@example.com");
        ((EditText) login.findViewById(R.id.input_password)).setText("buyer123");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> top(home) instanceof BuyerSellerHome && top(home).getView() != null);
        top(home).getView().findViewById(R.id.your_account).performClick();
        waitFor(() -> top(home) instanceof UserAccountFragment && top(home).getView() != null);
        // the FTP settings are fetched as the screen opens, behind the progress dialog
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return home;
    }

    /** Taps the photo, takes a picture with the camera app, crops it; returns the cropped JPEG. */
    private static byte[] takeAndCropPhoto(Home home) throws Exception {
        // Granting the permission and reporting a camera lets the app go on to start the capture
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(home.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Must come before the tap, so the photo URI the app builds resolves under the folder this
        // test writes to.
        useOneExternalStorage();
        top(home).getView().findViewById(R.id.profile_image).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.open_camera).performClick();

        // Robolectric records started activities instead of running them, so the test takes the
        // camera app's part.
        Intent camera = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The URI path begins with the provider root name "/external_files". Stripping it gives a
        // path relative to external storage, where a 64x64 blue JPEG is written as the captured
        // photo.
        assertEquals("com.torvimex.iba.biogasapp.provider", photo.getAuthority());
        // provider_paths.xml: <external-path name="external_files" path="." />
        write(new File(Environment.getExternalStorageDirectory(),
                photo.getPath().substring("/external_files".length())), jpeg(64, Color.BLUE));
        // An empty RESULT_OK intent is what a camera that wrote to EXTRA_OUTPUT returns; idling
        // lets the app react and start uCrop.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);

        Intent crop = shadowOf(home).getNextStartedActivity();
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        // Here the output URI maps to a plain file path, so the 32x32 red "crop" is written
        // directly. It differs from the blue camera image, so the upload check can tell the two
        // apart.
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        byte[] cropped = jpeg(32, Color.RED);
        write(new File(output.getPath()), cropped);
        // The extras match the written image (square, 32x32), as uCrop's own result would.
        shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent()
                .putExtra(UCrop.EXTRA_OUTPUT_URI, output)
                .putExtra(UCrop.EXTRA_OUTPUT_CROP_ASPECT_RATIO, 1f)
                .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, 32)
                .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, 32));
        return cropped;
    }

    private static byte[] jpeg(int size, int color) {
        // Builds a single-colour square; jpeg(32, Color.RED) gives a 32x32 red image at JPEG
        // quality 90. The exact bytes depend on the native graphics mode set on the class.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        return bytes.toByteArray();
    }

    private static void write(File file, byte[] bytes) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    /**
     * One external storage folder per sandbox, with Pictures under it as on a device: FileProvider
     * keeps the roots it first saw, while Robolectric makes new folders for every test.
     */
    private static void useOneExternalStorage() throws Exception {
        // Created once; each later call only points Environment at it again, because every test
        // starts with fresh shadow settings.
        if (storage == null) {
            storage = Files.createTempDirectory("tphoto-storage");
        }
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
    }
}
