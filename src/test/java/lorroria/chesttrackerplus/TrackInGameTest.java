/*
 * Checks the two ways the main screen's "Track In Game" button keeps the position in view outside
 * the app: NotificationService, driven by intents whose actions carry the ACTIONS prefix, and
 * ChatHeadDrawerService, which adds a floating overlay window. Robolectric records started
 * services without running them, so the tests run each one by hand from the intent the app queued.
 * Both paths step the active profile's position, profile 1 through DatabaseHelper and profiles 2
 * and 3 in the "View" preferences. The widget takes its size and transparency from the
 * "WidgetSettings" preferences.
 */
package lorroria.chesttrackerplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** "Track In Game" on the main screen: the notification and the floating widget. */
@RunWith(RobolectricTestRunner.class)
public class TrackInGameTest {

    /**
     * The prefix NotificationService expects on its actions; a name such as "next" is appended to
     * it.
     */
    private static final String ACTIONS = "com.example.customnotification.action.";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reads back the shared position and the notification flag that the services write.
     */
    private final DatabaseHelper store = new DatabaseHelper(app);

    /** Presses "Track In Game" and picks Notification (0) or Widget (1). */
    private MainActivity track(int choice) {
        MainActivity main = MainActivityTest.launch();
        main.findViewById(R.id.w_or_n).performClick();
        // Clicks the choice dialog's list item by index, as a tap on that row would.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        return main;
    }

    /** Runs a service with an intent the app started, as the system would. */
    private static <T extends android.app.Service> ServiceController<T> run(Class<T> service, Intent intent) {
        assertEquals(service.getName(), intent.getComponent().getClassName());
        // Creates the service and delivers one start command with start id 1, as for a first
        // start.
        return Robolectric.buildService(service, intent).create().startCommand(0, 1);
    }

    private static Intent action(String name) {
        return new Intent(RuntimeEnvironment.getApplication(), NotificationService.class).setAction(ACTIONS + name);
    }

    private static int shownChest(Notification notification) {
        // Inflates the notification's RemoteViews into a throwaway parent so the image in
        // status_bar_play can be read.
        View shown = notification.contentView.apply(RuntimeEnvironment.getApplication(),
                new FrameLayout(RuntimeEnvironment.getApplication()));
        return MainActivityTest.image(shown.findViewById(R.id.status_bar_play));
    }

    @Test
    public void notificationShowsTheCurrentChestAndStepsIt() {
        // Position 11 holds the magical chest, so that is the image the notification must show.
        store.savePosition(11);
        track(0);
        // The flag reads 1 once the notification is chosen, and the queued intent carries the
        // startforeground action.
        assertEquals(1, store.loadNotification());
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ACTIONS + "startforeground", start.getAction());

        NotificationService service = run(NotificationService.class, start).get();
        assertEquals(101, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(R.mipmap.magicchest, shownChest(shadowOf(service).getLastForegroundNotification()));

        // Each step saves the new position, toasts it and rebuilds the notification; position 12
        // is silver.
        service.onStartCommand(action("next"), 0, 2);
        assertEquals(12, store.loadPosition());
        assertEquals("Current Position: 12", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.silverchest, shownChest(shadowOf(service).getLastForegroundNotification()));
        service.onStartCommand(action("prev"), 0, 3);
        assertEquals(11, store.loadPosition());
        assertEquals("Current Position: 11", ShadowToast.getTextOfLatestToast());

        // Stopping clears the flag, leaves the foreground and stops the service itself.
        service.onStartCommand(action("stopforeground"), 0, 4);
        assertEquals(0, store.loadNotification());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void notificationStepsWrapAndFollowTheActiveProfile() {
        // Profile 2 is active at 0, so prev wraps to 239 under "Profile2" while DatabaseHelper
        // stays at 0.
        app.getSharedPreferences("View", 0).edit().putInt("P", 2).putInt("Profile2", 0).commit();
        NotificationService service = run(NotificationService.class, action("startforeground")).get();

        service.onStartCommand(action("prev"), 0, 2);
        assertEquals(239, app.getSharedPreferences("View", 0).getInt("Profile2", -1));
        assertEquals("Current Position: 239", ShadowToast.getTextOfLatestToast());
        service.onStartCommand(action("next"), 0, 3);
        assertEquals(0, app.getSharedPreferences("View", 0).getInt("Profile2", -1));
        assertEquals("Current Position: 0", ShadowToast.getTextOfLatestToast());
        assertEquals(0, store.loadPosition());
    }

    private static List<View> overlays() {
        Object windows = RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Every window added through the WindowManager, including the activity's own and any
        // dialogs'.
        return ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
    }

    /** The widget's window: the one holding the chat head, beside the activity's and dialogs' windows. */
    private static View overlay() {
        for (View window : overlays()) {
            // Matching on the chat head view finds the widget window whatever order the windows
            // were added in.
            if (window.findViewById(R.id.chathead_imageview) != null) {
                return window;
            }
        }
        return null;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void widgetFloatsOverOtherAppsAndOpensItsPanelOnATap() {
        store.savePosition(100);
        // Size 50 and transparency 80 should show as a scale of 0.5 and an alpha of 0.8 on the
        // chat head.
        app.getSharedPreferences("WidgetSettings", 0).edit().putInt("WidgetSize", 50).putInt("WidgetTrans", 80).commit();
        ShadowSettings.setCanDrawOverlays(true);
        track(1);
        // Choosing Widget starts the widget service and then sends stopforeground to the
        // notification service, clearing the flag; started services are popped in that order.
        Intent widget = shadowOf(app).getNextStartedService();
        assertEquals(ACTIONS + "stopforeground", shadowOf(app).getNextStartedService().getAction());
        assertEquals(0, store.loadNotification());

        run(ChatHeadDrawerService.class, widget);
        View root = overlay();
        // The widget is added as a TYPE_PHONE system window, above other apps' windows.
        assertEquals(WindowManager.LayoutParams.TYPE_PHONE, ((WindowManager.LayoutParams) root.getLayoutParams()).type);
        View head = root.findViewById(R.id.chathead_imageview);
        assertEquals(0.5f, head.getScaleX(), 0.001f);
        assertEquals(0.8f, head.getAlpha(), 0.001f);
        View panel = root.findViewById(R.id.MainLayoutC);
        // The panel stays hidden until the chat head is tapped.
        assertEquals(View.GONE, panel.getVisibility());

        // A down and up at the same spot count as a tap and open the panel, filled for position
        // 100 with the same values the main screen shows there.
        touch(head, MotionEvent.ACTION_DOWN, 20, 20);
        touch(head, MotionEvent.ACTION_UP, 20, 20);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Current: 100", text(root, R.id.currentPos));
        assertEquals("58", text(root, R.id.gianttextview));
        assertEquals("31", text(root, R.id.magictextview));
        assertEquals(R.mipmap.goldenchest, MainActivityTest.image(root.findViewById(R.id.imageView4)));

        // The panel's buttons step and save the position and refresh its label.
        root.findViewById(R.id.button_next).performClick();
        assertEquals(101, store.loadPosition());
        assertEquals("Current: 101", text(root, R.id.currentPos));
        root.findViewById(R.id.button_prev).performClick();
        root.findViewById(R.id.button_prev).performClick();
        assertEquals(99, store.loadPosition());
    }

    @Test
    public void widgetStepsWrapForTheActiveProfile() {
        // Profile 3 is active at 239: next wraps to 0 and prev back to 239, both under "Profile3",
        // while DatabaseHelper stays at 0.
        app.getSharedPreferences("View", 0).edit().putInt("P", 3).putInt("Profile3", 239).commit();
        run(ChatHeadDrawerService.class, new Intent(app, ChatHeadDrawerService.class));
        View root = overlay();
        root.findViewById(R.id.button_next).performClick();
        assertEquals(0, app.getSharedPreferences("View", 0).getInt("Profile3", -1));
        assertEquals("Current: 0", text(root, R.id.currentPos));
        root.findViewById(R.id.button_prev).performClick();
        assertEquals(239, app.getSharedPreferences("View", 0).getInt("Profile3", -1));
        assertEquals(0, store.loadPosition());
    }

    @Test
    public void widgetIsDraggedAndRemovedWhenDroppedNearTheBottom() {
        ServiceController<ChatHeadDrawerService> controller =
                run(ChatHeadDrawerService.class, new Intent(app, ChatHeadDrawerService.class));
        View root = overlay();
        View head = root.findViewById(R.id.chathead_imageview);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
        int height = app.getResources().getDisplayMetrics().heightPixels;

        // A drag of 120 pixels right and none down moves the window to x 120 and leaves y at 50; a
        // drag does not count as a tap, so the panel stays closed.
        touch(head, MotionEvent.ACTION_DOWN, 10, 10);
        touch(head, MotionEvent.ACTION_MOVE, 130, 10);
        touch(head, MotionEvent.ACTION_UP, 130, 10);
        assertEquals(120, params.x);
        assertEquals(50, params.y);
        assertEquals(View.GONE, root.findViewById(R.id.MainLayoutC).getVisibility());

        // This drop moves y from 50 by 80% of the screen height minus 50, leaving it at about 80%
        // of the height, and the widget is kept.
        touch(head, MotionEvent.ACTION_DOWN, 130, 10);
        touch(head, MotionEvent.ACTION_MOVE, 130, 10 + (int) (height * 0.8f) - 50);
        touch(head, MotionEvent.ACTION_UP, 130, 10 + (int) (height * 0.8f) - 50);
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());

        // Dragging the whole screen height down drops the head at the bottom: the service stops
        // itself, hides the root and toasts.
        touch(head, MotionEvent.ACTION_DOWN, 130, 10);
        touch(head, MotionEvent.ACTION_MOVE, 130, height);
        touch(head, MotionEvent.ACTION_UP, 130, height);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertEquals(View.GONE, root.getVisibility());
        assertEquals("Removed!", ShadowToast.getTextOfLatestToast());
        // Destroying the service takes its window off the WindowManager.
        controller.destroy();
        assertNull(overlay());
    }

    @Test
    public void widgetWithoutTheOverlayPermissionOpensItsSettingsAndStartsOnceGranted() {
        // Without the permission, choosing Widget opens the overlay settings for this package and
        // still sends the stopforeground action.
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity main = track(1);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:lorroria.chesttrackerplus", settings.getDataString());
        assertEquals(ACTIONS + "stopforeground", shadowOf(app).getNextStartedService().getAction());

        // The result comes back canceled, yet the widget starts because the permission now reads
        // as granted.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(ChatHeadDrawerService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
