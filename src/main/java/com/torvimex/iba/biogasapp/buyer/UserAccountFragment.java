/*
 * Shows the buyer's account screen: the stored buyer's name and email, a bottom navigation bar,
 * and menu rows that each open another screen through Home, plus a logout row that clears the
 * M_BUYER table. Tapping the profile picture starts a photo flow: a camera permission check, a
 * dialog offering gallery or camera, a uCrop crop into a second local file, then an FTPS upload in
 * ImageUploader. The upload host, user and password come from GetFTPDetailsTask, which onCreate
 * starts, and reach the uploader through the FTP, Name and PWD fields. fileUri, picturePath and
 * isCam carry state from one activity result to the next.
 */
package com.torvimex.iba.biogasapp.buyer;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.torvimex.iba.biogasapp.Database.DataManipulate;
import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.extras.BottomNavigationViewHelper;
import com.torvimex.iba.biogasapp.extras.CircleImageView;
import com.torvimex.iba.biogasapp.extras.ConnectionDetector;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.extras.Utils;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.model.BuyerDTO;
import com.torvimex.iba.biogasapp.model.FTPModel;
import com.torvimex.iba.biogasapp.web_services.WebServiceCall;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;

/**
 * Also serves as the click listener for the seven menu rows, and onClick dispatches on the view
 * id.
 */
public class UserAccountFragment extends Fragment implements View.OnClickListener {
    private LinearLayout myProfile, myOrder, myAddresses, myCart, contactUs, sendFeedback, logout;
    private NestedScrollView scroll;
    private CircleImageView profileImage;
    private TextView profileName, profileEmail;
    private ProgressBar imgProgressBar;
    FragmentActivity mContext;
    ConnectionDetector cd;
    WebServiceCall serviceCall;
    private Uri fileUri;
    /**
     * These request codes tell the camera and gallery results apart in onActivityResult, while
     * uCrop's own UCrop.REQUEST_CROP marks the crop result.
     */
    private static final int PICK_FROM_CAMERA = 100;
    private static final int PICK_FROM_GALLERY = 300;
    /**
     * These are static, so every instance shares them: each call to getOutputMediaFile or
     * getNewOutputMediaFile overwrites both, and onActivityResult reads mediaStorageDir to find
     * the crop output after a crop error.
     */
    static File mediaStorageDir = null, mediaFile = null;
    /**
     * Passed to requestPermissions from the profile image click; that path opens no dialog, so
     * after granting the user taps the image again to reach it.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 1;
    private DataManipulate dm;
    private ContentValues cv;
    BuyerDTO userDetails = null;
    String picturePath;
    Dialog progress;
    List<FTPModel> ftpVal;
    /**
     * The FTP host, user name and password taken from the details response; they keep their
     * initial values until that response has been parsed.
     */
    String FTP="", Name = "", PWD = "";
    /**
     * True for a camera picture and false for a gallery one; it becomes part of the remote file
     * name, my_profile_true.jpg or my_profile_false.jpg.
     */
    boolean isCam = false;
    /**
     * Kept as a field so onResume can re-check the account item; it stays null until initView has
     * run.
     */
    BottomNavigationView navigation;

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Returning false for an unknown id tells BottomNavigationView not to show that item
            // as selected.
            boolean fragTransition = true;
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    Home.getInstance().subFragment(new BuyerSellerHome(), "BuyerHome");
                    break;

                case R.id.cart:
                    Home.getInstance().subFragment(new MyCartFragment(),"Cart");
                    break;

                case R.id.categories:
                    Home.getInstance().subFragment(new CategoriesFragment(), "Categories");
                    break;

                case R.id.your_account:
                    // Choosing the current tab still builds a new UserAccountFragment and hands it
                    // to Home.
                    Home.getInstance().subFragment(new UserAccountFragment(),"Your Account");
                    break;

                default:
                    fragTransition = false;
                    break;
            }
            return fragTransition;
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        cd = new ConnectionDetector(mContext);
        serviceCall = new WebServiceCall();
        cv = new ContentValues();
        dm = new DataManipulate(mContext);
        // Starts fetching the FTP credentials as soon as the fragment is created, because a later
        // upload reads them from the FTP, Name and PWD fields and depends on this response having
        // been parsed first.
        new GetFTPDetailsTask().doTask();
    }

    @Override
    public void onResume() {
        super.onResume();
        Home.getInstance().setMyTitle("Your Account");
        if(navigation!=null){
            // Re-checks the account tab each time the fragment comes back to the foreground.
            navigation.getMenu().findItem(R.id.your_account).setChecked(true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.user_account_frag, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        navigation = (BottomNavigationView) v.findViewById(R.id.navigation);
        BottomNavigationViewHelper.removeShiftMode(navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        navigation.getMenu().findItem(R.id.your_account).setChecked(true);
        profileImage = (CircleImageView) v.findViewById(R.id.profile_image);
        imgProgressBar = (ProgressBar) v.findViewById(R.id.img_progress_bar);
        profileName = (TextView) v.findViewById(R.id.profile_name);
        profileEmail = (TextView) v.findViewById(R.id.profile_email);
        scroll = (NestedScrollView) v.findViewById(R.id.scroll);
        myProfile = (LinearLayout) v.findViewById(R.id.my_profile);
        myOrder = (LinearLayout) v.findViewById(R.id.my_order);
        myAddresses = (LinearLayout) v.findViewById(R.id.my_address);
        myCart = (LinearLayout) v.findViewById(R.id.my_cart);
        contactUs = (LinearLayout) v.findViewById(R.id.contact_us);
        sendFeedback = (LinearLayout) v.findViewById(R.id.send_feedback);
        logout = (LinearLayout) v.findViewById(R.id.logout);
        // If reading the buyer fails with a NumberFormatException, userDetails stays null and the
        // name, email and picture keep what the layout gives them.
        try {
            userDetails = Constants.getUserBuyerDetails(dm);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (userDetails != null) {
            profileName.setText(userDetails.getName());
            profileEmail.setText(userDetails.getEmail());
            // The picture set here is always the bundled cowface drawable; the uploaded photo is
            // not loaded back into this view.
            profileImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cowface));
        }

        myProfile.setOnClickListener(this);
        myOrder.setOnClickListener(this);
        myAddresses.setOnClickListener(this);
        myCart.setOnClickListener(this);
        contactUs.setOnClickListener(this);
        sendFeedback.setOnClickListener(this);
        logout.setOnClickListener(this);

        profileImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog needs the camera permission even for its gallery option; without the
                // permission, only the request is made.
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mContext,
                            new String[]{Manifest.permission.CAMERA},
                            MY_PERMISSIONS_REQUEST_CAMERA);
                } else {
                    // The content description set here becomes the name text shown in the dialog.
                    profileImage.setContentDescription("My Profile");
                    // Passes the bitmap currently shown, so the dialog previews the same picture.
                    Bitmap bm = ((BitmapDrawable)profileImage.getDrawable()).getBitmap();
                    profilePhotoDialog(profileImage.getContentDescription().toString(),bm);
                }
            }
        });
    }

    private void showProgress(){
        try{
            // Creates the dialog once and reuses it; both the FTP details request and the uploader
            // call this method.
            if(progress == null) {
                progress = Utils.processDialog(mContext);
                progress.show();
            } else {
                progress.show();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void dismissProgress(){
        try{
            // The isDestroyed check avoids dismissing a dialog whose activity is gone, and any
            // exception here is only logged.
            if(!mContext.isDestroyed() && progress != null && progress.isShowing() ){
                progress.dismiss();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.my_profile:
                Home.getInstance().subFragment(new BuyerProfileFragment(),"Buyer Profile");
                break;

            case R.id.my_order:
                Home.getInstance().subFragment(new BuyerOrdersFragment(),"My Order");
                break;

            case R.id.my_address:
                Home.getInstance().subFragment(new MyAddressFragment(),"My Address");
                break;

            case R.id.my_cart:
                Home.getInstance().subFragment(new MyCartFragment(),"Cart");
                break;

            case R.id.contact_us:
                Home.getInstance().subFragment(new ContactUsBuyer(),"Contact Us");
                break;

            case R.id.send_feedback:
                Home.getInstance().subFragment(new SendFeedbackBuyerFragment(),"Send Feedback");
                break;

            case R.id.logout:
                // Logout clears the local M_BUYER table first, then hands the activity to
                // Constants.finishAllFragments.
                dm.deleteTable("M_BUYER");
                Constants.finishAllFragments(mContext);
                break;
        }
    }

    private void profilePhotoDialog(String name, Bitmap bitmap) {
        if(mContext != null) {
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background leaves only the layout's own shape visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.my_profile_dialog_layout);
            dialog.show();
            final ImageButton btnCancel = (ImageButton) dialog.findViewById(R.id.btnCancel);
            TextView my_name = (TextView) dialog.findViewById(R.id.my_name);
            ImageView my_profile = (ImageView) dialog.findViewById(R.id.my_profile);
            ImageButton open_gallery = (ImageButton) dialog.findViewById(R.id.open_gallery);
            ImageButton open_camera = (ImageButton) dialog.findViewById(R.id.open_camera);
            my_name.setText(name);
            my_profile.setImageBitmap(bitmap);

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            open_gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each option starts its activity before dismissing the dialog, and the picked
                    // or captured picture arrives later in onActivityResult.
                    OpenGallery();
                    dialog.dismiss();
                }
            });
            open_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Camera_On();
                    dialog.dismiss();
                }
            });
        }
    }

    public void Camera_On() {
        try {
            // On a device without a camera this method does nothing.
            boolean doesHaveCamera = mContext.getPackageManager().
                    hasSystemFeature(PackageManager.FEATURE_CAMERA);
            if (doesHaveCamera) {
                //to take picture from camera.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the full-size photo to this Uri; onActivityResult reads
                // fileUri back instead of the result intent.
                fileUri = getOutputMediaFileUri();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(intent, PICK_FROM_CAMERA);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void OpenGallery() {
        try {
            boolean doesHaveCamera = mContext.getPackageManager().
                    hasSystemFeature(PackageManager.FEATURE_CAMERA);
            // The gallery is offered only when the device reports a camera feature.
            if (doesHaveCamera) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(Intent.createChooser(intent, "Complete action using"), PICK_FROM_GALLERY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Uri getOutputMediaFileUri() {
        Uri uriSavedImage = null;
        // Above Android 6.0 a FileProvider content Uri with authority packageName + ".provider" is
        // used, because handing a file Uri to another app throws FileUriExposedException from
        // Android 7.0 on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            uriSavedImage = FileProvider.getUriForFile(mContext,
                    mContext.getApplicationContext().getPackageName() + ".provider",
                    getOutputMediaFile());
        } else {
            uriSavedImage = Uri.fromFile(getOutputMediaFile());
        }
        return uriSavedImage;
    }

    /**
     * Returns the file for the captured profile image.
     */
    private static File getOutputMediaFile() {
        // External sdcard location
        mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES),
                "LoadMaal");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // Returns null when the folder cannot be created.
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // Create a media file name
        mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "my_profile.jpg");
        // The name is fixed, so each capture overwrites my_profile.jpg; a failed createNewFile is
        // only logged.
        if (!mediaFile.exists()) {
            mediaFile.getParentFile().mkdirs();
            try {
                mediaFile.createNewFile();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return mediaFile;
    }

    /**
     * Follows the same folder rules as getOutputMediaFile but names the file my_profile_2.jpg, so
     * the crop never writes into its own source photo.
     */
    private static File getNewOutputMediaFile() {
        // External sdcard location
        mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES),
                "LoadMaal");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // Create a media file name
        mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "my_profile_2.jpg");
        if (!mediaFile.exists()) {
            mediaFile.getParentFile().mkdirs();
            try {
                mediaFile.createNewFile();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return mediaFile;
    }

    /**
     * Deletes a file, or a directory with everything below it depth first, because File.delete
     * removes only empty directories.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }

        fileOrDirectory.delete();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera result: the photo was written to the fileUri that Camera_On stored before
        // launching, so that Uri is cropped.
        if (requestCode == PICK_FROM_CAMERA && resultCode == Activity.RESULT_OK) {
            isCam = true;
            // picturePath holds the source path until a successful crop replaces it.
            picturePath = fileUri.getPath().toString();
            try {
                performCrop();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        } else if (requestCode == PICK_FROM_GALLERY && resultCode == Activity.RESULT_OK) {
            isCam = false;
            // Gallery result: the picked image's Uri replaces fileUri, so performCrop crops that
            // image.
            fileUri = data.getData();
            picturePath = fileUri.getPath().toString();
            try {
                performCrop();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            picturePath = resultUri.getPath().toString();
            new ImageUploader().execute(picturePath);
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
            if (cropError != null) {
                cropError.printStackTrace();
            }
            new ImageUploader().execute(picturePath);
            // Rebuilds the my_profile_2.jpg path from the static folder; if no folder has been set
            // yet, there is nothing to delete.
            File mediaFile = mediaStorageDir == null ? null : new File(mediaStorageDir.getPath() + File.separator+ "my_profile_2.jpg");
            if (mediaFile != null && mediaFile.exists()) {
                mediaFile.delete();
            }
        }
    }

    private void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the EXIF orientation tag and converts it to degrees; a file that cannot be read gives
     * 0.
     */
    private static int getImageRotation(File imageFile) {
        int exifRotation = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(imageFile.getPath());
            exifRotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return (exif == null) ? 0 : exifToDegrees(exifRotation);
    }

    /**
     * Any other orientation code, including the flipped and transposed ones, maps to 0.
     */
    private static int exifToDegrees(int rotation) {
        if (rotation == ExifInterface.ORIENTATION_ROTATE_90) return 90;
        else if (rotation == ExifInterface.ORIENTATION_ROTATE_180) return 180;
        else if (rotation == ExifInterface.ORIENTATION_ROTATE_270) return 270;
        else return 0;
    }

    /**
     * Rotates about the origin and lets createBitmap build a filtered copy; at 90 degrees the
     * sides swap, so a 400x300 bitmap becomes 300x400.
     */
    private static Bitmap getBitmapRotatedByDegree(Bitmap bitmap, int rotationDegree) {
        Matrix matrix = new Matrix();
        matrix.preRotate(rotationDegree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private void performCrop() {
        // The crop is written to my_profile_2.jpg, kept apart from the camera's my_profile.jpg.
        final File f = getNewOutputMediaFile();
        // uCrop writes the crop itself, to the output Uri's path, so that Uri is a file Uri
        final Uri uri1 = Uri.fromFile(f);
        // The Handler is bound to the main thread's looper, because onActivityResult runs there.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // Starting uCrop with the fragment routes the UCrop.REQUEST_CROP result back to
                // this fragment's onActivityResult.
                UCrop.of(fileUri, uri1)
                        .start(mContext, UserAccountFragment.this);
            }
        }, 100); //delay in milliseconds before the crop screen is started
    }

    /**
     * Uploads one local image over FTPS. The argument is the local path, and the result is true
     * when storeFile wrote at least one byte, or null when the login or reply check fails.
     */
    private class ImageUploader extends AsyncTask<String, Object, Boolean> {
        private static final int bufferSize = 64;
        /**
         * These are copied from the outer fields when the task object is created, so credentials
         * that arrive later are not seen by this instance.
         */
        String server = FTP, user = Name, pass = PWD;
        int port = org.apache.commons.net.ftp.FTP.DEFAULT_PORT;
        /**
         * The default FTPSClient uses explicit TLS on the control connection.
         */
        FTPSClient ftpClient = new FTPSClient();
        boolean check = false;
        private boolean isCanceling=false;
        int bytes=0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                this.ftpClient.connect(server, port);
                // The login result is kept; the reply check below comes after setFileType, so
                // replyCode is the reply to the TYPE command.
                boolean success = this.ftpClient.login(user, pass);
                this.ftpClient.setFileType(org.apache.commons.net.ftp.FTP.BINARY_FILE_TYPE);
                // Passive mode makes the client open the data connections to the server.
                this.ftpClient.enterLocalPassiveMode();
                int replyCode = this.ftpClient.getReplyCode();
                if (success && !FTPReply.isPositiveCompletion(replyCode)) {
                    System.out.println("Operation failed. Server reply code: " + replyCode);
                    return null;
                }
                if (!success) {
                    // UI work must run on the main thread, so the dismiss and the toast are posted
                    // there; onPostExecute then dismisses again.
                    mContext.runOnUiThread(new Runnable(){
                        @Override
                        public void run(){
                            try{
                                progress.dismiss();
                                showToast("Could not login to the server");
                            }catch(Exception ex){

                            }
                        }
                    });
                    return null;
                }
                // The data channel is encrypted too, not only the control connection
                this.ftpClient.execPBSZ(0);
                this.ftpClient.execPROT("P");

                // The remote folder is named after the user id: id 42 gives folder 42 and, for a
                // camera photo, file 42/my_profile_true.jpg.
                String dirToCreate = "" + Constants.getUserId(dm);
                // Files already in that folder are deleted first, so only the newest photo stays
                // on the server.
                removeDirectoryFiles(this.ftpClient, dirToCreate);

                // The upload goes ahead whether or not makeDirectory reports success, for example
                // when the folder is already there.
                boolean created = this.ftpClient.makeDirectory(dirToCreate);
                if (created) {
                    System.out.println("Successfully created directory: " + dirToCreate);
                } else {
                    System.out.println("Failed to create directory. See server's reply.");
                }
                File f = new File(params[0]);
                // storeFileStream opens the data connection and returns a stream that storeFile
                // writes and closes.
                OutputStream out = this.ftpClient.storeFileStream(dirToCreate + File.separator + "my_profile_" + isCam + ".jpg");
                    String local = f.getAbsolutePath();
                    bytes = storeFile(out, local);
                    this.ftpClient.logout();
                    this.ftpClient.disconnect();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                try {
                    if (this.ftpClient.isConnected()) {
                        this.ftpClient.disconnect();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            // bytes stays 0 when an exception comes before the copy and is -1 when storeFile
            // fails, so both cases give false.
            return (bytes > 0);
        }

        /**
         * Copies the local file to the remote stream in 64 KiB chunks and returns the byte total,
         * or -1 on any error.
         */
        private int storeFile(OutputStream out, String local) {
            InputStream in = null;
            try {
                in = new FileInputStream(local);
                byte[] buffer = new byte[65536];
                int allRead = 0;
                while (true) {
                    int read = in.read(buffer);
                    // isCanceling is checked between chunks, so a copy can stop early and still
                    // return the count written so far.
                    if (read == -1 || isCanceling) {
                        break;
                    }
                    allRead += read;
                    // Reports the running total, for example 65536 and then 131072 for a file
                    // longer than two chunks.
                    publishProgress((long) allRead);
                    out.write(buffer, 0, read);
                }


                // The streams are closed here for the normal path and again in finally for the
                // error path.
                in.close();
                out.flush();
                out.close();
                return allRead;
            } catch (Throwable t) {
                Log.d("Error: ", t.getMessage());
                return -1;
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean uploaded) {
            super.onPostExecute(uploaded);
            // Dismisses the shared progress dialog whatever the outcome, and shows the toast only
            // when the result is true.
            progress.dismiss();
            if(uploaded != null && uploaded) {
                showToast("Photo Saved");
            }
        }

        /**
         * Deletes the files in the remote directory.
         *
         * @param ftpClient FTPClient of apache commons net api
         * @param currentDir Directory whose files are deleted
         * @throws IOException
         */
        public void removeDirectoryFiles(FTPClient ftpClient, String currentDir) throws IOException {
            // Lists the folder's entries and passes each one to deleteFile, with no descent into
            // subfolders.
            FTPFile[] subFiles = ftpClient.listFiles(currentDir);

            if (subFiles != null && subFiles.length > 0) {
                for (FTPFile aFile : subFiles) {
                    String currentFileName = aFile.getName();
                    if (currentFileName.equals(".") || currentFileName.equals("..")) {
                        // skip parent directory and the directory itself
                        continue;
                    }
                    String filePath = currentDir + "/" + currentFileName;
                    // An empty folder name means the working directory, so only the bare file name
                    // is used.
                    if (currentDir.equals("")) {
                        filePath = currentFileName;
                    }

                    boolean deleted = ftpClient.deleteFile(filePath);
                    if (deleted) {
                        System.out.println("DELETED the file: " + filePath);
                    } else {
                        System.out.println("CANNOT delete the file: "
                                + filePath);
                    }
                }
            }
        }

    }

    /**
     * Loads the FTP host and credentials with a Volley GET; doTask only queues the request, and
     * Volley delivers the listeners later on the main thread.
     */
    private class GetFTPDetailsTask {
        protected void doTask() {
            try {
                showProgress();
                String uri = WebServiceCall.getFTP()+"?ENVR=local";
                StringRequest jsonRequest = new StringRequest(Request.Method.GET, uri, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // the response holds the FTP credentials, so it is not logged
                        Utils.errorLog(mContext, "RESPONSE--df", "FTP details received");
                        try {
                            Type listType = new TypeToken<List<FTPModel>>() {
                            }.getType();
                            // The response is a JSON array of FTPModel, and only its first element
                            // is used; a parse error or an empty array is caught and logged, and
                            // the fields keep their earlier values.
                            ftpVal = new Gson().fromJson(response, listType);
                            FTP = ftpVal.get(0).getFTP();
                            Name = ftpVal.get(0).getUID();
                            PWD = ftpVal.get(0).getPWD();
                            dismissProgress();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                },
                        new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On a request error the user sees a toast and the dialog is
                                // closed, leaving FTP, Name and PWD unchanged.
                                showToast("FTP Connection Error!");
                                dismissProgress();
                            }
                        }) {};

                // Queues the request through Utils, so the response arrives only after onCreate
                // has returned.
                Utils.addStringRequestToQueue(jsonRequest, mContext);
            } catch (Exception ex) {
                ex.printStackTrace();
                // If building or queueing the request fails, the dialog opened at the start of
                // doTask is closed.
                dismissProgress();
            }

        }
    }
}
