/*
 * Robolectric tests of the customer profile screen. Each test signs up and logs in a new customer
 * through the shared helpers, builds UserProfileActivity, and waits for the name field to load
 * before it drives views by id. Saved edits are checked in two places: on screen, and by posting
 * "User_profile" back to the service and reading its first data row. Photo changes go through the
 * edit-picture dialog, where item 0 is the camera and item 1 the gallery. Their results are fed
 * back with receiveResult, as the system would deliver them.
 */
package in.galraro.galraro.customer_activities;

import static in.galraro.galraro.TestSupport.checkDrawerAndBottomButtons;
import static in.galraro.galraro.TestSupport.logIn;
import static in.galraro.galraro.TestSupport.newMobile;
import static in.galraro.galraro.TestSupport.post;
import static in.galraro.galraro.TestSupport.signUp;
import static in.galraro.galraro.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import galraro.towingapp.R;

import java.net.URL;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserProfileActivityTest {

    /**
     * These fields are set by open() and read by the tests after it returns, so they hold values
     * only once open() has run.
     */
    private String mobile;
    private String user;

    /** Signs up and logs in a customer, opens the profile and waits for it; the edit icon opens it. */
    private UserProfileActivity open(boolean edit) throws Exception {
        // A new number on each call keeps each test's customer separate from those of earlier
        // tests.
        mobile = newMobile();
        user = signUp(mobile);
        logIn(user);
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        // The profile fills in after the activity is set up, so the test waits for the name first.
        // Clicking edit before that would act on a screen that has not loaded.
        waitUntil(() -> text(activity, R.id.txtUserrName).equals("Asha Patil"));
        if (edit) {
            activity.findViewById(R.id.imgEdit).performClick();
        }
        return activity;
    }

    /**
     * Casts to EditText, so it works only for edit-field ids; the id of a plain TextView would
     * throw ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the bitmap behind the avatar view. It throws ClassCastException if the drawable set
     * there is not a BitmapDrawable.
     */
    private static Bitmap shown(Activity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imgUserProf)).getDrawable()).getBitmap();
    }

    /**
     * Clicks the edit-picture icon, picks item `option` in the newest AlertDialog, and returns the
     * next started intent. That intent is null when nothing was started, for example while the
     * camera permission is still being asked.
     */
    private static Intent choosePhoto(UserProfileActivity activity, int option) {
        activity.findViewById(R.id.imgEditpic).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheProfileAndSavesAnEditWithAGalleryPhoto() throws Exception {
        UserProfileActivity activity = open(true);
        assertEquals("asha@example.com", text(activity, R.id.txtUserAddress));
        assertEquals(mobile, text(activity, R.id.txtUserContactNo));
        assertTrue(activity.findViewById(R.id.txtUserrName).isEnabled());
        // In edit mode the name field is enabled and the details panel is visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llCustdetails).getVisibility());

        // Robolectric's MediaStore hands a 100 x 100 picture for the chosen content (the avatar is 96 x 96).
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // Item 1 starts the gallery pick; its intent is answered with RESULT_OK and the photo's
        // uri as data.
        shadowOf(activity).receiveResult(choosePhoto(activity, 1), Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(100, shown(activity).getWidth());

        ((EditText) activity.findViewById(R.id.txtUserrName)).setText("Asha Kulkarni");
        activity.findViewById(R.id.btnSaveEdit).performClick();
        // Saving posts in the background, so the test waits for the success toast before it checks
        // anything.
        waitUntil(() -> "Profile Updated Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.llCustdetails).getVisibility());
        // Reads the record as the service stored it. An lname of "Kulkarni" shows that the typed
        // full name was split at the space.
        JSONObject saved = post("action", "User_profile", "id", user).getJSONArray("data").getJSONObject(0);
        assertEquals("Kulkarni", saved.getString("lname"));
        // Downloads the stored image and checks its width, so the upload was the whole 100-pixel
        // picture.
        assertEquals(100, ImageIO.read(new URL(saved.getString("image"))).getWidth());
    }

    @Test
    public void theCameraAsksItsPermissionAndItsPhotoShowsInPlace() throws Exception {
        UserProfileActivity activity = open(true);
        // Item 0 is the camera. Without the permission, the activity asks for it with request code
        // 1 instead of starting a capture.
        choosePhoto(activity, 0);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] camera = {Manifest.permission.CAMERA};
        // The permission result is delivered directly, first as a denial, which must give the
        // toast and start nothing.
        activity.onRequestPermissionsResult(1, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied to access your camera", ShadowToast.getTextOfLatestToast());

        // The same request code, this time granted, makes the activity start the capture intent.
        activity.onRequestPermissionsResult(1, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap shot = Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888);
        // The capture returns its picture under the "data" extra. assertSame shows the avatar
        // holds that same Bitmap object.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        assertSame(shot, shown(activity));
    }

    @Test
    public void aSecondProfileScreenLeavesTheFirstItsViews() throws Exception {
        UserProfileActivity first = open(false);
        // A second instance loads while the first is still alive. The edit click below must still
        // act on the first activity's own fields.
        UserProfileActivity second = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        waitUntil(() -> text(second, R.id.txtUserrName).equals("Asha Patil"));
        first.findViewById(R.id.imgEdit).performClick();
        assertTrue(first.findViewById(R.id.txtUserrName).isEnabled());
    }

    @Test
    public void aPercentSignInTheProfileShows() throws Exception {
        user = signUp(newMobile());
        // Stores an email that contains '%' directly through get_update_profile before logging in.
        // The image is left empty, so the photo is not replaced.
        post("action", "get_update_profile", "user_id", user, "email", "asha%ops@example.com", "image", "");
        logIn(user);
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        // The test passes only if the field shows the address unchanged, with the percent sign
        // kept.
        waitUntil(() -> text(activity, R.id.txtUserAddress).equals("asha%ops@example.com"));
    }

    @Test
    public void cancelRestoresTheStoredProfile() throws Exception {
        UserProfileActivity activity = open(true);
        ((EditText) activity.findViewById(R.id.txtUserrName)).setText("Someone Else");
        activity.findViewById(R.id.btnCancelEdit).performClick();
        // Cancel disables the fields and hides the panel at once. The stored name returns only
        // after a reload, hence the wait below.
        assertFalse(activity.findViewById(R.id.txtUserrName).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.llCustdetails).getVisibility());
        waitUntil(() -> text(activity, R.id.txtUserrName).equals("Asha Patil"));
    }

    @Test
    public void anUpdateThatTheServiceRefusesSaysSo() throws Exception {
        String taken = newMobile();
        // A second customer now owns this number, so the profile update that uses it must be
        // refused.
        signUp(taken);
        UserProfileActivity activity = open(true);
        ((EditText) activity.findViewById(R.id.txtUserContactNo)).setText(taken);
        activity.findViewById(R.id.btnSaveEdit).performClick();
        waitUntil(() -> "Record Not updated".equals(ShadowToast.getTextOfLatestToast()));
        // The stored mobile number is still the customer's own after the refused save.
        assertEquals(mobile, post("action", "User_profile", "id", user).getJSONArray("data").getJSONObject(0).getString("mobile_no"));
    }

    @Test
    public void drawerItemsCallAndChatOpenTheirScreens() throws Exception {
        // Both permissions are granted before the screen opens, so the call and camera items start
        // their screens instead of asking first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA);
        UserProfileActivity activity = open(false);
        checkDrawerAndBottomButtons(activity, ExistingVehicleActivity.class, ExistingVehicleActivity.class,
                UserProfileActivity.class, HistoryActivity.class, NotificationListActivity.class);
    }
}
