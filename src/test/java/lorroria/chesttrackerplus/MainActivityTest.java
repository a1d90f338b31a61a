/*
 * Drives MainActivity under Robolectric through its real views, toolbar menu and dialogs, then
 * checks what it shows and what it writes to DatabaseHelper and the "View" shared preferences.
 * Every test opens the screen through launch(), which resolves the manifest's launcher intent, so
 * a change to the launcher entry fails them all. Storage starts empty in each test, so a test that
 * seeds nothing runs at position 0 on profile 1. Dialog and toast checks read the latest recorded
 * one, so tests reset the record where an older entry could satisfy an assertion.
 */
package lorroria.chesttrackerplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's jobs, driven through MainActivity's views and menu as a user drives them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Robolectric's application for the current test; its shared preferences and the
     * DatabaseHelper built on it are what the assertions read back.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts MainActivity the way the launcher does: from the manifest's launcher entry. */
    static MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails early if the launcher entry stops naming MainActivity, instead of quietly testing
        // whichever screen it names.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() runs create, start, resume and visible, so the views and toolbar menu exist when
        // this returns.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Runs work the activity posted to the main looper during startup, so the views hold their
        // final values before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static int image(View view) {
        // Reads the resource id the drawable was created from, so assertions compare mipmap ids
        // rather than pixels.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private SharedPreferences view() {
        // Holds the active profile under "P", the positions of profiles 2 and 3 under "Profile2"
        // and "Profile3", and names such as "PName1"; profile 1's position is kept by
        // DatabaseHelper instead.
        return app.getSharedPreferences("View", 0);
    }

    private static void typeAndClick(MainActivity activity, String position, int button) {
        ((EditText) activity.findViewById(R.id.editText)).setText(position);
        activity.findViewById(button).performClick();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String title(Dialog dialog) {
        return text(dialog, R.id.alertTitle);
    }

    private static void press(AlertDialog dialog, int button) {
        // Idles the main looper after the click, so work the button's handler posted has run
        // before the test looks at its effects.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int profileIcon(MainActivity activity) {
        // The profile item's icon changes with the active profile, from d1 to d3 in the cycling
        // test.
        MenuItem profile = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.profile);
        return shadowOf(profile.getIcon()).getCreatedFromResId();
    }

    /**
     * Fires the item through the Toolbar's menu, as a tap on it would, so the activity's menu
     * handling runs.
     */
    private static void choose(MainActivity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    @Test
    public void openShowsTheStoredPositionAndTheNextSpecialChests() {
        // Seeding 238 before launch means the screen must read the stored position when it opens;
        // at 238 the golden chest is the current one, which is why its count is 0.
        new DatabaseHelper(app).savePosition(238);
        MainActivity activity = launch();

        assertEquals("Click here to name!", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals("238", text(activity, R.id.editText));
        assertEquals(R.mipmap.goldenchest, image(activity.findViewById(R.id.imageView)));
        assertEquals(R.mipmap.silverchest, image(activity.findViewById(R.id.imageView2)));
        assertEquals(R.mipmap.silverchest, image(activity.findViewById(R.id.imageView3)));
        assertEquals(R.mipmap.silverchest, image(activity.findViewById(R.id.imageView4)));
        assertEquals("0", text(activity, R.id.goldentextview));
        assertEquals("0H", text(activity, R.id.goldentime));
        // Counts run forward from the stored position: the giant chest 53 on and the magical one
        // 13 on, which puts them at 51 and 11 after wrapping past 239.
        assertEquals("53", text(activity, R.id.gianttextview));
        assertEquals("9D 12H", text(activity, R.id.gianttime));
        assertEquals("13", text(activity, R.id.magictextview));
        assertEquals("2D 6H", text(activity, R.id.magictime));
    }

    @Test
    public void goStoresTheTypedPositionAndANewScreenOpensOnIt() {
        MainActivity activity = launch();
        typeAndClick(activity, "100", R.id.go_button);

        // Go saves at once; from 100 the next giant is 58 on and the next magical 31 on, and the
        // fresh launch below shows the value was stored, not only typed into the field.
        assertEquals(100, new DatabaseHelper(app).loadPosition());
        assertEquals("58", text(activity, R.id.gianttextview));
        assertEquals("31", text(activity, R.id.magictextview));
        assertEquals("100", text(launch(), R.id.editText));
    }

    @Test
    public void goRefusesAnEmptyFieldAndPositionsOutside0To239() {
        MainActivity activity = launch();
        // An empty field gets its own toast before any range check.
        typeAndClick(activity, "", R.id.go_button);
        assertEquals("Field cannot be empty", ShadowToast.getTextOfLatestToast());
        typeAndClick(activity, "240", R.id.go_button);
        assertEquals("Enter only 0-239", ShadowToast.getTextOfLatestToast());
        // The toasts for 240 and -1 read the same, so each reset makes the next assertion see only
        // the toast from its own click.
        ShadowToast.reset();
        typeAndClick(activity, "-1", R.id.go_button);
        assertEquals("Enter only 0-239", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // A value too large for an int is refused with the same range toast.
        typeAndClick(activity, "99999999999", R.id.go_button);
        assertEquals("Enter only 0-239", ShadowToast.getTextOfLatestToast());

        // The refused attempts stored nothing, so the position is still the empty-store 0, where
        // the golden chest is 3 away.
        assertEquals(0, new DatabaseHelper(app).loadPosition());
        assertEquals("3", text(activity, R.id.goldentextview));
    }

    @Test
    public void nextAndPrevWrapAtBothEndsAndAreKept() {
        MainActivity activity = launch();
        typeAndClick(activity, "239", R.id.go_button);
        // Next from 239 wraps to 0 and saves it immediately.
        activity.findViewById(R.id.button_next).performClick();
        assertEquals("0", text(activity, R.id.editText));
        assertEquals(0, new DatabaseHelper(app).loadPosition());

        // Prev from 0 wraps back to 239, and one more step gives 238, which the next launch reads
        // back.
        activity.findViewById(R.id.button_prev).performClick();
        assertEquals("239", text(activity, R.id.editText));
        activity.findViewById(R.id.button_prev).performClick();
        assertEquals("238", text(activity, R.id.editText));
        assertEquals("238", text(launch(), R.id.editText));
    }

    @Test
    public void nextAndPrevStepTheActiveProfilesOwnPosition() {
        // Profile 3 is active at position 0, so the steps must go to "Profile3" and leave
        // DatabaseHelper's value, profile 1's position, at 0.
        view().edit().putInt("P", 3).putInt("Profile3", 0).commit();
        MainActivity activity = launch();
        activity.findViewById(R.id.button_prev).performClick();
        assertEquals(239, view().getInt("Profile3", -1));
        activity.findViewById(R.id.button_next).performClick();
        assertEquals(0, view().getInt("Profile3", -1));
        assertEquals(0, new DatabaseHelper(app).loadPosition());
    }

    @Test
    public void aSlotTapShowsTheRewardTableOfItsChest() {
        MainActivity activity = launch();
        // A slot shows whatever chest sits there: at 0 the first slot is silver and the fourth is
        // the golden chest at 3; at 48 the fourth is the giant at 51; at 10 the second is the
        // magical chest at 11.
        activity.findViewById(R.id.imageView).performClick();
        assertEquals("Silver Chest: ", title(latestDialog()));
        activity.findViewById(R.id.imageView4).performClick();
        assertEquals("Golden Chest: ", title(latestDialog()));
        typeAndClick(activity, "48", R.id.go_button);
        activity.findViewById(R.id.imageView4).performClick();
        assertEquals("Giant Chest: ", title(latestDialog()));
        typeAndClick(activity, "10", R.id.go_button);
        activity.findViewById(R.id.imageView2).performClick();
        assertEquals("Magical Chest: ", title(latestDialog()));
    }

    private static void pressAndRelease(View view, float upX) {
        long now = SystemClock.uptimeMillis();
        // Down and up come at the same time; the up's x decides whether the release lands inside
        // the view, and a far x shows that a release outside opens nothing.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, upX, 10, 0));
    }

    @Test
    public void aChestButtonShowsTheBreakdownUntilThatChest() {
        MainActivity activity = launch();
        // Pressed and released inside the view, which opens the breakdown from position 0.
        pressAndRelease(activity.findViewById(R.id.imageView7), 10);

        AlertDialog dialog = latestDialog();
        assertEquals("Detailed Breakdown", title(dialog));
        // Eleven chests come before the target, nine silver and two golden; the time and gem
        // totals are the dialog's sums for those eleven.
        assertEquals("9", text(dialog, R.id.silverChest));
        assertEquals("2", text(dialog, R.id.goldChest));
        assertEquals("0", text(dialog, R.id.giantChest));
        assertEquals("0", text(dialog, R.id.magicChest));
        assertEquals("1D 19H", text(dialog, R.id.timeNeeded));
        assertEquals("258", text(dialog, R.id.gemNeeded));
    }

    @Test
    public void theBreakdownCountsAcrossTheEndOfTheCycleAndNotOnAReleaseOutside() {
        MainActivity activity = launch();
        typeAndClick(activity, "238", R.id.go_button);
        // From 238 the count runs past 239 into the next cycle; its time equals the 9D 12H the
        // open test shows for the giant chest from 238, and it includes the magical chest at 11.
        pressAndRelease(activity.findViewById(R.id.imageView6), 10);
        AlertDialog dialog = latestDialog();
        assertEquals("1", text(dialog, R.id.magicChest));
        assertEquals("9D 12H", text(dialog, R.id.timeNeeded));

        // At 238 the golden chest is the current one, so this breakdown holds no chests and zero
        // time.
        pressAndRelease(activity.findViewById(R.id.imageView5), 10);
        dialog = latestDialog();
        assertEquals("0", text(dialog, R.id.silverChest));
        assertEquals("0D 0H", text(dialog, R.id.timeNeeded));

        // Cleared so the null check proves the next release opened nothing.
        ShadowDialog.reset();
        // An up at x 5000 lands outside the view, so the press does not count as a click.
        pressAndRelease(activity.findViewById(R.id.imageView5), 5000);
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static EditText nameField(AlertDialog dialog) {
        // The EditText is the first child of the view handed to the dialog, which AppCompat places
        // inside R.id.custom.
        ViewGroup custom = (ViewGroup) dialog.findViewById(R.id.custom);
        return (EditText) ((ViewGroup) custom.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void tappingTheToolbarNamesTheProfile() {
        MainActivity activity = launch();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        toolbar.performClick();
        AlertDialog dialog = latestDialog();
        assertEquals("Name this profile!", title(dialog));
        nameField(dialog).setText("Main");
        press(dialog, AlertDialog.BUTTON_POSITIVE);

        // Confirming stores the name under "PName1" for the default profile 1 and shows it as the
        // toolbar title at once.
        assertEquals("Main", view().getString("PName1", null));
        assertEquals("Main", toolbar.getTitle());
    }

    @Test
    public void anEmptyProfileNameIsRefused() {
        MainActivity activity = launch();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        toolbar.performClick();
        // Confirming with the field left empty only toasts: the prompt title stays and no name key
        // is written.
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);

        assertEquals("Please fill in the field.", ShadowToast.getTextOfLatestToast());
        assertEquals("Click here to name!", toolbar.getTitle());
        assertFalse(view().contains("PName1"));
    }

    @Test
    public void theProfileMenuCyclesThroughThreeProfiles() {
        // Profile 1's position is seeded in DatabaseHelper and profiles 2 and 3 in "View"; only
        // profile 3 gets a name.
        new DatabaseHelper(app).savePosition(1);
        view().edit().putInt("Profile2", 5).putInt("Profile3", 7).putString("PName3", "Alt").commit();
        MainActivity activity = launch();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);

        // Each choice moves to the next profile and swaps the icon, the position field and the
        // title; profile 2 has no name, so the naming prompt returns.
        choose(activity, R.id.profile);
        assertEquals(R.mipmap.d2, profileIcon(activity));
        assertEquals("5", text(activity, R.id.editText));
        assertEquals("Click here to name!", toolbar.getTitle());

        choose(activity, R.id.profile);
        assertEquals(R.mipmap.d3, profileIcon(activity));
        assertEquals("7", text(activity, R.id.editText));
        assertEquals("Alt", toolbar.getTitle());

        // A fresh launch opens on profile 3, so the active profile is stored, not just shown.
        MainActivity reopened = launch();
        assertEquals("7", text(reopened, R.id.editText));
        assertEquals("Alt", ((Toolbar) reopened.findViewById(R.id.toolbar)).getTitle());

        // A third choice wraps from 3 back to 1, reads its position from DatabaseHelper and stores
        // 1 under "P".
        choose(activity, R.id.profile);
        assertEquals(R.mipmap.d1, profileIcon(activity));
        assertEquals("1", text(activity, R.id.editText));
        assertEquals(1, view().getInt("P", 0));
    }

    /** Chooses a menu item, checks its dialog's title, presses its positive button and returns what that started. */
    private Intent confirm(MainActivity activity, int item, String dialogTitle) {
        choose(activity, item);
        AlertDialog dialog = latestDialog();
        assertEquals(dialogTitle, title(dialog));
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // Pops the intent the positive button started, or null if it started none.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void rateOpensTheStorePage() {
        Intent market = confirm(launch(), R.id.like_us, "Give us a good rating! ^^");
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=lorroria.chesttrackerplus"), market.getData());
    }

    @Test
    public void rateFallsBackToTheWebPageWhenNoAppHandlesMarketLinks() {
        // Only this web link is given a resolving activity.
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=lorroria.chesttrackerplus"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With checkActivities on, starting an intent that nothing resolves throws, so the market
        // link fails and the screen has to start the web link instead.
        shadowOf(app).checkActivities(true);

        assertEquals(web.getData(), confirm(launch(), R.id.like_us, "Give us a good rating! ^^").getData());
    }

    @Test
    public void feedbackOpensTheMailChooserAndEndsTheScreen() {
        MainActivity activity = launch();
        Intent chooser = confirm(activity, R.id.hate_us, "Email us your feedback!");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the mail intent as its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // Sending feedback also finishes the main screen.
        assertTrue(activity.isFinishing());
    }
}
