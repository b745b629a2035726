/*
 * Robolectric tests of MainActivity's toolbar menu and its two dialogs. About offers the store
 * page and the policy page; rate offers a feedback email through a chooser or the store page. The
 * tests also cover the rate dialog opening by itself on the third start and the toasts shown when
 * no activity can open a page. Each test instance builds a fresh activity in its field, so one
 * start is already counted before any test body runs.
 */
package pl.alsazo.app.compass_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuAndDialogsTest {

    /**
     * The store page both the about and rate dialogs must open.
     */
    private static final String STORE_PAGE =
            "https://play.google.com/store/apps/details?id=pl.alsazo.app.compass_app";

    private MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private Menu menu() {
        // Runs queued main-thread work first, so anything the activity posted for the toolbar menu
        // has happened before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    private AlertDialog select(int itemId) {
        // Runs the item as if it were selected and returns the dialog that shows as a result.
        menu().performIdentifierAction(itemId, 0);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling after the click lets the dialog's queued dismissal and any posted work finish
        // before intents or toasts are checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void menuHoldsAboutAndRate() {
        Menu menu = menu();

        assertEquals(activity.getString(R.string.action_about), menu.findItem(R.id.action_about).getTitle());
        assertEquals(activity.getString(R.string.action_rate), menu.findItem(R.id.action_rate).getTitle());
    }

    @Test
    public void aboutDialogOpensTheStoreAndThePolicy() {
        AlertDialog about = select(R.id.action_about);
        assertEquals(activity.getString(R.string.compass_info_title), shadowOf(about).getTitle());
        assertEquals(activity.getString(R.string.compass_info), shadowOf(about).getMessage());

        // In the about dialog the negative button opens the store and the positive button opens
        // the policy page.
        click(about, AlertDialog.BUTTON_NEGATIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_PAGE, store.getDataString());

        click(select(R.id.action_about), AlertDialog.BUTTON_POSITIVE);
        assertEquals("http://www.app-policy.example/app/policy/?package=pl.alsazo.app.compass_app",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateDialogSendsFeedbackOrOpensTheStore() {
        AlertDialog rate = select(R.id.action_rate);
        assertEquals(activity.getString(R.string.rate_dialog_title), shadowOf(rate).getTitle());
        assertEquals(activity.getString(R.string.rate_dialog_content), shadowOf(rate).getMessage());
        assertEquals(R.drawable.stars, shadowOf(rate).getIconId());

        // Liking nothing sends feedback: the positive button starts a chooser titled with the
        // thanks text, wrapping a SENDTO mail intent whose subject ends with the package name.
        click(rate, AlertDialog.BUTTON_POSITIVE);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.rate_dialog_dislike_thanks),
                chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:feedback@app-support.example", email.getDataString());
        assertEquals("Flashlight. pl.alsazo.app.compass_app", email.getStringExtra(Intent.EXTRA_SUBJECT));

        // The negative button of the rate dialog opens the store page.
        click(select(R.id.action_rate), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(STORE_PAGE, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateDialogOpensByItselfOnTheThirdStartOnly() {
        // The field's activity was the first start and opened no dialog; the two starts below are
        // the second and third.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals(activity.getString(R.string.rate_dialog_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void storeAndPolicyButtonsToastWhenNothingOpensThePage() {
        // With activity checking on, startActivity throws ActivityNotFoundException when nothing
        // resolves the intent, which is what makes the app toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        click(select(R.id.action_about), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(activity.getString(R.string.google_play_not_found), ShadowToast.getTextOfLatestToast());

        click(select(R.id.action_about), AlertDialog.BUTTON_POSITIVE);
        // The policy toast appends the page address after a space so the user can open it by hand.
        assertEquals(activity.getString(R.string.cant_open_policy_site)
                + " http://www.app-policy.example/app/policy/?package=pl.alsazo.app.compass_app",
                ShadowToast.getTextOfLatestToast());
    }
}
