package pl.alsazo.app.compass_app;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

public class MainActivity extends AppCompatActivity implements SensorEventListener {


    private AdView adView;

    // Object variables
    Sensor accelerometer;
    SharedPreferences sharedPref;
    LinearLayout adContainer;
    ImageView compassView;
    TextView degreeView;
    TextView directionView;
    ImageButton calibrateButton;
    ImageButton flashlightButton;
    float[] mGravity;
    float[] mGeomagnetic;
    Float azimutCompass = 0f;
    private float currentDegree = 0f;
    float degreeCompass = 0f;
    Sensor magnetometer;
    boolean isCompassAvailable = false;
    private SensorManager mSensorManager;

    // Flashlight variables
    private boolean isFlashlightOn = false;
    private boolean hasFlashlight = false;
    private CameraManager cameraManager;
    private String cameraId;


    // Screen flashlight variables
    private boolean isScreenFlashlight = false;
    private WindowManager.LayoutParams layoutParams;
    private int originalBackgroundResource = -1;
    private android.widget.RelativeLayout mainLayout;

    // Vibration
    private Vibrator vibrator;
    VibrationEffect vibratorEffect;

    public static final String HIDE_ADS_KEY = "hideAds";
    public static final String VIEW_COUNTER_KEY = "viewCounter";
    public static String PACKAGE_NAME;
    boolean hideAds = false;
    int viewCounter;

    int hideAdsClickCounter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Enable edge-to-edge
        setupEdgeToEdge();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sharedPref = getPreferences(Context.MODE_PRIVATE);
        updateViewCounter();

        // Handle window insets for edge-to-edge layout
        setupWindowInsets();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Initialize the Audience Network SDK
        AudienceNetworkAds.initialize(this);
        // Kept in a static field because the store link, the policy link and the feedback subject
        // all build their strings from it.
        PACKAGE_NAME = getApplicationContext().getPackageName();

        compassView = findViewById(R.id.imageViewCompass);
        degreeView = findViewById(R.id.degreeView);
        directionView = findViewById(R.id.directionView);
        calibrateButton = findViewById(R.id.calibrateButton);
        flashlightButton = findViewById(R.id.flashlightButton);
        mainLayout = findViewById(R.id.main_layout);

        // Setup flashlight functionality
        setupFlashlight();



        // Initiate Sensors
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        if (accelerometer != null && magnetometer != null) {
            isCompassAvailable = true;
        }


        // Inicjalizacja wibracji dla różnych wersji Androida
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {         // Android 12 (API 31)
            // For Android 12+
            VibratorManager vibratorManager = (VibratorManager) getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
            vibrator = vibratorManager.getDefaultVibrator();
        } else {
            // For older Android versions
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        }

        if (vibrator != null) {
            vibratorEffect = VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE);
        }

        // Get hideAds options
        hideAds = sharedPref.getBoolean(HIDE_ADS_KEY, false);

        // The counter is never reset, so only the second long press flips the ad setting. Later
        // long presses do nothing until the activity is created again. The toast shows whether ads
        // are now on.
        flashlightButton.setOnLongClickListener(v -> {
            hideAdsClickCounter++;

            if (hideAdsClickCounter == 2) {
                hideAds = !hideAds;
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean(HIDE_ADS_KEY, hideAds);
                editor.apply();

                Toast.makeText(MainActivity.this, "ads: " + !hideAds, Toast.LENGTH_SHORT).show();
            }
            // Return true to consume the event
            return true;
        });

        // Ads load from the fifth creation onward unless they are switched off. The rate dialog
        // opens only on the third.
        if (viewCounter > 4) {
            if (!hideAds) {
                loadAds();
            }
        }

        if (viewCounter == 3) {
            showRateDialog();
        }


    }

    /**
     * The stored count goes up by one on every onCreate, which includes recreation after a
     * configuration change. The first launch stores 1.
     */
    private void updateViewCounter() {
        viewCounter = sharedPref.getInt(VIEW_COUNTER_KEY, 0);
        viewCounter++;
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(VIEW_COUNTER_KEY, viewCounter);
        editor.apply();
    }

    private void loadAds() {
        // Create an ad view with a unique placement ID (generate your own on the Facebook app settings).
        // Use different ID for each ad placement in your app.
        adView = new com.facebook.ads.AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        // Find the Ad Container
        adContainer = findViewById(R.id.banner_container);
        // Add the ad view to your activity layout
        adContainer.addView(adView);
        // Request an ad
        adView.loadAd();
    }

    /**
     * Configure the app for full edge-to-edge mode.
     */
    private void setupEdgeToEdge() {
        // Get the current window
        Window window = getWindow();

        // Use WindowCompat to properly set edge-to-edge
        androidx.core.view.WindowCompat.setDecorFitsSystemWindows(window, false);

        // Make system bars transparent
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        window.setNavigationBarColor(android.graphics.Color.TRANSPARENT);

        // Let the window draw the system bar backgrounds
        window.setFlags(
                android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        );

        // Get the window insets controller to manage system bar appearance
        androidx.core.view.WindowInsetsControllerCompat controller =
                androidx.core.view.WindowCompat.getInsetsController(window, window.getDecorView());

        if (controller != null) {
            // Make status bar and navigation bar icons light (white) for dark backgrounds
            controller.setAppearanceLightStatusBars(false);
            controller.setAppearanceLightNavigationBars(false);
        }
    }

    /**
     * Handle window insets for edge-to-edge layout by adding appropriate padding
     * to views that need to avoid system UI overlaps.
     *
     * This method applies padding to the main content views to ensure interactive
     * elements remain visible and clickable while following the edge-to-edge design.
     */
    private void setupWindowInsets() {
        // Get the root view of the decor view to monitor inset changes
        View decorView = getWindow().getDecorView();

        // Apply window insets to views that need padding
        ViewCompat.setOnApplyWindowInsetsListener(decorView, (v, windowInsets) -> {
            // Get the insets of the system bars (status and navigation)
            Insets systemBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

            // Get the insets for display cutouts (notches)
            Insets cutoutInsets = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P
                    ? windowInsets.getInsets(WindowInsetsCompat.Type.displayCutout())
                    : Insets.NONE;

            // Apply a small safety margin
            float density = getResources().getDisplayMetrics().density;
            // A 10 dp margin in pixels, e.g. 30 px at density 3.0.
            int margin = (int) (10 * density); // 10dp margin

            // Apply toolbar insets including cutouts
            int left = Math.max(systemBarInsets.left, cutoutInsets.left);
            // Each side uses the larger of the system bar and cutout insets, so the content clears
            // both.
            int top = Math.max(systemBarInsets.top, cutoutInsets.top);
            int right = Math.max(systemBarInsets.right, cutoutInsets.right);
            int bottom = Math.max(systemBarInsets.bottom, cutoutInsets.bottom);

            // Apply insets to the toolbar
            Toolbar toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
                // The toolbar takes the top inset as a margin, so the main layout gets no top
                // padding.
                layoutParams.setMargins(left + margin, top, right + margin, 0);
                toolbar.setLayoutParams(layoutParams);
            }

            // Apply insets to the main content layout
            RelativeLayout mainContent = findViewById(R.id.main_layout);
            if (mainContent != null) {
                mainContent.setPadding(
                        left + margin,  // Left (system + margin)
                        0,            // Top (managed by toolbar)
                        right + margin, // Right (system + margin)
                        bottom        // Bottom (system)
                );
            }

            // The insets are returned unconsumed so child views can still see them.
            return windowInsets;
        });
    }

    private void setupFlashlight() {
        // Check if device has flash
        hasFlashlight = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        if (hasFlashlight) {
            cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);

            // Fall back to the screen flashlight if no camera can be used
            try {
                if (cameraManager != null) {
                    String[] cameraIds = cameraManager.getCameraIdList();
                    if (cameraIds != null && cameraIds.length > 0) {
                        // The first listed camera is used for the torch. If there is no camera ID,
                        // or listing fails, the screen flashlight is used instead.
                        cameraId = cameraIds[0];
                    } else {
                        hasFlashlight = false;
                        cameraId = null;
                    }
                } else {
                    hasFlashlight = false;
                    cameraId = null;
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
                hasFlashlight = false;
                cameraId = null;
            }
        }

        // Initial button appearance
        updateFlashlightButtonBackground();

        // Setup click listener
        flashlightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFlashlight();
            }
        });

        // Store the original window attributes for screen flashlight
        layoutParams = getWindow().getAttributes();
    }

    /**
     * Updates the flashlight button background based on its current state
     */
    private void updateFlashlightButtonBackground() {
        if (isFlashlightOn) {
            flashlightButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.selected_background));
            // Update the content description for accessibility to match the new state
            flashlightButton.setContentDescription(getString(R.string.flashlight_off_button_desc));
        } else {
            flashlightButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.noselected_background));
            // Update the content description for accessibility to match the new state
            flashlightButton.setContentDescription(getString(R.string.flashlight_on_button_desc));
        }
    }

    private void toggleFlashlight() {
        // If hardware flashlight is available, use it; otherwise use screen flashlight
        if (hasFlashlight && cameraManager != null && cameraId != null) {
            toggleLedFlashlight();
        } else {
            toggleScreenFlashlight();
        }

        // Update button background to reflect current state
        updateFlashlightButtonBackground();

        // Vibrate on toggle
        if (vibrator != null) {
            vibrator.vibrate(vibratorEffect);
        }
    }

    /**
     * Any failure clears hasFlashlight and cameraId, so this toggle and every later one use the
     * screen flashlight.
     */
    private void toggleLedFlashlight() {
        if (cameraManager != null && cameraId != null) {
            try {
                if (isFlashlightOn) {
                    cameraManager.setTorchMode(cameraId, false);
                    isFlashlightOn = false;
                } else {
                    cameraManager.setTorchMode(cameraId, true);
                    isFlashlightOn = true;
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
                // Handle camera error - switch to screen flashlight
                hasFlashlight = false;
                cameraId = null;
                Toast.makeText(this, "Cannot access flashlight, using screen", Toast.LENGTH_SHORT).show();
                // Falling back here toggles the screen light from its current state, which
                // normally turns it on.
                toggleScreenFlashlight();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                // Handle illegal argument - switch to screen flashlight
                hasFlashlight = false;
                cameraId = null;
                Toast.makeText(this, "Flashlight not available, using screen", Toast.LENGTH_SHORT).show();
                toggleScreenFlashlight();
            } catch (Exception e) {
                e.printStackTrace();
                // Handle other errors - switch to screen flashlight
                hasFlashlight = false;
                cameraId = null;
                Toast.makeText(this, "Flashlight error, using screen", Toast.LENGTH_SHORT).show();
                toggleScreenFlashlight();
            }
        } else {
            // Camera not available - switch to screen flashlight
            Toast.makeText(this, "Camera flashlight not available", Toast.LENGTH_SHORT).show();
            hasFlashlight = false;
            toggleScreenFlashlight();
        }
    }

    private void toggleScreenFlashlight() {
        if (isScreenFlashlight) {
            // Deactivate screen flashlight - restore original background
            if (originalBackgroundResource != -1) {
                mainLayout.setBackgroundResource(originalBackgroundResource);
            } else {
                // Set to a default background if original not stored
                mainLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            }
            // BRIGHTNESS_OVERRIDE_NONE hands brightness back to the system setting.
            layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            getWindow().setAttributes(layoutParams);

            // Make compass elements visible again
            showCompassElements();

            isScreenFlashlight = false;
            isFlashlightOn = false;
        } else {
            // Store original background if not already stored
            if (originalBackgroundResource == -1) {
                // The restore background is looked up by the name "bg". If no drawable has that
                // name, getIdentifier returns 0, not -1, and that 0 is then passed to
                // setBackgroundResource.
                originalBackgroundResource = getResources().getIdentifier("bg", "drawable", getPackageName());
            }

            // Activate screen flashlight - set background to white
            mainLayout.setBackgroundColor(android.graphics.Color.WHITE);

            // Maximize screen brightness
            layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
            getWindow().setAttributes(layoutParams);

            // Hide compass elements
            hideCompassElements();

            isScreenFlashlight = true;
            isFlashlightOn = true;
        }
    }

    private void hideCompassElements() {
        // First hide views one by one, with null checks for each
        if (compassView != null) {
            // The animation is cleared first because fill-after would otherwise keep the old
            // rotated transform on the view. The view then stands at 0°, so the next turn starts
            // from there.
            compassView.clearAnimation();
            currentDegree = 0f;
            compassView.setVisibility(View.GONE);
        }

        // Find and hide the outer compass ring if it exists
        ImageView compassRing = findViewById(R.id.imageViewCompassOuter);
        if (compassRing != null) {
            compassRing.clearAnimation();
            compassRing.setVisibility(View.GONE);
        }

        if (degreeView != null) {
            // The text and the button are made INVISIBLE, not GONE, so they keep their space and
            // the layout does not shift. The compass images are made GONE.
            degreeView.setVisibility(View.INVISIBLE);
        }

        if (directionView != null) {
            directionView.setVisibility(View.INVISIBLE);
        }

        if (calibrateButton != null) {
            calibrateButton.setVisibility(View.INVISIBLE);
        }
    }

    private void showCompassElements() {
        // Make views visible again, with null checks for each
        if (compassView != null) {
            compassView.setVisibility(View.VISIBLE);
        }

        // Find and show the outer compass ring if it exists
        ImageView compassRing = findViewById(R.id.imageViewCompassOuter);
        if (compassRing != null) {
            compassRing.setVisibility(View.VISIBLE);
        }

        if (degreeView != null) {
            degreeView.setVisibility(View.VISIBLE);
        }

        if (directionView != null) {
            directionView.setVisibility(View.VISIBLE);
        }

        if (calibrateButton != null) {
            calibrateButton.setVisibility(View.VISIBLE);
        }
    }

    // Implementation of classic Low Pass Filter equation
    protected float lowPassFilter(float current, float last) {

        float diff = current - last;

        // A jump of more than 150° between two samples is taken as crossing the ±180° seam, not a
        // real turn, so the step goes the short way around the circle instead of sweeping through
        // 0.
        if (Math.abs(diff) > 150) {
            if (current > 0) {
                // если вдруг значение по модулю превышает 150 то это значит мы пересекли 180 градусов, а мы не можем выше 180
                // поэтому переходим на вторую половинку, а это (180 + предыдущее) + (180 - новое)
                final float first = 180 + last;
                // Example for current = 170, last = -170: first = 10, second = 10, so diff2 = 20
                // and last moves to -171, further past -180 instead of sweeping +340° through 0.
                final float second = 180 - current;
                final float diff2 = first + second;
                last = last - diff2 * 0.05f;
            } else {
                // same but for negative
                final float first = 180 - last;
                final float second = 180 + current;
                final float diff2 = second + first;
                // Mirror case, current = -170, last = 170: diff2 = 20 and last moves to 171. The
                // result can run past ±180; the modulo in onSensorChanged folds it back to 0..359.
                last = last + diff2 * 0.05f;
            }
        } else {
            // alpha is calculated as t / (t + dT)
            // with t = low-pass filter's time-constant
            // and dT = event delivery rate
            final float alpha = 0.05f;
            // Each sample moves the smoothed value 5% of the way to the new reading, e.g. last 10,
            // current 20 gives 10.5.
            last = last + (alpha * (diff));
        }

        return last;
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

        if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {

            // here we track VM accuracy
            // set calibrationButton appropriate
            if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_LOW) {
                calibrateButton.setImageResource(R.drawable.calibration_accuracy_low);
            } if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) {
                calibrateButton.setImageResource(R.drawable.calibration_accuracy_medium);
            } if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_HIGH) {
                calibrateButton.setImageResource(R.drawable.calibration_accuracy_high);
            }

            // Any other accuracy, such as unreliable or no contact, shows the calibration hint and
            // a long toast.
            if (accuracy != SensorManager.SENSOR_STATUS_ACCURACY_HIGH
                    && accuracy != SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM
                    && accuracy != SensorManager.SENSOR_STATUS_ACCURACY_LOW) {

                calibrateButton.setImageResource(R.drawable.calibration_info);
                calibrateButton.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), getString(R.string.need_calibration), Toast.LENGTH_LONG).show();
            }
        }
    }

    void compassViewDirection(int degree) {
        String directionText;
        // Eight 45° sectors centred on the compass points, with each boundary falling on the lower
        // degree. Values 338..359 and 0..22 both fall through to "N".
        if (degree >= 23 && degree < 68) {
            directionText = "NE";
        } else if (degree >= 68 && degree < 113) {
            directionText = "E";
        } else if (degree >= 113 && degree < 158) {
            directionText = "SE";
        } else if (degree >= 158 && degree < 203) {
            directionText = "S";
        } else if (degree >= 203 && degree < 248) {
            directionText = "SW";
        } else if (degree >= 248 && degree < 293) {
            directionText = "W";
        } else if (degree >= 293 && degree < 338) {
            directionText = "NW";
        } else {
            directionText = "N";
        }

        if (directionView != null) {
            directionView.setText(directionText);
        }
    }


    // onSensorChanged | trigger when sensors events changes
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Don't process sensor events when the screen flashlight is active
        if (isScreenFlashlight) {
            return;
        }

        // Check for null values to prevent crashes
        if (event == null || event.values == null) {
            return;
        }

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Readings are cloned because the framework may reuse the event's values array for
            // later events.
            mGravity = event.values.clone();

        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            mGeomagnetic = event.values.clone();

        }
        // A rotation matrix needs both a gravity and a geomagnetic sample. Until each sensor has
        // reported at least once, events are dropped.
        if (mGravity == null || mGeomagnetic == null) {
            return;
        }

        float R[] = new float[9];
        float I[] = new float[9];

        // getRotationMatrix returns false when the inputs give no usable orientation, for example
        // in free fall. The heading and views are then left unchanged.
        boolean success = SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic);

        if (success) {
            float orientation[] = new float[3];
            SensorManager.getOrientation(R, orientation);
            azimutCompass = orientation[0]; // azimuth
            // Azimuth from getOrientation is in radians in [-π, π]; scaling by 360/2π gives
            // degrees in about [-180, 180], e.g. -1.571 rad becomes -90°. The filter keeps
            // degreeCompass on that same signed scale, so it can go negative.
            degreeCompass = lowPassFilter(azimutCompass * 360 / (2 * 3.14159f), degreeCompass);

            // This is the direction based on compass - normalized to be between 0 and 359 degrees
            int degree = Math.round(degreeCompass + 360) % 360;

            // Update degree display
            if (degreeView != null) {
                degreeView.setText((degree) + "°");
            }

            compassViewDirection(degree);

            // create a rotation animation (reverse turn N degree)
            if (compassView != null) {
                float oldValue = currentDegree;
                float newValue = -degreeCompass;

                // Rotations smaller than half a degree are skipped so that sensor jitter does not
                // restart the 250 ms animation on every event.
                if (Math.abs(oldValue - newValue) > 0.5f) {
                    RotateAnimation ra = new RotateAnimation(
                            currentDegree,
                            -degreeCompass,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF,
                            0.5f);

                    // how long the animation will take place
                    ra.setDuration(250);

                    // set the animation after the end of the reservation status
                    ra.setFillAfter(true);

                    // Start the animation
                    compassView.startAnimation(ra);
                    currentDegree = -degreeCompass;
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sensors are unregistered while paused and registered again in onResume, so they only run
        // in the foreground.
        mSensorManager.unregisterListener(this);

        // Turn off flashlight when app is paused
        if (isFlashlightOn) {
            if (hasFlashlight && cameraId != null) {
                toggleLedFlashlight();
            } else {
                toggleScreenFlashlight();
            }
            // Update button background to reflect current state
            updateFlashlightButtonBackground();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Register sensors only if compass is available
        if (isCompassAvailable && accelerometer != null && magnetometer != null) {
            mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            mSensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
        }

        // Ensure we're in a clean state if returning from background
        if (isScreenFlashlight) {
            // If the screen flashlight was on when going to background, restore it
            mainLayout.post(new Runnable() {
                @Override
                public void run() {
                    // Make sure screen flashlight is properly applied
                    hideCompassElements();
                    mainLayout.setBackgroundColor(android.graphics.Color.WHITE);
                    layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
                    getWindow().setAttributes(layoutParams);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Unregister all listeners to prevent leaks
        try {
            if (mSensorManager != null) {
                mSensorManager.unregisterListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Destroy ad view to prevent leaks
        if (adView != null) {
            // The ad view is taken out of its container before destroy. adContainer is set only in
            // loadAds, which is the only place adView is created.
            adContainer.removeAllViews();
            adView.destroy();
        }

        // Release compass view resources
        if (compassView != null) {
            compassView.clearAnimation();
        }

        super.onDestroy();
    }


    // Menu options
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_about) {
            this.showAppInfo();
            return true;

        } else if (id == R.id.action_rate) {
            this.showRateDialog();
            return true;

        }


        return super.onOptionsItemSelected(item);
    }

    public void showAppInfo() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 2. Chain together various setter methods to set the dialog characteristics
        builder.setMessage(this.getResources().getString(R.string.compass_info));
        builder.setTitle(this.getResources().getString(R.string.compass_info_title));
        builder.setCancelable(true);

        builder.setNeutralButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // Add the buttons
        builder.setNegativeButton(this.getResources().getString(R.string.google_paly),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + PACKAGE_NAME));

                        try {
                            startActivity(intent);
                        } catch (android.content.ActivityNotFoundException anfe) {
                            Toast.makeText(getApplicationContext(), R.string.google_play_not_found, Toast.LENGTH_SHORT).show();
                        }
                        dialog.cancel();
                    }
                });

        builder.setPositiveButton(this.getResources().getString(R.string.privacy_policy),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("http://www.app-policy.example/app/policy/?package=" + PACKAGE_NAME));
                            startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), getString(R.string.cant_open_policy_site) + " http://www.app-policy.example/app/policy/?package=" + PACKAGE_NAME, Toast.LENGTH_LONG).show();
                        }
                    }
                });

        // 3. Create dialog
        AlertDialog dialog = builder.create();

        // 4. Show dialog if possible
        if (!isFinishing() && !isDestroyed()) {
            dialog.show();
        }

    }

    void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(this.getResources().getString(R.string.rate_dialog_content));
        builder.setTitle(this.getResources().getString(R.string.rate_dialog_title));
        builder.setCancelable(true);
        builder.setIcon(R.drawable.stars);

        builder.setNeutralButton(
                this.getResources().getString(R.string.rate_dialog_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        builder.setPositiveButton(
                this.getResources().getString(R.string.rate_dialog_dislike),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                                /* Create the Intent */
                        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
                        /* Fill it with Data */
                        emailIntent.setData(Uri.parse("mailto:feedback@app-support.example"));
                        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Flashlight. " + PACKAGE_NAME);
                        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");

                        /* Send it off to the Activity-Chooser */
                        try {
                            startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.rate_dialog_dislike_thanks)));
                        } catch (ActivityNotFoundException e) {
                            // cannot send email for some reason
                        }
                        dialog.cancel();
                    }
                });

        builder.setNegativeButton(
                this.getResources().getString(R.string.rate_dialog_5stars),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + PACKAGE_NAME));
                        // Unlike the store link in showAppInfo, this startActivity is not wrapped
                        // in a try, so an ActivityNotFoundException here is not caught.
                        startActivity(intent);
                        dialog.cancel();

                    }
                });

        AlertDialog dialog = builder.create();

        // Show dialog if possible
        if (!isFinishing() && !isDestroyed()) {
            dialog.show();
        }

    }


}
