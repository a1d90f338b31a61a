/*
 * Reaches each secondary screen as a user does: it fires a toolbar menu item on a launched
 * MainActivity, then builds the started activity from that intent and checks the screen's views,
 * dialogs, toasts and stored settings. The chest cycle tests cover the list rows and the jump and
 * range dialogs. The find-my-position tests feed tapped chest sequences and read back the matches.
 * The widget settings tests check the stored bar values and the service and permission intents the
 * screen starts.
 */
package lorroria.chesttrackerplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** The screens opened from the main screen's menu: chest cycle, find my position, widget settings, FAQ. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Chooses the menu item on a launched MainActivity and creates the screen it starts. */
    private <T extends Activity> T open(int menuItem, Class<T> screen) {
        MainActivity main = MainActivityTest.launch();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(menuItem, 0);
        // Runs the menu handler's posted work, so the started intent is queued before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // Fails if the menu item starts a different screen than the one the test expects.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Building from the started intent gives the screen whatever the main screen put into it.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The text fields of a dialog whose view is a LinearLayout of EditTexts. */
    private static EditText field(AlertDialog dialog, int index) {
        ViewGroup custom = (ViewGroup) dialog.findViewById(R.id.custom);
        // Index 0 is the first field and 1 the second, in the order the dialog adds them.
        return (EditText) ((ViewGroup) custom.getChildAt(0)).getChildAt(index);
    }

    private static void press(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(AlertDialog dialog) {
        // The totals dialog's text is its plain message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void chestCycleListsTheWholeCycleAndJumpsToAPosition() {
        ChestCycle screen = open(R.id.chest_cycle, ChestCycle.class);
        ListView list = (ListView) screen.findViewById(R.id.list_view);
        // There are 241 rows: one for each position 0 to 239 and a last row whose number is a
        // single space.
        assertEquals(241, list.getAdapter().getCount());
        // Row 11 holds the magical chest, shown as #11 with a 12H time.
        View magic = list.getAdapter().getView(11, null, list);
        assertEquals("#11", ((TextView) magic.findViewById(R.id.chest_number)).getText().toString());
        assertEquals("12H", ((TextView) magic.findViewById(R.id.chest_time)).getText().toString());
        assertEquals(R.mipmap.magicchest, MainActivityTest.image(magic.findViewById(R.id.chest_image)));
        View blank = list.getAdapter().getView(240, null, list);
        assertEquals(" ", ((TextView) blank.findViewById(R.id.chest_number)).getText().toString());

        ((FloatingActionButton) screen.findViewById(R.id.fab)).performClick();
        // The jump dialog's one field takes the target position, which should become the list's
        // first visible row.
        field(latestDialog(), 0).setText("120");
        press(latestDialog());
        // Idles again so the list's scroll takes effect before its position is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(120, list.getFirstVisiblePosition());
    }

    @Test
    public void chestCycleJumpRefusesAnEmptyFieldAndPositionsAbove239() {
        ChestCycle screen = open(R.id.chest_cycle, ChestCycle.class);
        screen.findViewById(R.id.fab).performClick();
        // Pressed with the field left empty.
        press(latestDialog());
        assertEquals("Please fill in the field.", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.fab).performClick();
        // 240 is one past the last position and is refused with the range toast.
        field(latestDialog(), 0).setText("240");
        press(latestDialog());
        assertEquals("Position is from 0 to 239!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chestCycleTotalsARangeWrappingPast239() {
        ChestCycle screen = open(R.id.chest_cycle, ChestCycle.class);
        screen.findViewById(R.id.fab2).performClick();
        AlertDialog range = latestDialog();
        // The range runs forward from 238 through 239, 0, 1 and 2, wrapping past the end of the
        // cycle; those five chests are one golden at 238 and four silver.
        field(range, 0).setText("238");
        field(range, 1).setText("2");
        press(range);

        // The totals come as one message with a line each for time, the four counts and gems, in
        // this fixed order.
        assertEquals("Total Time Needed: 0D 20H\nAmount of Silver: 4\nAmount of Golden: 1\n"
                + "Amount of Giant: 0\nAmount of Magical: 0\nGems Needed: 120", message(latestDialog()));
    }

    @Test
    public void chestCycleRangeRefusesEmptyFieldsAndEitherEndAbove239() {
        ChestCycle screen = open(R.id.chest_cycle, ChestCycle.class);
        // Each pair is a start and end that must be refused: an empty field, an end of 240 and a
        // start of 240; toasts holds the expected message at the same index.
        String[][] refused = {{"", "5"}, {"5", "240"}, {"240", "5"}};
        String[] toasts = {"Please fill in both fields.", "Position is from 0 to 239!", "Position is from 0 to 239!"};
        for (int i = 0; i < refused.length; i++) {
            screen.findViewById(R.id.fab2).performClick();
            AlertDialog range = latestDialog();
            field(range, 0).setText(refused[i][0]);
            field(range, 1).setText(refused[i][1]);
            // Clears the record once the range dialog is open, so the null check shows that
            // confirming opened no totals dialog.
            ShadowDialog.reset();
            press(range);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void findMyPositionListsWhereTheTappedSequenceLeads() {
        ChestPredict screen = open(R.id.action_settings, ChestPredict.class);
        TextView result = (TextView) screen.findViewById(R.id.textPredict);
        // Before any tap the result area shows the prenotice string under the screen's fixed
        // title.
        assertEquals(screen.getString(R.string.prenotice), result.getText().toString());
        assertEquals("Find My Current Position v1.0", screen.getTitle());

        // Each chest tap appends its name and a comma to the result text, in tap order.
        screen.findViewById(R.id.mPredict).performClick();
        screen.findViewById(R.id.sPredict).performClick();
        assertEquals("MagicChest, SilverChest, ", result.getText().toString());
        // Analyze replaces the sequence with every position that comes right after it: 13 follows
        // the magical chest at 11 and a silver at 12, and 85, 133 and 205 follow the same pair
        // elsewhere.
        screen.findViewById(R.id.analyzeButton).performClick();
        assertEquals("Possible Current Position(s): 13, 85, 133, 205, ", result.getText().toString());

        // Return restores the tapped sequence, undo drops its last chest, reset clears it, and
        // undo on an empty sequence toasts instead.
        screen.findViewById(R.id.returnButton).performClick();
        assertEquals("MagicChest, SilverChest, ", result.getText().toString());
        screen.findViewById(R.id.undoButton).performClick();
        assertEquals("MagicChest, ", result.getText().toString());
        screen.findViewById(R.id.resetButton).performClick();
        assertEquals("", result.getText().toString());
        screen.findViewById(R.id.undoButton).performClick();
        assertEquals("Field cannot be empty", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void findMyPositionMatchesASequenceThatRunsPastTheEndOfTheCycle() {
        ChestPredict screen = open(R.id.action_settings, ChestPredict.class);
        TextView result = (TextView) screen.findViewById(R.id.textPredict);
        // From 230: giant, 4 silver, golden, 2 silver, golden, then 239, 0 and 1, all silver.
        int[] taps = {R.id.giPredict, R.id.sPredict, R.id.sPredict, R.id.sPredict, R.id.sPredict, R.id.goPredict,
                R.id.sPredict, R.id.sPredict, R.id.goPredict, R.id.sPredict, R.id.sPredict, R.id.sPredict};
        for (int tap : taps) {
            screen.findViewById(tap).performClick();
        }
        // The twelve taps match 230 through 1, so 2, the position after the last tapped chest, is
        // found across the wrap, alongside two matches inside the cycle.
        screen.findViewById(R.id.analyzeButton).performClick();
        assertEquals("Possible Current Position(s): 170, 202, 2, ", result.getText().toString());
    }

    @Test
    public void widgetSettingsStoresTheBarsAndRestartsTheWidget() {
        // A stored size of 40 is seeded; transparency is left unset and shows as 100%.
        app.getSharedPreferences("WidgetSettings", 0).edit().putInt("WidgetSize", 40).commit();
        // With the overlay permission granted, opening the screen starts the widget service.
        ShadowSettings.setCanDrawOverlays(true);
        WidgetSettings screen = open(R.id.widget_settings, WidgetSettings.class);
        assertEquals("Size: 40%", ((TextView) screen.findViewById(R.id.tv_size)).getText().toString());
        assertEquals("Transparency: 100%", ((TextView) screen.findViewById(R.id.tv_trans)).getText().toString());
        assertEquals(ChatHeadDrawerService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        ((SeekBar) screen.findViewById(R.id.seekbar_trans)).setProgress(70);
        SharedPreferences prefs = app.getSharedPreferences("WidgetSettings", 0);
        // Moving the transparency bar saves the value at once, updates its label and starts the
        // service again.
        assertEquals(70, prefs.getInt("WidgetTrans", 0));
        assertEquals("Transparency: 70%", ((TextView) screen.findViewById(R.id.tv_trans)).getText().toString());
        assertEquals(ChatHeadDrawerService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void widgetSettingsAsksForTheOverlayPermissionWhenItIsMissing() {
        // Without the permission the screen opens the system overlay-permission screen and starts
        // no widget service.
        ShadowSettings.setCanDrawOverlays(false);
        WidgetSettings screen = open(R.id.widget_settings, WidgetSettings.class);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(screen).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void faqShowsQuestionsAndAnswers() {
        FAQ screen = open(R.id.action_faq, FAQ.class);
        ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
        // The FAQ text is the first view inside the layout's root, under the content frame.
        TextView faq = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertTrue(faq.getText().toString().contains("Q: "));
        assertTrue(faq.getText().toString().contains("A: "));
    }
}
