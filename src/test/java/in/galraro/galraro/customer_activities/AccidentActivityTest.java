/*
 * Tests the accident report screen for a signed-up customer's vehicle. Setup registers a vehicle
 * through TestSupport.post, logs in, grants camera and call permissions, and opens
 * AccidentActivity with the vehicle and customer ids as extras. takePhoto walks one tile through
 * the pick dialog, the permission callback and a camera result that carries a small bitmap. The
 * tests fill all five tiles, four tiles or none before pressing submit, then check the toast, the
 * operator dialog or the started activity.
 */
package in.galraro.galraro.customer_activities;

import static in.galraro.galraro.TestSupport.post;
import static in.galraro.galraro.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.EditText;

import galraro.towingapp.R;
import in.galraro.galraro.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccidentActivityTest {

    /**
     * The tiles in screen order. The missing-photo test fills indexes 0 to 3 first and index 4
     * last.
     */
    private static final int[] TILES = {R.id.imgPic1, R.id.imgPic2, R.id.imgPic3, R.id.imgPic4, R.id.imgPic5};

    private AccidentActivity screen;

    @Before
    public void accidentScreenForACustomersVehicle() throws Exception {
        String mobile = TestSupport.newMobile();
        String customerId = TestSupport.signUp(mobile);
        // The vehicle number ends with the mobile value's characters from index 6 on. The returned
        // id becomes the chosen_itemId extra.
        String vehicleId = post("action", "get_cust_vehicle_info", "vehicle_number", "MH12 " + mobile.substring(6),
                "car_type", "1", "model_id", "1", "model_name", "Swift", "transmission", "Manual", "cust_id", customerId)
                .getString("id");
        TestSupport.logIn(customerId);
        // Although CAMERA is granted here, takePhoto still expects the screen to request it and
        // asserts request code 1.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.CALL_PHONE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccidentActivity.class)
                .putExtra("chosen_itemId", vehicleId).putExtra("chosen_custId", customerId);
        screen = Robolectric.buildActivity(AccidentActivity.class, intent).setup().get();
    }

    /** Taps the tile, Take Photo, and the host grants the camera and hands back the picture. */
    private void takePhoto(int tile) {
        screen.findViewById(tile).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        // Robolectric only records permission requests, so the test delivers the grant itself with
        // the same code 1. This lets the screen go on to launch the camera intent.
        screen.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // receiveResult routes the result back to the camera intent's onActivityResult. The data
        // extra is a 16x12 bitmap, the shape of a camera thumbnail.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void fivePhotosAndANarrationAreSentAndTheCallDialogShows() throws Exception {
        for (int tile : TILES) {
            takePhoto(tile);
        }
        ((EditText) screen.findViewById(R.id.edtNarration)).setText("Hit from behind at the signal");
        screen.findViewById(R.id.btnSubmit).performClick();
        // Submitting does not finish at once. The test therefore polls until the newest dialog is
        // the one holding the operator button, not an earlier dialog such as a tile's picker.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnCAllOperator) != null);
        Dialog call = ShadowDialog.getLatestDialog();
        assertTrue(call.isShowing());

        // The camera intents are cleared from the queue, so checkOperatorCalled sees only what the
        // operator button starts.
        shadowOf(screen).clearNextStartedActivities();
        call.findViewById(R.id.btnCAllOperator).performClick();
        TestSupport.checkOperatorCalled(screen);
    }

    @Test
    public void aMissingPhotoOrNarrationGetsItsMessage() throws Exception {
        screen.findViewById(R.id.btnSubmit).performClick();
        // With no image at all, the message differs from the one for too few images. The trailing
        // space is part of the expected text.
        assertEquals("Please select image(s) to upload ", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 4; i++) {
            takePhoto(TILES[i]);
        }
        screen.findViewById(R.id.btnSubmit).performClick();
        // Four of the five tiles are still not enough.
        assertEquals("Please Select Image(s)", ShadowToast.getTextOfLatestToast());
        takePhoto(TILES[4]);
        screen.findViewById(R.id.btnSubmit).performClick();
        // Once all five images are present, the narration is checked next.
        assertEquals("Please Enter description", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void skipOpensAddVehicle() {
        // Skip needs no wait: AddVehicleActivity is queued as soon as the click is handled.
        screen.findViewById(R.id.btnSkip).performClick();
        assertEquals(AddVehicleActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
