/*
 * Collects accident evidence for a vehicle, namely five photo slots and a typed description, and
 * uploads them in one form post with each photo as a Base64 JPEG field. Tapping a slot stores its
 * key in selectedImageKey and opens a chooser. Choosing to take a photo asks for camera
 * permission, and the grant starts the capture. onActivityResult then routes the returned bitmap
 * into the slot that key names, both in the photos array and in its ImageView. Submit checks that
 * every slot is filled and the description is non-empty, then a background task encodes and posts
 * everything. A success status in the JSON reply opens a dialog whose button phones the operator.
 * Visible texts follow the stored language choice, which is also written into the shared
 * AddVehicleActivity.language.
 */
package in.galraro.galraro.customer_activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import galraro.towingapp.R;

import in.galraro.galraro.network.HttpPoster;
import in.galraro.galraro.storage.PrefsStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/*this class sets up the Accident details for the customers*/
public class AccidentActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Key of the slot the user last tapped, "img1" to "img5", which the image result handlers use
     * to pick the array index and the view. It stays empty until a slot is tapped, and submit
     * treats empty as no photo chosen.
     */
    String selectedImageKey="";
    TextView dialogLabel,noteLabel;
    ImageView photoView1,photoView2,photoView3,photoView4,photoView5;
    Button skipButton,submitButton,callButton;
    EditText narrationEditText;
    /**
     * vehicleId comes from the launching intent and is sent as vehicle_id. customerId is sent as
     * user_id, and onCreate replaces it with the stored customer id.
     */
    String pendingPhotoAction,vehicleId,userId,customerId;
    /**
     * The call button checks both permissions together, so a denied camera permission also makes
     * it ask again before calling.
     */
    String[] requiredPermissions={ Manifest.permission.CALL_PHONE,
            Manifest.permission.CAMERA};
    /**
     * Request code for the capture activity, which onActivityResult compares with
     * galleryRequestCode to choose a handler. The permission requests use their own literal codes
     * 1 and 2, which onRequestPermissionsResult matches.
     */
    int cameraRequestCode=25;
    int galleryRequestCode=30;
    /**
     * Must equal case 2 in onRequestPermissionsResult, or a granted call permission will not start
     * the call.
     */
    int callRequestCode=2;
    /**
     * Slot i holds the bitmap shown in photo view i+1, so photos[2] belongs to photoView3. Submit
     * requires all five to be non-null, and the upload task reads them on its worker thread.
     */
    Bitmap[] photos=new Bitmap[5];

    /**
     * Runs on the UI thread from onPostExecute and expects a body like {"result":{"sucess":"1"}}.
     * Only the string "1" opens the call dialog, and any other status does nothing visible.
     * Malformed JSON or a missing key is caught below and only printed.
     */
    private void handleServerResponse(String response)
    {
        System.out.println("Response  ::  "+response);
        try
        {
            JSONObject responseJson=new JSONObject(response);
            JSONObject result=responseJson.getJSONObject("result");
            String status=result.getString("sucess");
            if(status.equals("1"))
            {
               LayoutInflater layoutInflaterCall=(LayoutInflater)getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                layoutInflaterCall.inflate(R.layout.accidentcase_call_dialog, null);
                // The dialog is rebuilt on each successful reply, and the callButton and
                // dialogLabel fields are repointed to its views.
                final Dialog callDialog=new Dialog(AccidentActivity.this);
                callDialog.setContentView(R.layout.accidentcase_call_dialog);
                callButton=(Button)callDialog.findViewById(R.id.btnCAllOperator);
                dialogLabel=(TextView)callDialog.findViewById(R.id.txtlable1);
                // Must run after the two lookups above, because the dialog text setters write to
                // callButton and dialogLabel.
                applyDialogLanguage();


                callDialog.show();
                callButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        // requiredPermissions includes CAMERA, so the call waits until both
                        // permissions are granted. Below API 23 hasPermissions returns true and
                        // the call starts directly.
                        if (!hasPermissions(AccidentActivity.this, requiredPermissions))
                        {
                            // The answer arrives later in onRequestPermissionsResult case 2, which
                            // places the call itself.
                            ActivityCompat.requestPermissions(AccidentActivity.this, requiredPermissions,callRequestCode);
                        }
                        else
                        {
                            Intent intentCall=new Intent(Intent.ACTION_CALL);
                            intentCall.setData(Uri.parse("tel:"+getResources().getString(R.string.calling_no)));
                            // The platform requires this CALL_PHONE check before ACTION_CALL, and
                            // it passes whenever hasPermissions passed.
                            if (ActivityCompat.checkSelfPermission(AccidentActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                            {
                                return;
                            }
                            startActivity(intentCall);
                            return;
                        }
                        // Reached only after a permission request was sent. The dial intent starts
                        // here only if CALL_PHONE is already granted, for example when only CAMERA
                        // was missing.
                        Intent intentCall=new Intent(Intent.ACTION_DIAL);
                        intentCall.setData(Uri.parse("tel:"+getResources().getString(R.string.calling_no)));
                        if (ActivityCompat.checkSelfPermission(AccidentActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                        {
                            return;
                        }
                        startActivity(intentCall);


                    }
                });


            }
        }
        catch(Exception e)
        {
            System.out.println("exception:: "+e);
        }
        System.out.println("Response in post::  "+response);
    }

    /**
     * Returns false at the first permission not granted, so CALL_PHONE granted but CAMERA denied
     * gives false. Below API 23, or with a null context or array, it returns true without checking
     * anything.
     */
    public static boolean hasPermissions(Context context,String[] permissions)
    {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M && context!=null && permissions!=null )
        {
            for(String permission:permissions)
            {
                if(ActivityCompat.checkSelfPermission(context,permission)!=PackageManager.PERMISSION_GRANTED)
                {
                    return false;
                }
            }
        }
        return true;
    }
    //THIS METHOD GETS THE IMAGE FROM GALLERY
    private void onGalleryResult(Intent data)
    {
        // A null intent leaves every slot unchanged. Otherwise the full-size image behind the
        // returned content URI is decoded and stored in the slot named by selectedImageKey, and if
        // no key matches nothing is stored.
        if (data != null)
        {
            try
            {
                if (selectedImageKey.equals("img1"))
                {
                    Bitmap bm = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
                    photoView1.setImageBitmap(bm);
                    photos[0]=bm;
                }
                if (selectedImageKey.equals("img2"))
                {
                    Bitmap bm = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
                    photoView2.setImageBitmap(bm);
                    photos[1]=bm;
                }

                if (selectedImageKey.equals("img3"))
                {
                    Bitmap bm = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
                    photoView3.setImageBitmap(bm);
                    photos[2]=bm;
                }

                if (selectedImageKey.equals("img4"))
                {
                    Bitmap bm = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
                    photoView4.setImageBitmap(bm);
                    photos[3]=bm;
                }

                if (selectedImageKey.equals("img5"))
                {
                    Bitmap bm = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
                    photoView5.setImageBitmap(bm);
                    photos[4]=bm;
                }


                System.out.println("Image Selected from Gallery::"+data);
            }
            catch (IOException e)
            {
                // A failed read of the URI is only printed, and the slot keeps its previous image.
                e.printStackTrace();
            }
        }
    }
    //THIS METHOD GETS IMAGE FROM CAMERA
    private void onCameraResult(Intent data)
    {
        // With no output location set, the capture activity returns only a small thumbnail bitmap
        // in the "data" extra, so that thumbnail is what gets stored and later uploaded.
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        System.out.println("Image Captured::"+thumbnail);
        // Uses the same key-to-slot mapping as onGalleryResult: "img3" writes photos[2] and
        // photoView3.
        if(selectedImageKey.equals("img1"))
        {
            photos[0]=thumbnail;
            photoView1.setImageBitmap(thumbnail);
        }
        if(selectedImageKey.equals("img2"))
        {
            photos[1]=thumbnail;
            photoView2.setImageBitmap(thumbnail);
        }
        if(selectedImageKey.equals("img3"))
        {
            photos[2]=thumbnail;
            photoView3.setImageBitmap(thumbnail);
        }
        if(selectedImageKey.equals("img4"))
        {
            photos[3]=thumbnail;
            photoView4.setImageBitmap(thumbnail);
        }
        if(selectedImageKey.equals("img5"))
        {
            photos[4]=thumbnail;
            photoView5.setImageBitmap(thumbnail);
        }



    }
    private void applyLanguage()
    {
        // Reads the stored language and writes it into the static AddVehicleActivity.language,
        // which other screens share. The codes "en", "hi" and "mr" each select a text set, and any
        // other code leaves the current texts in place.
        AddVehicleActivity.language= PrefsStore.getChosenLanguage(this);
        System.out.println("Value of selected_lang from sharedprreferences::"+AddVehicleActivity.language);
        if(AddVehicleActivity.language.equals("en"))
        {
            setEnglishMainText();
        }
        else if(AddVehicleActivity.language.equals("hi"))
        {
            setHindiMainText();
        }
        else if(AddVehicleActivity.language.equals("mr"))
        {
            setMarathiMainText();
        }
    }
    /**
     * Sets only the four shared labels and leaves the five position captions untouched, so they
     * keep whatever text they already show.
     */
    private void setEnglishMainText()
    {
        narrationEditText.setHint("Case Description");
        noteLabel.setText("Add Photos");
        skipButton.setText("Skip");
        submitButton.setText("Submit");

    }
    /**
     * Also relabels the five photo position captions, looking each one up by id on every call, so
     * setContentView must have run first.
     */
    private void setHindiMainText()
    {
        narrationEditText.setHint("केस डिस्क्रिपशन");
        noteLabel.setText("\u092b\u093c\u094b\u091f\u094b \u091c\u094b\u0921\u093c\u0947\u0902");
        skipButton.setText("स्किप करो");
        submitButton.setText("सबमिट करो");
        TextView frontLeft=(TextView)findViewById(R.id.txt_front_left);
        frontLeft.setText("सामने बाएं तरफ");
        TextView frontRight=(TextView)findViewById(R.id.txt_front_right);
        frontRight.setText("सामने दायीं ओर");

        TextView rearRight=(TextView)findViewById(R.id.txt_Rear_right);
        rearRight.setText("पिछला दाहिना");

        TextView rearLeft=(TextView)findViewById(R.id.txt_Rear_Left);
        rearLeft.setText("पिछला बायाँ");

        TextView top=(TextView)findViewById(R.id.txt_top);
        top.setText("ऊपर");
    }
    /**
     * Marathi counterpart of setHindiMainText, touching the same nine views.
     */
    private void setMarathiMainText()
    {
        narrationEditText.setHint("प्रकरण वर्णन");
        noteLabel.setText("फोटो जोडा");
        skipButton.setText("स्किप करा");
        submitButton.setText("सबमिट करा");
        TextView frontLeft=(TextView)findViewById(R.id.txt_front_left);
        frontLeft.setText("समोर डावा");
        TextView frontRight=(TextView)findViewById(R.id.txt_front_right);
        frontRight.setText("समोर उजवीकडे");

        TextView rearRight=(TextView)findViewById(R.id.txt_Rear_right);
        rearRight.setText("मागचा उजवा");

        TextView rearLeft=(TextView)findViewById(R.id.txt_Rear_Left);
        rearLeft.setText("मागचा डावा");

        TextView top=(TextView)findViewById(R.id.txt_top);
        top.setText("वरील");
    }


    /**
     * Same language lookup as applyLanguage, but for the call dialog, so callButton and
     * dialogLabel must already point at the dialog's views.
     */
    private void applyDialogLanguage()
    {
        AddVehicleActivity.language= PrefsStore.getChosenLanguage(this);
        System.out.println("Value of selected_lang from sharedprreferences::"+AddVehicleActivity.language);
        if(AddVehicleActivity.language.equals("en"))
        {
            setEnglishDialogText();
        }
        else if(AddVehicleActivity.language.equals("hi"))
        {
            setHindiDialogText();
        }
        else if(AddVehicleActivity.language.equals("mr"))
        {
            setMarathiDialogText();
        }
    }
    private void setMarathiDialogText()
    {
        callButton.setText("कॉल करा");
        dialogLabel.setText("आमच्या ऑपरेटर ला कॉल करा");
    }
    private void setHindiDialogText()
    {
        callButton.setText("कॉल करो");
        dialogLabel.setText("हमारे ऑपरेटर को कॉल करे");
    }
    private void setEnglishDialogText()
    {
        callButton.setText("Call");
        dialogLabel.setText("Call Our Operator");
    }
    /**
     * Choosing to take a photo does not launch the camera directly. It requests CAMERA with code
     * 1, and onRequestPermissionsResult launches the capture once the permission is granted, even
     * when it was already held.
     */
    private void showPhotoChooser()
    {
        final CharSequence[] items = { "Take Photo","Cancel" };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int item)
            {
                if (items[item].equals("Take Photo"))
                {
                    ActivityCompat.requestPermissions(AccidentActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                }

                else if (items[item].equals("Cancel"))
                {

                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }
    private void launchCamera()
    {
        // No output location is set, so the result carries only a thumbnail, which returns to
        // onActivityResult under cameraRequestCode.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, cameraRequestCode);
    }

    /**
     * Compresses to JPEG at quality 50, then encodes with Base64 using the DEFAULT flag, which
     * inserts line breaks into the text. The photo must be non-null, and the upload task checks
     * each slot before calling this on its background thread.
     */
    public String encodeBitmap(Bitmap photo)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG,50, baos);

        byte[] photoBytes = baos.toByteArray();

        return Base64.encodeToString(photoBytes, Base64.DEFAULT);
    }

    /**
     * Must run after setContentView. All five photo views and both buttons share this activity's
     * onClick. applyLanguage runs last because its setters use the fields assigned here.
     */
    void initViews()
    {
        skipButton=(Button)findViewById(R.id.btnSkip);
        submitButton=(Button)findViewById(R.id.btnSubmit);
        narrationEditText=(EditText)findViewById(R.id.edtNarration);
        photoView1=(ImageView) findViewById(R.id.imgPic1);
        photoView2=(ImageView) findViewById(R.id.imgPic2);
        photoView3=(ImageView) findViewById(R.id.imgPic3);
        photoView4=(ImageView) findViewById(R.id.imgPic4);
        photoView5=(ImageView) findViewById(R.id.imgPic5);
        noteLabel=(TextView)findViewById(R.id.txtNotelable);
        photoView1.setOnClickListener(this);
        photoView2.setOnClickListener(this);
        photoView3.setOnClickListener(this);
        photoView4.setOnClickListener(this);
        photoView5.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        applyLanguage();

    }
    /*METHOD FOR SETTING THE RESULT WHEN PHOTO IS CHOOSE FROM GALLERY OR CAMERA*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only RESULT_OK results are handled, so a cancelled capture leaves the slot as it was.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK)
        {
            if (requestCode == galleryRequestCode)
            {
                onGalleryResult(data);
            }
            else if (requestCode == cameraRequestCode)
            {
                onCameraResult(data);
            }
        }
    }
    /*THIS METHOD HANDLES CLICKS ON THE WIDGETS*/
    @Override
    public void onClick(View view)
    {
        // showPhotoChooser only shows a dialog and returns, so the key set right after it is in
        // place before any image result arrives.
        if(view==photoView1)
        {
            showPhotoChooser();
            selectedImageKey="img1";
        }
        if(view==photoView2)
        {
            showPhotoChooser();
            selectedImageKey="img2";
        }
        if(view==photoView3)
        {
            showPhotoChooser();
            selectedImageKey="img3";
        }
        if(view==photoView4)
        {
            showPhotoChooser();
            selectedImageKey="img4";
        }
        if(view==photoView5)
        {
            showPhotoChooser();
            selectedImageKey="img5";
        }
        if(view==submitButton)
        {

            // An empty key means no slot was ever tapped. The warning appears only for the three
            // known language codes, and any other code shows nothing.
            if(selectedImageKey.equals(""))
            {
                AddVehicleActivity.language= PrefsStore.getChosenLanguage(this);
                System.out.println("Value of selected_lang from sharedprreferences::"+AddVehicleActivity.language);
                if(AddVehicleActivity.language.equals("en"))
                {
                    Toast.makeText(AccidentActivity.this, "Please select image(s) to upload ", Toast.LENGTH_LONG).show();
                }
                else if(AddVehicleActivity.language.equals("hi"))
                {
                    Toast.makeText(AccidentActivity.this, "कृपया अपलोड करने के लिए Photos (s) का चयन करें " ,Toast.LENGTH_LONG).show();
                }
                else if(AddVehicleActivity.language.equals("mr"))
                {
                    Toast.makeText(AccidentActivity.this, "कृपया अपलोड करण्यासाठी प्रतिमा निवडा", Toast.LENGTH_LONG).show();
                }


            }
            else
            {
                String narration=narrationEditText.getText().toString();

                userId=PrefsStore.getTripId(this);
                System.out.println("Value of user id from sharedprreferences::"+userId);

                // Every one of the five slots must hold a bitmap, so tapping a slot without
                // getting an image back is not enough to pass.
                if(photos[0]==null ||photos[1]==null || photos[2]==null ||photos[3]==null ||photos[4]==null)
                {
                    Toast.makeText(AccidentActivity.this, "Please Select Image(s)", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Only a fully empty description is rejected, so a description of spaces
                    // passes.
                    if(narration.equals("")||narration==null)
                    {
                        Toast.makeText(AccidentActivity.this, "Please Enter description", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // The narration becomes params[0] and is sent as the narration field. The
                        // task reads photos, vehicleId and customerId directly from this activity.
                        new AccidentActivity.PhotoUploadTask().execute(narrationEditText.getText().toString());
                    }
                }
            }
        }
        if(view==skipButton)
        {
            // Opens AddVehicleActivity without finishing this one, so this screen and its chosen
            // photos stay on the back stack.
            Intent addVehicleIntent=new Intent(AccidentActivity.this,AddVehicleActivity.class);
            startActivity(addVehicleIntent);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_narration);
        // vehicleId and customerId are read from the extras only when chosen_itemId is present and
        // non-empty; otherwise vehicleId stays null.
        if(getIntent()!=null)
        {
            Intent vehicleIntent=getIntent();
            if(getIntent().getStringExtra("chosen_itemId")!=null
                    && !getIntent().getStringExtra("chosen_itemId").equals(""))
            {
                vehicleId=vehicleIntent.getStringExtra("chosen_itemId");
                customerId=vehicleIntent.getStringExtra("chosen_custId");
            }
        }
        System.out.println("vehicle id is  :: "+vehicleId);
        System.out.println("user id is  :: " +customerId);
        // Replaces any customer id from the intent with the stored one, so the upload's user_id
        // always comes from preferences.
        customerId= PrefsStore.getCustomerId(this);
        initViews();



    }
    /*Handles the results of the camera and call permission requests*/
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            // Code 1 is the camera request from showPhotoChooser, and a grant starts the capture.
            case 1:
                {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    {
                        pendingPhotoAction="Take Photo";
                        launchCamera();
                    }
                    else
                    {
                        Toast.makeText(this,"Permission denied to access your camera",Toast.LENGTH_SHORT).show();
                    }


                    return;
                }
            // Code 2 is the call button's request for both permissions. grantResults[0] is
            // CALL_PHONE because it comes first in requiredPermissions, so the call goes ahead
            // even when the camera is denied.
            case 2:
                {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    {
                        Intent intentCall=new Intent(Intent.ACTION_CALL);
                        intentCall.setData(Uri.parse("tel:"+getResources().getString(R.string.calling_no)));
                        int callPermission= ActivityCompat.checkSelfPermission(AccidentActivity.this,
                                Manifest.permission.CALL_PHONE);
                        if (callPermission == PackageManager.PERMISSION_GRANTED)
                        {
                            startActivity(intentCall);
                            Toast.makeText(this,"Permission granted now you can read the storage",Toast.LENGTH_LONG).show();
                        }

                    }
                    else
                    {
                        Toast.makeText(this,"Oops you just denied the permission",Toast.LENGTH_LONG).show();
                    }


                    return;
                }
        }
    }
    /**
     * The pre- and post-execute hooks run on the UI thread and doInBackground runs on a worker
     * thread. Encoding and posting therefore stay off the UI thread, while the reply is handled on
     * it.
     */
    class PhotoUploadTask extends AsyncTask<String, Void, String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            prepareUpload();
        }

        private void prepareUpload()
        {
        }

        @Override
        protected String doInBackground(String... params)
        {
            return sendUploadRequest(params);
        }

        /**
         * Builds nine form fields: vehicle_id, user_id, image1 to image5, narration and the fixed
         * action add_accidental_info. An empty slot would go out as an empty string, but submit
         * starts the task only when all five are filled.
         */
        protected String sendUploadRequest(String... params)
        {

            String encodedImage1="";

            if(photos[0]!=null)
            {
                encodedImage1 = encodeBitmap(photos[0]);
            }
            else
            {
                encodedImage1 = "";
            }
            System.out.println("photo 1   :: "+encodedImage1);

            String encodedImage2 ="";

            if(photos[1]!=null)
            {
                encodedImage2 = encodeBitmap(photos[1]);
            }
            else
            {
                encodedImage2 = "";
            }
            System.out.println("photo 2   :: "+encodedImage2);

            String encodedImage3 ="";

            if(photos[2]!=null)
            {
                encodedImage3 = encodeBitmap(photos[2]);
            }
            else
            {
                encodedImage3 = "";
            }
            System.out.println("photo 3   :: "+encodedImage3);

            String encodedImage4 ="";

            if(photos[3]!=null)
            {
                encodedImage4 = encodeBitmap(photos[3]);
            }
            else
            {
                encodedImage4 = "";
            }
            String encodedImage5 ="";
            if(photos[4]!=null)
            {
                encodedImage5 = encodeBitmap(photos[4]);
            }
            else
            {
                encodedImage5 = "";
            }
            System.out.println("photo 4   :: "+encodedImage4);

            List<NameValuePair> dataToSend = new ArrayList<NameValuePair>();
            dataToSend.add(new BasicNameValuePair("vehicle_id",vehicleId));
            dataToSend.add(new BasicNameValuePair("user_id",customerId));
            dataToSend.add(new BasicNameValuePair("image1",encodedImage1));
            dataToSend.add(new BasicNameValuePair("image2",encodedImage2));
            dataToSend.add(new BasicNameValuePair("image3",encodedImage3));
            dataToSend.add(new BasicNameValuePair("image4",encodedImage4));
            dataToSend.add(new BasicNameValuePair("image5",encodedImage5));
            dataToSend.add(new BasicNameValuePair("narration",params[0]));
            dataToSend.add(new BasicNameValuePair("action","add_accidental_info"));

            HttpPoster poster = new HttpPoster();
            // The reply body is returned as is to onPostExecute for parsing.
            String response = poster.post("https://api.example/webservice/webservice1.php", dataToSend);
            System.out.println("Datasend   :: "+dataToSend);
            return response;
        }

        @Override
        protected void onPostExecute(String response)
        {
            // handleServerResponse runs here on the UI thread, which it needs because it builds
            // and shows a dialog.
            super.onPostExecute(response);
            finishUpload();
            handleServerResponse(response);
        }

        private void finishUpload()
        {
        }
    }
}
