/*
 * Robolectric tests of MainActivity's light button and banner ad. With a flash-capable camera on
 * the shadow camera service the button drives the torch, and vibrates; without one, or when the
 * torch call fails, it turns the screen into the light by going white, full brightness and hiding
 * the compass. The banner depends on the start counter and the hide-ads flag, both kept in the
 * activity's preferences. Helpers seed that state before each activity is built.
 */
package pl.alsazo.app.compass_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.camera2.CameraManager;
import android.os.VibratorManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.facebook.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FlashlightAndAdsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Both the flash feature flag and camera "0" are needed for the torch path; dropping the
     * camera afterwards leaves the flag set with nothing to switch.
     */
    private CameraManager addFlashCamera() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraManager cameras = app.getSystemService(CameraManager.class);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        return cameras;
    }

    /**
     * Activity.getPreferences names its file after the activity's class, so this writes the same
     * store the activity reads; commit() writes synchronously, before the next activity is built.
     */
    private void storeStarts(int starts) {
        app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit()
                .putInt(MainActivity.VIEW_COUNTER_KEY, starts).commit();
    }

    /**
     * The resource id the view's background drawable was inflated from, so drawable resources can
     * be compared.
     */
    private static int backgroundId(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Compass images and the text views share separate expected values because the screen light
     * hides them differently: images GONE, texts and calibrate button INVISIBLE.
     */
    private static void assertShown(MainActivity activity, int compassImages, int texts) {
        assertEquals(compassImages, activity.findViewById(R.id.imageViewCompass).getVisibility());
        assertEquals(compassImages, activity.findViewById(R.id.imageViewCompassOuter).getVisibility());
        assertEquals(texts, activity.findViewById(R.id.degreeView).getVisibility());
        assertEquals(texts, activity.findViewById(R.id.directionView).getVisibility());
        assertEquals(texts, activity.findViewById(R.id.calibrateButton).getVisibility());
    }

    @Test
    public void tapTurnsTheTorchOnAndOffAndVibrates() {
        CameraManager cameras = addFlashCamera();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View button = activity.findViewById(R.id.flashlightButton);

        // The first tap lights the torch, marks the button selected, switches its description to
        // the turn-off wording and vibrates for 100 ms.
        button.performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals(R.drawable.selected_background, backgroundId(button));
        assertEquals(activity.getString(R.string.flashlight_off_button_desc), button.getContentDescription());
        assertEquals(100, shadowOf(app.getSystemService(VibratorManager.class).getDefaultVibrator())
                .getMilliseconds());

        button.performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertEquals(R.drawable.noselected_background, backgroundId(button));
        assertEquals(activity.getString(R.string.flashlight_on_button_desc), button.getContentDescription());
    }

    @Test
    public void withoutFlashTheScreenIsTheLight() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View button = activity.findViewById(R.id.flashlightButton);
        View layout = activity.findViewById(R.id.main_layout);

        button.performClick();
        // Screen light: white layout background and window brightness forced to 1, the maximum.
        assertEquals(Color.WHITE, ((ColorDrawable) layout.getBackground()).getColor());
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0f);
        assertShown(activity, View.GONE, View.INVISIBLE);

        button.performClick();
        // The second tap restores the bg drawable and hands brightness back to the system with
        // BRIGHTNESS_OVERRIDE_NONE.
        assertEquals(R.drawable.bg, backgroundId(layout));
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE,
                activity.getWindow().getAttributes().screenBrightness, 0f);
        assertShown(activity, View.VISIBLE, View.VISIBLE);
    }

    @Test
    public void pauseTurnsALitTorchOff() {
        CameraManager cameras = addFlashCamera();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.flashlightButton).performClick();

        // Pausing while lit must release the torch so it does not stay on in the background.
        controller.pause();

        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void failingTorchFallsBackToTheScreenLight() {
        CameraManager cameras = addFlashCamera();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The camera is removed after launch, so the app still takes the torch path but the torch
        // call has no camera to act on.
        shadowOf(cameras).removeCamera("0");

        activity.findViewById(R.id.flashlightButton).performClick();

        assertEquals(Color.WHITE,
                ((ColorDrawable) activity.findViewById(R.id.main_layout).getBackground()).getColor());
        assertShown(activity, View.GONE, View.INVISIBLE);
        // The fallback both lights the screen and explains itself with a toast.
        assertEquals("Flashlight not available, using screen", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerLoadsFromTheFifthStartAndGoesOnDestroy() {
        // Each creation adds one, so this start counts 4 and shows no banner, while the next
        // counts 5 and shows one.
        storeStarts(3);
        ViewGroup fourth = Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(R.id.banner_container);
        assertEquals(0, fourth.getChildCount());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup banner = controller.get().findViewById(R.id.banner_container);
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);

        // Destroy must empty the container, removing the ad view.
        controller.pause().stop().destroy();
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void secondLongPressHidesAdsOnLaterStarts() {
        // The stored 5 makes this the sixth start, so the banner is shown before the long presses.
        storeStarts(5);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View button = activity.findViewById(R.id.flashlightButton);
        ViewGroup banner = activity.findViewById(R.id.banner_container);
        assertEquals(1, banner.getChildCount());

        // The first long press does nothing visible; the second saves the hide-ads flag and
        // toasts; a third adds no further toast, leaving the count at 1.
        button.performLongClick();
        assertNull(ShadowToast.getLatestToast());
        button.performLongClick();
        assertEquals("ads: false", ShadowToast.getTextOfLatestToast());
        button.performLongClick();
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(activity.getPreferences(Context.MODE_PRIVATE).getBoolean(MainActivity.HIDE_ADS_KEY, false));

        // A later start reads the saved flag and adds no banner even though the counter is past
        // the threshold.
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, ((ViewGroup) later.findViewById(R.id.banner_container)).getChildCount());
    }
}
