/*
 * Grants the permissions, sets up LauncherActivity, and drains the main looper. It then walks the
 * decor view depth-first to print visible non-empty texts, and draws the same view into a PNG. It
 * runs as a JUnit method, so it is started like any single test.
 */
package in.galraro.galraro.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import in.galraro.galraro.customer_activities.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not a test; the build's test runs leave it out): launches the app as the device's
 * launcher does, with the permissions that it asks for granted, prints the texts on its screen
 * and saves a screenshot to target/start/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_SMS,
                Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION);
        Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Runs the work posted to the main looper, such as layout and queued UI updates, so the
        // tree is complete before it is printed and drawn.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        printTexts(root);

        // Uses the laid-out size of the decor view. createBitmap throws IllegalArgumentException
        // if either side is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // In NATIVE graphics mode the draw produces real pixels for the screenshot.
        root.draw(new Canvas(bitmap));
        File file = new File("target/start/launcher.png");
        // Creates target/start relative to the working directory. The result is not checked, so an
        // existing folder is fine.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    /**
     * Returns at any view that is not VISIBLE, so a hidden or gone parent hides its whole subtree.
     * Otherwise it prints a TextView's non-empty text, which covers subclasses such as Button and
     * EditText, then recurses into the children in index order.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
