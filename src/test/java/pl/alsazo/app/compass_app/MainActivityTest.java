/*
 * Robolectric tests of MainActivity's start: the toolbar serves as the support action bar, the
 * compass views are visible, every creation adds one to a counter in the activity's preferences,
 * and window insets are split between toolbar margins and content padding. Insets are dispatched
 * by hand to the decor view and the resulting layout params and padding are read back.
 */
package pl.alsazo.app.compass_app;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheCompassAndCountsEachCreation() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Setting the subtitle on the support action bar and reading it from the toolbar proves
        // the toolbar is the action bar.
        activity.getSupportActionBar().setSubtitle("action bar");
        assertEquals("action bar", toolbar.getSubtitle());
        for (int id : new int[] {R.id.imageViewCompass, R.id.imageViewCompassOuter, R.id.degreeView,
                R.id.directionView, R.id.calibrateButton, R.id.flashlightButton}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        // Robolectric starts each test with empty preferences, so the first creation stores 1 and
        // the next 2.
        assertEquals(1, activity.getPreferences(Context.MODE_PRIVATE).getInt(MainActivity.VIEW_COUNTER_KEY, 0));

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(2, second.getPreferences(Context.MODE_PRIVATE).getInt(MainActivity.VIEW_COUNTER_KEY, 0));
    }

    @Test
    public void insetsGiveTheToolbarMarginsAndTheContentPadding() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // For each side the larger of system bars and cutout is used: left max(5, 20) = 20, top
        // max(40, 10) = 40, right 30, bottom 50.
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(5, 40, 30, 50))
                .setInsets(WindowInsetsCompat.Type.displayCutout(), Insets.of(20, 10, 0, 0))
                .build();

        ViewCompat.dispatchApplyWindowInsets(activity.getWindow().getDecorView(), insets);

        // The extra 10 dp on the left and right sides, converted to pixels with the display
        // density.
        int margin = (int) (10 * activity.getResources().getDisplayMetrics().density);
        ViewGroup.MarginLayoutParams toolbar =
                (ViewGroup.MarginLayoutParams) activity.findViewById(R.id.toolbar).getLayoutParams();
        // The toolbar takes the top inset as margin and no bottom one; the content takes the
        // bottom inset as padding and no top one.
        assertEquals(20 + margin, toolbar.leftMargin);
        assertEquals(40, toolbar.topMargin);
        assertEquals(30 + margin, toolbar.rightMargin);
        assertEquals(0, toolbar.bottomMargin);
        View content = activity.findViewById(R.id.main_layout);
        assertEquals(20 + margin, content.getPaddingLeft());
        assertEquals(0, content.getPaddingTop());
        assertEquals(30 + margin, content.getPaddingRight());
        assertEquals(50, content.getPaddingBottom());
    }
}
