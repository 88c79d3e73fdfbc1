/*
 * Shows the signed-in customer's profile, lets them edit name, email, phone and photo, and offers
 * drawer navigation, an operator call and chat. onCreate binds views, reads the customer id, photo
 * and names from preferences, applies the chosen language, builds the drawer and starts
 * FetchProfileTask. That task posts to the web service, and parseProfileResponse fills the form,
 * shows the photo with Picasso and downloads the same image into selectedBitmap. The edit icon
 * unlocks the fields and photo picking from the camera or gallery. Save splits the name,
 * Base64-encodes the bitmap and posts it through UpdateProfileTask; a successful reply triggers a
 * fresh fetch. Static fields carry this state between the UI handlers and the background tasks.
 */
package in.galraro.galraro.customer_activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import galraro.towingapp.R;

import com.squareup.picasso.Picasso;

import in.galraro.galraro.LogoutDialog;
import in.galraro.galraro.chat.Chat;
import in.galraro.galraro.storage.PrefsStore;
import in.galraro.galraro.network.HttpPoster;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most data fields are static, so the user id, the language, the profile values and the selected
 * bitmap are shared by every instance of this screen, including one opened from its own drawer
 * item.
 */
public class UserProfileActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    private EditText emailEdit;
    private static String firstName;
    private static String email;
    private EditText nameEdit;
    private static String mobileNo;
    private static String lastName;
    private EditText contactEdit;
    private Button saveButton;
    private Button cancelButton;
    /**
     * Gates every drawer navigation in onNavigationItemSelected.
     */
    NetworkChecker connectivityChecker = new NetworkChecker();
    private ImageView userProfileImage;
    private ImageView editPicImage;
    private ImageView editImage;
    private static String userId ;
    private static String transactionId ;
    private static String sharedPhotoUrl ;
    private static String sharedFirstName;
    private static String sharedLastName;
    /**
     * Request codes 25 and 30 let onActivityResult tell camera results from gallery results. The
     * camera permission prompt uses the literal code 1 and the call permissions use code 2.
     */
    private static int cameraRequestCode = 25;
    private static int galleryRequestCode = 30;
    private static int callRequestCode = 2;
    /**
     * Records the dialog option text of the photo source that was last launched.
     */
    private static String pendingPhotoSource ;
    private Toolbar toolbar;
    private ImageView navProfileImage;
    private TextView navUserNameText;
    private static String editedFirstName;
    private static String editedEmail;
    private static String editedContactNo;
    /**
     * Holds the photo to upload. It is set by the gallery or camera result and also by
     * DownloadImageTask from the server image, so a save without a new photo sends the current one
     * again. When it is null, an empty image parameter is sent.
     */
    private static Bitmap selectedBitmap;
    private static String profilePhotoBase64;
    private Button callOperatorButton;
    private TextView contactDetailsTitle;
    private LinearLayout custDetailsLayout;
    /**
     * Language code read from preferences. Only "en", "hi" and "mr" select a label set; any other
     * value keeps the layout's own texts.
     */
    private static String selectedLanguage;

    /**
     * callOperator treats the call as allowed only when both CALL_PHONE and CAMERA are granted.
     */
    String[]callPermissions= {Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA};
    private void setMarathiLabels() {
        cancelButton.setText("रद्द करा");
        saveButton.setText("सेव्ह करा");
        contactDetailsTitle.setText("कॉन्टैक्ट डिटेल्स");
    }

    private void setEnglishLabels() {
        cancelButton.setText("Cancel");
        saveButton.setText("Save");
        contactDetailsTitle.setText("Contact Details");
    }


    /**
     * Take Photo only requests camera permission with code 1; the camera opens from
     * onRequestPermissionsResult once access is granted. Choose from Library launches the gallery
     * at once, since it requests no permission. Options are matched by their text, so renaming one
     * means changing the matching equals check too.
     */
    private void showPhotoDialog() {
        final CharSequence[] options = { "Take Photo", "Choose from Library",
                "Cancel" };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    ActivityCompat.requestPermissions(UserProfileActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                }
                else if (options[item].equals("Choose from Library")) {
                    pendingPhotoSource ="Choose from Library";
                    launchGallery();

                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * No output Uri is supplied, so the camera app returns only a small thumbnail in the "data"
     * extra, which handleCameraResult reads.
     */
    private void launchCamera() {
        Intent takePictureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePictureIntent,cameraRequestCode);
    }

    /**
     * The chooser wraps ACTION_GET_CONTENT for any image type; the picked item's Uri returns in
     * the result intent's data.
     */
    private void launchGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"),galleryRequestCode);
    }

    /**
     * Only "hi" and "mr" relabel the call and chat buttons and the drawer items; English keeps the
     * layout and menu texts. The buttons are looked up here directly, so this must run after
     * setContentView.
     */
    private void applyLocalizedMenu(Menu navMenu) {
        if (!selectedLanguage.equals("en")){
            if (selectedLanguage.equals("hi")){
               Button callButton = (Button) findViewById(R.id.btnCall_Operator);
               callButton.setText("कॉल");
                Button chatButton = (Button) findViewById(R.id.bnt_chat);
                chatButton.setText("बातचीत");
                navMenu.findItem(R.id.nav_booktruck).setTitle("बुक टो ट्रक");
                navMenu.findItem(R.id.nav_currentbooking).setTitle("मेरी कार ट्रैक करें");
                navMenu.findItem(R.id.nav_myprof).setTitle("मेरी प्रोफाइल");
                navMenu.findItem(R.id.nav_bookinghistory).setTitle("सवारी इतिहास");
                navMenu.findItem(R.id.nav_Notifications).setTitle("सूचनाएं");
                navMenu.findItem(R.id.nav_logout).setTitle("लोग आउट");
            }else if (selectedLanguage.equals("mr")){
               Button callButton = (Button) findViewById(R.id.btnCall_Operator);
                callButton.setText("कॉल करा");
                Button chatButton = (Button) findViewById(R.id.bnt_chat);
                chatButton.setText("बातचीत");
                navMenu.findItem(R.id.nav_booktruck).setTitle("बुक टो ट्रक");
                navMenu.findItem(R.id.nav_currentbooking).setTitle("माझी कार ट्रॅक");
                navMenu.findItem(R.id.nav_myprof).setTitle("माझी प्रोफिले ");
                navMenu.findItem(R.id.nav_bookinghistory).setTitle("आधीचे प्रवास ");
                navMenu.findItem(R.id.nav_Notifications).setTitle("सूचना");
                navMenu.findItem(R.id.nav_logout).setTitle("बाहेर पडणे");
            }
        }
    }

    /**
     * Whole-string match: one capital letter followed by letters only. For example, "Anil" passes
     * while "anil" and "Anil2" fail.
     */
    public static boolean isCapitalizedWord(String src){
        return src.matches("[A-Z][a-zA-Z]*");
    }
    /**
     * Whole-string match: runs of letters joined by a single space, apostrophe or hyphen. For
     * example, "O'Neil" and "Rao-Kumar" pass, while "Rao  Kumar" with two spaces fails.
     */
    public static boolean isValidName(String name){
        return name.matches("[a-zA-z]+([ '-][a-zA-Z]+)*");
    }

    /**
     * data.getData() is the picked image's Uri. A read failure is printed and leaves the previous
     * bitmap and view unchanged.
     */
    private void handleGalleryResult(Intent data) {
        if(data != null) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
                System.out.println("Image Selected from Gallery::" +bitmap);
                userProfileImage.setImageBitmap(bitmap);
                selectedBitmap =bitmap;

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The thumbnail goes both on screen and into selectedBitmap, so the next save uploads it.
     */
    private void handleCameraResult(Intent data) {
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        System.out.println("Image Captured::" + thumbnail);
        selectedBitmap=thumbnail;
        userProfileImage.setImageBitmap(thumbnail);
    }

    /**
     * Expects an object whose "result" holds "sucess" and a "data" array; only the value "1" fills
     * the form. Each array entry overwrites the static fields and views, so with several entries
     * the last one shows. A missing key or malformed text is caught and printed, leaving the
     * screen as it was.
     */
    private void parseProfileResponse(String resultJson) {
        JSONArray data;
        Log.d("DriverProfileActivity",
                String.format("Response json parsed:: "));
        try {
            String success="";
            String imageUrl="";

            JSONObject responseObj = new JSONObject(resultJson).getJSONObject("result");
            success=responseObj.getString("sucess");
            data=responseObj.getJSONArray("data");
            if (success.equals("1"))
            {
                for(int i=0;i<data.length();i++) {
                    JSONObject profileJson = data.getJSONObject(i);

                    profileJson.getString("id");
                    firstName = profileJson.getString("fname");
                    lastName = profileJson.getString("lname");
                    email = profileJson.getString("email");
                    mobileNo= profileJson.getString("mobile_no");
                    imageUrl= profileJson.getString("image");

                    // The name field shows first and last name joined by one space; the save
                    // handler splits it again at the last space.
                    nameEdit.setText(firstName+" "+lastName);
                    emailEdit.setText(email);
                    contactEdit.setText(mobileNo);

                    System.out.println("value for name: "+firstName+"\nvalue for addreess: "+
                            lastName+"\nvalue for contact:: "+mobileNo+"\nValue for image:: "+imageUrl);
                    // Picasso displays the image while DownloadImageTask fetches the same URL into
                    // selectedBitmap for a later upload.
                    Picasso.with(UserProfileActivity.this)
                            .load(imageUrl)
                            .into(userProfileImage);
                    new DownloadImageTask().execute(imageUrl);


                }

            }
            else
                Toast.makeText(UserProfileActivity.this, "My profile",
                        Toast.LENGTH_SHORT).show();

        } catch (final Exception ex) {
            System.out.println("Exception :: "+ex);
        }
    }

    /**
     * On "1" the edit controls are hidden and the profile is fetched again, so the form shows what
     * the server stored. Any other value only shows a toast, and the fields stay disabled as save
     * left them.
     */
    private void handleUpdateResponse(String resultJson) {
        Log.d("DriverProfileActivity",
                String.format("Response json parsed:: "));
        System.out.println("response before parse   :: "+ resultJson);
        try {
            String success="";
            JSONObject responseObj = new JSONObject(resultJson).getJSONObject("result");
            success=responseObj.getString("sucess");
            if (success.equals("1"))
            {
                Toast.makeText(UserProfileActivity.this, "Profile Updated Successfully",
                        Toast.LENGTH_SHORT).show();
                editPicImage.setVisibility(View.GONE);
                custDetailsLayout.setVisibility(View.GONE);
                new FetchProfileTask().execute(new String[0]);
                System.out.println("response in success "+ resultJson);

            }
            else
                Toast.makeText(UserProfileActivity.this, "Record Not updated",
                        Toast.LENGTH_SHORT).show();
            System.out.println("response activity_confirm_password   :: "+ resultJson);
        } catch (final Exception ex) {
            System.out.println("Exception :: "+ ex);
        }
    }


    /**
     * Session data and language must be loaded before setupDrawer, which reads the stored photo,
     * the names and selectedLanguage. The fetch starts last and fills the form asynchronously.
     */
    private void initProfile() {
        // Views are bound first because the listener, label and drawer steps all dereference the
        // view fields.
        bindViews();
        setListeners();
        loadSessionData();
        loadLanguage();
        setupDrawer();
        new FetchProfileTask().execute(new String[0]);
    }

    /**
     * Copies the customer id, photo URL and names from preferences into static fields. The id is
     * sent later in both the fetch and the update requests.
     */
    private void loadSessionData() {
        userId = PrefsStore.getCustomerId(this);
        System.out.println("user id:: " + userId);
        sharedPhotoUrl = PrefsStore.getCustomerImage(this);
        sharedFirstName = PrefsStore.getCustomerFname(this);
        sharedLastName = PrefsStore.getCustomerLname(this);
        System.out.println("Value of User phot in user Profile screen using shared pref: " + sharedPhotoUrl + "\nuser first name:: " + sharedFirstName + " & las name:: " + sharedLastName);
    }

    /**
     * The toolbar title follows the language code; other codes keep the default title.
     */
    private void setupDrawer() {
        if(selectedLanguage.equals("en")){
            toolbar.setTitle("My Profile");
        } else if (selectedLanguage.equals("hi")) {
            toolbar.setTitle("मेरी प्रोफाइल");
        }else if (selectedLanguage.equals("mr")) {
            toolbar.setTitle("माझे प्रोफाइल");
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout1);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle follows drawer open and close events, and syncState sets the toolbar icon to
        // match the drawer's current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Get reference of the basic elements of navigation drawer
        View header = navigationView.getHeaderView(0);
        navProfileImage = (ImageView) header.findViewById(R.id.ivClientPic);
        navUserNameText = (TextView) header.findViewById(R.id.txtvUname);
        Menu navMenu = navigationView.getMenu();
        applyLocalizedMenu(navMenu);
        // An empty stored photo URL shows the bundled user drawable in the header instead.
        if (sharedPhotoUrl.equals("")) {
            Picasso.with(UserProfileActivity.this)
                    .load(R.drawable.user)
                    .into(navProfileImage);
        } else {
            Picasso.with(UserProfileActivity.this)
                    .load(sharedPhotoUrl)
                    .into(navProfileImage);
        }

        navUserNameText.setText(sharedFirstName+" "+sharedLastName);
    }

    /**
     * The profile image starts unclickable, so photos can be picked only after the edit icon is
     * tapped. The chat button has its own listener and does not go through onClick.
     */
    private void setListeners() {
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        userProfileImage.setOnClickListener(this);
        editPicImage.setOnClickListener(this);
        userProfileImage.setClickable(false);
        editImage.setOnClickListener(this);
        callOperatorButton.setOnClickListener(this);
        View btn_chat = findViewById(R.id.bnt_chat);
        btn_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent chatIntent = new Intent(UserProfileActivity.this,    Chat.class);
                startActivity(chatIntent);

            }
        });

    }

    /**
     * Downloads raw bytes off the main thread and decodes them on it, storing the bitmap in
     * selectedBitmap rather than in a view.
     */
    class DownloadImageTask extends AsyncTask<String, Void, byte[]> {

        @Override
        protected byte[] doInBackground(String... params) {
            return downloadImageBytes(params);
        }

        @Override
        protected void onPostExecute(byte[] imageBytes) {
            onImageDownloaded(imageBytes);
        }

        /**
         * Only params[0] is read. Bytes are appended one at a time from a buffered stream to a
         * buffer that starts at 500 bytes and grows. On an IOException, the bytes read so far,
         * possibly none, are returned.
         */
        protected byte[] downloadImageBytes(String[] params) {
            ByteArrayBuffer baf = new ByteArrayBuffer(500);

            try {
                URL url = new URL(params[0]);
                InputStream is = url.openConnection().getInputStream();
                BufferedInputStream bufferedInputStream = new BufferedInputStream(is);
                int read;
                while ((read = bufferedInputStream.read()) != -1) {
                    baf.append((byte) read);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            System.out.println("imagein backgroung" +baf.toByteArray());

            return baf.toByteArray();
        }

        protected void onImageDownloaded(byte[] imageBytes) {
            super.onPostExecute(imageBytes);
            selectedBitmap  = decodeImage(imageBytes);
            System.out.println("Image downloaded  :: " + String.valueOf(selectedBitmap));
        }

        /**
         * BitmapFactory returns null when the bytes are empty or not an image. In that case
         * selectedBitmap becomes null and the next save sends an empty image.
         */
        public Bitmap decodeImage(byte[] data) {

            return BitmapFactory.decodeByteArray(data, 0, data.length);

        }

    }

    private void bindViews() {
        toolbar           = (Toolbar) findViewById(R.id.toolbar);
        nameEdit     = (EditText) findViewById(R.id.txtUserrName);
        emailEdit            = (EditText) findViewById(R.id.txtUserAddress);
        contactEdit           = (EditText) findViewById(R.id.txtUserContactNo);
        cancelButton           = (Button) findViewById(R.id.btnCancelEdit);
        saveButton           = (Button) findViewById(R.id.btnSaveEdit);
        userProfileImage  = (ImageView) findViewById(R.id.imgUserProf);
        editImage         = (ImageView) findViewById(R.id.imgEdit);
        editPicImage         = (ImageView) findViewById(R.id.imgEditpic);
        contactDetailsTitle         = (TextView) findViewById(R.id.txtContactDetails);
        custDetailsLayout         = (LinearLayout) findViewById(R.id.llCustdetails);
        callOperatorButton = (Button) findViewById(R.id.btnCall_Operator);
    }

    /**
     * Only "en", "hi" and "mr" change the button and title labels, and the views must already be
     * bound.
     */
    private void loadLanguage() {
        selectedLanguage = PrefsStore.getChosenLanguage(this);
        System.out.println("Value of selected_lang from sharedprreferences::" + selectedLanguage);
        if(selectedLanguage.equals("en")){
            setEnglishLabels();
        } else if (selectedLanguage.equals("hi")) {
            setHindiLabels();
        }else if (selectedLanguage.equals("mr")) {
            setMarathiLabels();
        }
    }

    private void setHindiLabels() {
        cancelButton.setText("रद्द करे");
        saveButton.setText("सेव्ह करे");
        contactDetailsTitle.setText("कॉन्टैक्ट डिटेल्स");
    }
    /**
     * Compresses to JPEG at quality 50 to keep the upload smaller; Base64.DEFAULT inserts line
     * breaks into the encoded text. The bitmap must not be null, which onClick checks before
     * calling.
     */
    public String encodeBitmapToBase64(Bitmap image) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);

        byte[] byteArray = byteArrayOutputStream.toByteArray();
        String encImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
        return encImage;
    }
    /**
     * Every item needs a network connection; without one only a toast is shown. The drawer is
     * closed and true is returned in all cases, so the item is shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (connectivityChecker.isNetworkAvailable(this)) {
            if (id == R.id.nav_booktruck) {
                Intent intent = new Intent(this, ExistingVehicleActivity.class);
                startActivity(intent);
            } else if (id == R.id.nav_currentbooking) {
                // A stored, non-empty transaction id means a booking exists, so the tracking
                // screen opens; otherwise the user is sent to pick a vehicle.
                transactionId = PrefsStore.getTransactionId(this);
                System.out.println("Value of trnsaction_id from sharedprreferences in User prof ::" + transactionId);
                if (transactionId != null && !transactionId.isEmpty()) {
                    Intent trackIntent = new Intent(this, TowingTruckArrivingActivity.class);
                    trackIntent.putExtra("u_selected_wait_flag", "0");
                    trackIntent.putExtra("screenshot_flag", "1");
                    startActivity(trackIntent);
                } else {
                    Intent intent = new Intent(this, ExistingVehicleActivity.class);
                    startActivity(intent);
                    Toast.makeText(UserProfileActivity.this, "Please select vehicle to proceed", Toast.LENGTH_SHORT).show();
                }

            } else if (id == R.id.nav_myprof) {
                // Opens a new instance of this same screen, which shares this one's static fields.
                Intent intent = new Intent(this, UserProfileActivity.class);
                startActivity(intent);
            } else if (id == R.id.nav_bookinghistory) {
                Intent intent = new Intent(this, HistoryActivity.class);
                startActivity(intent);

            } else if (id == R.id.nav_logout) {
                new LogoutDialog(this,selectedLanguage).showLogoutDialog(userId);
            } else if (id == R.id.nav_Notifications) {
                Intent intent = new Intent(this, NotificationListActivity.class);
                startActivity(intent);
            }
        }else {
            Toast.makeText(UserProfileActivity.this, getResources().getString(R.string.InternetChecking), Toast.LENGTH_SHORT).show();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout1);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    /**
     * Without the permissions, this only requests them, and the call is not retried from
     * onRequestPermissionsResult; the dial intent below then opens if CALL_PHONE is already granted.
     * A granted user gets the ACTION_CALL alone.
     */
    public void callOperator() {
        if (!AccidentActivity.hasPermissions(this, callPermissions)) {
            ActivityCompat.requestPermissions(this, callPermissions, callRequestCode);

        }
        else {
            Intent callIntent = new Intent(
                    android.content.Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:"
                    + (getResources().getString(R.string.calling_no))));

            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivity(callIntent);
            return;
        }
        Intent callIntent = new Intent(
                Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:"
                + (getResources().getString(R.string.calling_no))));

        if (ActivityCompat
                .checkSelfPermission(this,
                        Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            startActivity(callIntent);
        }
    }

    /**
     * Cancelled results are ignored and the request code picks the handler. Permission prompts do
     * not arrive here but in onRequestPermissionsResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == galleryRequestCode)
                handleGalleryResult(data);
            else if (requestCode == cameraRequestCode) {
                handleCameraResult(data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, ExistingVehicleActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Handles every view that registered this listener. The checks are separate ifs, but each view
     * matches only one of them.
     */
    @Override
    public void onClick(View v) {
        // Edit mode enables the three fields with a boxed background, shows the photo edit icon
        // and the details layout, makes the photo clickable and stores the current texts in the
        // edited fields.
        if(v == editImage){
                nameEdit.setEnabled(true);
                emailEdit.setEnabled(true);
                contactEdit.setEnabled(true);
                nameEdit.setBackground(getResources().getDrawable(R.drawable.recangleblack));
                emailEdit.setBackground(getResources().getDrawable(R.drawable.recangleblack));
                contactEdit.setBackground(getResources().getDrawable(R.drawable.recangleblack));

                nameEdit.setPadding(5, 2, 2, 4);
                emailEdit.setPadding(5, 2, 2, 2);
                contactEdit.setPadding(5, 2, 2, 2);

                nameEdit.setFocusable(true);
                editPicImage.setVisibility(View.VISIBLE);
                custDetailsLayout.setVisibility(View.VISIBLE);
                editedFirstName =nameEdit.getText().toString();
                editedEmail = emailEdit.getText().toString();
                editedContactNo = contactEdit.getText().toString();
                userProfileImage.setClickable(true);
                editPicImage.setClickable(true);
        }
        if(v == editPicImage){
            showPhotoDialog();
        }
        if(v == userProfileImage){
            showPhotoDialog();
        }
        // Cancel discards typed values by fetching the profile again; the response overwrites the
        // fields when it arrives.
        if( v == cancelButton){
            nameEdit.setEnabled(false);
            emailEdit.setEnabled(false);
            contactEdit.setEnabled(false);
            nameEdit.setBackground(getResources().getDrawable(R.drawable.transparantbackground));
            emailEdit.setBackground(getResources().getDrawable(R.drawable.transparantbackground));
            contactEdit.setBackground(getResources().getDrawable(R.drawable.transparantbackground));
            userProfileImage.setClickable(false);
            editPicImage.setClickable(false);
            editPicImage.setVisibility(View.GONE);
            custDetailsLayout.setVisibility(View.GONE);
            new FetchProfileTask().execute(new String[0]);
        }
        // Save splits the name at the last space. For example, "Anil Kumar Rao" gives fname "Anil
        // Kumar" and lname "Rao", while "Anil" gives fname "Anil" and lname "".
        if (v == saveButton){
            nameEdit.setEnabled(false);
            emailEdit.setEnabled(false);
            contactEdit.setEnabled(false);
            userProfileImage.setClickable(false);
            editPicImage.setClickable(false);
            String name = nameEdit.getText().toString();
            // A name without a space is taken as a first name only
            int lastSpace = name.lastIndexOf(" ");
            String fname = lastSpace >= 0 ? name.substring(0, lastSpace) : name;
            System.out.println("Here first name : " +fname);
            isCapitalizedWord(fname);
            String lname = lastSpace >= 0 ? name.substring(lastSpace + 1) : "";
            if (lname.matches("")){
                lname ="";
            }else {
                System.out.println("Last name : " +fname);
                isValidName(lname);
            }
            // The static fields carry these values to UpdateProfileTask, which reads them on its
            // background thread.
            firstName =fname;
            lastName = lname;
            email = emailEdit.getText().toString();
            mobileNo = contactEdit.getText().toString();

            nameEdit.setBackground(getResources().getDrawable(R.drawable.transparantbackground));
            emailEdit.setBackground(getResources().getDrawable(R.drawable.transparantbackground));
            contactEdit.setBackground(getResources().getDrawable(R.drawable.transparantbackground));
            // Without a bitmap, the image parameter is an empty string.
            if (selectedBitmap !=null){
                profilePhotoBase64 = encodeBitmapToBase64(selectedBitmap);
                System.out.println("profile photo:: "+profilePhotoBase64);
            }
            else {
                profilePhotoBase64="";
                System.out.println("profile picture:: "+profilePhotoBase64);
            }
            new UpdateProfileTask().execute(new String[]{profilePhotoBase64});
        }
        if(v == callOperatorButton){
            callOperator();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        initProfile();
    }

    /**
     * execute is called with a String[] that arrives unchanged as params, so the cast holds. The
     * background method posts the update and the main-thread method handles the reply.
     */
    private class UpdateProfileTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return sendProfileUpdate((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onProfileUpdated((String) result);
        }

        /**
         * Posts the static profile fields plus params[0] as the image. The response string,
         * whatever HttpPoster returns, is passed on to handleUpdateResponse.
         */
        protected String sendProfileUpdate(String... params) {
            List<NameValuePair> data = new ArrayList<>();
            data.add(new BasicNameValuePair("action", "get_update_profile"));
            data.add(new BasicNameValuePair("fname", firstName));
            data.add(new BasicNameValuePair("lname", lastName));
            data.add(new BasicNameValuePair("mobile_no", mobileNo));
            data.add(new BasicNameValuePair("user_id",userId));
            data.add(new BasicNameValuePair("email", email));
            data.add(new BasicNameValuePair("image", params[0]));

            HttpPoster poster = new HttpPoster();
            String response = poster.post("https://towservice.example/webservice/webservice1.php", data);
            System.out.println("Send Data  :: " + data);
            return response;
        }

        protected void onProfileUpdated(String result) {
            super.onPostExecute(result);
            Log.d("DriverProfileActivity",
                    String.format("Post execute response:: %s", result));
            System.out.println("Respone in post:: "+ result);
            handleUpdateResponse(result);
        }

    }

    /**
     * Started from initProfile, after a successful update and on cancel; its empty params are
     * ignored.
     */
    private class FetchProfileTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchProfile((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onProfileFetched((String) result);
        }

        /**
         * Sends only the action and the static userId, so loadSessionData must have run first.
         */
        protected String fetchProfile(String... params) {
            List<NameValuePair> data = new ArrayList<>();
            data.add(new BasicNameValuePair("action", "User_profile"));
            data.add(new BasicNameValuePair("id", userId));
            HttpPoster poster = new HttpPoster();
            String response = poster.post("https://towservice.example/webservice/webservice1.php", data);
            System.out.println("sending data in profile screen:: "+ data);
            System.out.println("recieved data in profile screen:: "+ response);
            return response;
        }

        protected void onProfileFetched(String result) {
            super.onPostExecute(result);
            Log.d("DriverProfileActivity",
                    String.format("Post execute response:: %s", result));
            System.out.println("Respone in post:: "+ result);
            parseProfileResponse(result);
        }
    }
    /**
     * Only request code 1, the camera request from the photo dialog, is handled: a grant opens the
     * camera and a denial shows a toast. Results for the call request code 2 take no action, so
     * the user must tap call again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {

            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pendingPhotoSource ="Take Photo";
                    launchCamera();

                } else {
                    Toast.makeText(UserProfileActivity.this, "Permission denied to access your camera", Toast.LENGTH_SHORT).show();
                }
                return;
            }

        }
    }
}
