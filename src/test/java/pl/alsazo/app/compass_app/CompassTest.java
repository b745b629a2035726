/*
 * Robolectric tests of MainActivity's compass: fake accelerometer and magnetometer sensors are
 * registered with the shadow sensor service, then the activity is built and readings are pushed to
 * its listeners. The tests check the heading and direction text, the dial animation, the calibrate
 * button and when listeners are registered. Sensors are added before setup() so they already exist
 * through create, start and resume. The low-pass filter is also called directly with chosen
 * inputs.
 */
package pl.alsazo.app.compass_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CompassTest {

    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
    /**
     * Shadow of the application's sensor service; sendSensorEventToListeners delivers each built
     * event to every listener registered for that event's sensor.
     */
    private final ShadowSensorManager sensors = shadowOf((SensorManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));

    /**
     * Returns the controller after setup() has run create, start and resume, so a test can drive
     * pause later; passing no sensors builds a device without any.
     */
    private ActivityController<MainActivity> launch(Sensor... present) {
        for (Sensor sensor : present) {
            sensors.addSensor(sensor);
        }
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Enough readings of a device lying flat for the 5 % filter to settle on their heading. */
    private void lieFlat(float northX) {
        // Each reading moves the filtered heading 5 % of the remaining gap, so after 200 steps
        // only 0.95^200, about 3.5e-5 of the starting gap, is left. Gravity of 9.81 on z alone
        // means flat and face up; the magnetometer x value alone sets the heading.
        for (int i = 0; i < 200; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[] {0f, 0f, 9.81f}).build());
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(magnetometer).setValues(new float[] {northX, 0f, -40f}).build());
        }
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void headingFollowsTheSensorsWhileResumedAndNotUnderTheScreenLight() {
        ActivityController<MainActivity> controller = launch(accelerometer, magnetometer);
        MainActivity activity = controller.get();
        assertTrue(sensors.hasListener(activity, accelerometer));
        assertTrue(sensors.hasListener(activity, magnetometer));

        // Top edge pointing east: magnetic north lies along the device's -x axis.
        lieFlat(-20f);
        assertEquals("90°", text(activity, R.id.degreeView));
        assertEquals("E", text(activity, R.id.directionView));

        // No flash on this device, so the button lights the screen; the dial then stands still.
        activity.findViewById(R.id.flashlightButton).performClick();
        // North along +x would read as west (270°), yet after the light is switched off the text
        // still shows 90°, proving readings were ignored while the screen was the light.
        lieFlat(20f);
        activity.findViewById(R.id.flashlightButton).performClick();
        assertEquals("90°", text(activity, R.id.degreeView));
        // The light cleared the dial's turn; the same heading turns it back.
        lieFlat(-20f);
        assertNotNull(activity.findViewById(R.id.imageViewCompass).getAnimation());

        controller.pause();
        // hasListener without a sensor argument is true if the activity is registered for any
        // sensor, so this checks pause dropped both.
        assertFalse(sensors.hasListener(activity));
    }

    @Test
    public void withoutBothSensorsNothingIsRegistered() {
        // With only the accelerometer present, not even that sensor gets a listener; registration
        // needs both.
        MainActivity activity = launch(accelerometer).get();

        assertFalse(sensors.hasListener(activity));
    }

    @Test
    public void filterMovesFivePercentAndTakesTheShortWayAcrossTheSeam() {
        MainActivity activity = launch().get();

        // Arguments are the new reading, then the previous value: 10 + 0.05 × (20 − 10) = 10.5.
        assertEquals(10.5f, activity.lowPassFilter(20f, 10f), 1e-4f);
        // From −170 toward 170 the short way is −20° across ±180, so 5 % is −1, giving −171 rather
        // than moving toward 0.
        assertEquals(-171f, activity.lowPassFilter(170f, -170f), 1e-4f);
        assertEquals(171f, activity.lowPassFilter(-170f, 170f), 1e-4f);
    }

    @Test
    public void accuracyChangesTheCalibrateButton() {
        MainActivity activity = launch(accelerometer, magnetometer).get();
        ImageButton calibrate = activity.findViewById(R.id.calibrateButton);

        // Medium accuracy only swaps the button's drawable and shows no toast.
        activity.onAccuracyChanged(magnetometer, SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM);
        assertEquals(R.drawable.calibration_accuracy_medium,
                shadowOf(calibrate.getDrawable()).getCreatedFromResId());
        assertNull(ShadowToast.getLatestToast());

        // Hiding the button first proves an unreliable reading also makes it visible again,
        // besides switching the drawable and toasting.
        calibrate.setVisibility(View.INVISIBLE);
        activity.onAccuracyChanged(magnetometer, SensorManager.SENSOR_STATUS_UNRELIABLE);
        assertEquals(R.drawable.calibration_info, shadowOf(calibrate.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, calibrate.getVisibility());
        assertEquals(activity.getString(R.string.need_calibration), ShadowToast.getTextOfLatestToast());
    }
}
