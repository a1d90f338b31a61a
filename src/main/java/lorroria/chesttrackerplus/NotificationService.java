/*
 * Keeps a foreground notification showing the chest at the active profile's current cycle
 * position, and moves that position when its buttons are pressed. Each onStartCommand reads the
 * profile number from the "View" preferences and loads that profile's position, from
 * DatabaseHelper for profile 1 or from preference keys for profiles 2 and 3, then acts on the
 * intent's action. Previous and next save the neighbouring position, wrapping between 0 and 239,
 * and call showNotification, which reloads the saved position and rebuilds the notification. Stop
 * stores 0 through saveNotification and ends the service. showNotification relies on profile and
 * prefs having been set by onStartCommand first.
 */
package lorroria.chesttrackerplus;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

public class NotificationService extends Service {
    private final String tag = "NotificationService";
    /**
     * Position and profile are reloaded on every command, so their values hold only for the
     * command being handled.
     */
    private int position;
    private int profile;
    /**
     * Stores profile 1's position through loadPosition and savePosition; profiles 2 and 3 use
     * preferences instead.
     */
    private DatabaseHelper positionStore = new DatabaseHelper(this);
    private ChestType silverChest = new ChestType("SilverChest", 3, R.mipmap.silverchest);
    private ChestType goldenChest = new ChestType("GoldenChest", 8, R.mipmap.goldenchest);
    private ChestType giantChest = new ChestType("GiantChest", 12, R.mipmap.giantchest);
    private ChestType magicChest = new ChestType("MagicChest", 12, R.mipmap.magicchest);

    /**
     * Same 240-slot order as the other screens; only getImageResource is read here, for the chest
     * at the current position.
     */
    private ChestType[] chests = {
            silverChest, silverChest, silverChest, goldenChest, silverChest, silverChest, goldenChest, silverChest, silverChest, silverChest,
            silverChest, magicChest, silverChest, silverChest, goldenChest, silverChest, silverChest, silverChest, goldenChest, silverChest,
            silverChest, silverChest, silverChest, goldenChest, silverChest, goldenChest, silverChest, silverChest, silverChest, silverChest,
            goldenChest, silverChest, silverChest, silverChest, silverChest, goldenChest, silverChest, silverChest, goldenChest, silverChest,
            silverChest, silverChest, silverChest, goldenChest, silverChest, silverChest, goldenChest, silverChest, silverChest, silverChest,
            silverChest, giantChest, silverChest, silverChest, goldenChest, silverChest, silverChest, silverChest, goldenChest, silverChest,
            silverChest, silverChest, silverChest, goldenChest, silverChest, goldenChest, silverChest, silverChest, silverChest, silverChest,
            goldenChest, silverChest, silverChest, silverChest, silverChest, goldenChest, silverChest, silverChest, goldenChest, silverChest,
            silverChest, silverChest, silverChest, magicChest, silverChest, silverChest, goldenChest, silverChest, silverChest, silverChest,
            silverChest, goldenChest, silverChest, silverChest, goldenChest, silverChest, silverChest, silverChest, goldenChest, silverChest,
            silverChest, silverChest, silverChest, goldenChest, silverChest, goldenChest, silverChest, silverChest, silverChest, silverChest,
            goldenChest, silverChest, silverChest, silverChest, silverChest, goldenChest, silverChest, silverChest, goldenChest, silverChest,
            silverChest, silverChest, silverChest, goldenChest, silverChest, silverChest, goldenChest, silverChest, silverChest, silverChest,
            silverChest, magicChest, silverChest, silverChest, goldenChest, silverChest, silverChest, silverChest, goldenChest, silverChest,
            silverChest, silverChest, silverChest, goldenChest, silverChest, goldenChest, silverChest, silverChest, silverChest, silverChest,
            goldenChest, silverChest, silverChest, silverChest, silverChest, goldenChest, silverChest, silverChest, giantChest, silverChest,
            silverChest, silverChest, silverChest, goldenChest, silverChest, silverChest, goldenChest, silverChest, silverChest, silverChest,
            silverChest, goldenChest, silverChest, silverChest, goldenChest, silverChest, silverChest, silverChest, goldenChest, silverChest,
            silverChest, silverChest, silverChest, goldenChest, silverChest, goldenChest, silverChest, silverChest, silverChest, silverChest,
            giantChest, silverChest, silverChest, silverChest, silverChest, goldenChest, silverChest, silverChest, goldenChest, silverChest,
            silverChest, silverChest, silverChest, magicChest, silverChest, silverChest, goldenChest, silverChest, silverChest, silverChest,
            silverChest, goldenChest, silverChest, silverChest, goldenChest, silverChest, silverChest, silverChest, goldenChest, silverChest,
            silverChest, silverChest, silverChest, goldenChest, silverChest, goldenChest, silverChest, silverChest, silverChest, silverChest,
            giantChest, silverChest, silverChest, silverChest, silverChest, goldenChest, silverChest, silverChest, goldenChest, silverChest
    };
    /**
     * Set in onStartCommand. prefs and its editor both open the private "View" file, which holds
     * the profile under "P" and the positions of profiles 2 and 3.
     */
    Notification notification;
    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs;


    private static Context appContext;
    /**
     * Builds an explicit intent for this service from an activity and stores that activity's
     * application context in a static field shared by all instances.
     */
    protected static Intent createIntent(MainActivity activity) {
        Intent intent = new Intent(activity, NotificationService.class);
        appContext = activity.getApplicationContext();
        return intent;
    }


    private void showNotification() {

        // Reloading here picks up the position the prev or next branch just saved, so the image
        // matches the new position. Profile 1's stored value is reduced modulo 240 before it
        // indexes the array, and a profile other than 1 to 3 leaves position unchanged.
        if(profile == 1)
            position = positionStore.loadPosition() % 240;
        else if (profile == 2)
            position = prefs.getInt("Profile2", 0);
        else if(profile == 3)
            position = prefs.getInt("Profile3", 0);

        // Two layouts: the collapsed view shows the icon and hides the album art image, while the
        // expanded view gets its bitmap from BitmapHelper.
        RemoteViews bigViews = new RemoteViews(getPackageName(), R.layout.status_bar_expanded);
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.status_bar);

        views.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
        views.setViewVisibility(R.id.status_bar_album_art, View.GONE);

        bigViews.setImageViewBitmap(R.id.status_bar_album_art, BitmapHelper.getBitmap(this));

        // Tapping the notification opens MainActivity; the flags start it in a new task and clear
        // any task already holding it.
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setAction("com.example.customnotification.action.main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, 0, notificationIntent, 0);

        // Each button sends its own action back to this service's onStartCommand. The pending
        // intents share request code 0 but differ by action, so they stay separate instead of
        // replacing one another.
        Intent prevIntent = new Intent(this, NotificationService.class);
        prevIntent.setAction("com.example.customnotification.action.prev");
        PendingIntent ppreviousIntent = PendingIntent.getService(this, 0,
                prevIntent, 0);

        Intent playIntent = new Intent(this, NotificationService.class);
        playIntent.setAction("com.example.customnotification.action.play");
        PendingIntent pplayIntent = PendingIntent.getService(this, 0,
                playIntent, 0);

        Intent nextIntent = new Intent(this, NotificationService.class);
        nextIntent.setAction("com.example.customnotification.action.next");
        PendingIntent pnextIntent = PendingIntent.getService(this, 0,
                nextIntent, 0);

        Intent closeIntent = new Intent(this, NotificationService.class);
        closeIntent.setAction("com.example.customnotification.action.stopforeground");
        PendingIntent pcloseIntent = PendingIntent.getService(this, 0,
                closeIntent, 0);

        // Both views get the same handlers, so the buttons work whether the notification is
        // collapsed or expanded.
        views.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);

        views.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);

        views.setOnClickPendingIntent(R.id.status_bar_prev, ppreviousIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_prev, ppreviousIntent);

        views.setOnClickPendingIntent(R.id.status_bar_collapse, pcloseIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_collapse, pcloseIntent);

        // The play slot shows the image of the chest at the current position; pressing play only
        // logs in onStartCommand.
        views.setImageViewResource(R.id.status_bar_play, chests[position].getImageResource());
        bigViews.setImageViewResource(R.id.status_bar_play, chests[position].getImageResource());

        views.setTextViewText(R.id.status_bar_track_name,"Next \nChest: ");
        bigViews.setTextViewText(R.id.status_bar_track_name,"Next \nChest: ");


        // The custom views, the ongoing flag that keeps the notification from being swiped away,
        // the icon and the tap intent are set as fields on the built notification.
        notification = new Notification.Builder(this).build();
        notification.contentView = views;
        notification.bigContentView = bigViews;


        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.mipmap.ic_launcher;
        notification.contentIntent = pendingIntent;


        // Posting under the same id 101 each time replaces the shown notification instead of
        // adding another, and keeps the service in the foreground.
        startForeground(101, notification);
    }


    /**
     * Returning null means the service cannot be bound; it runs only through start commands.
     */
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Preferences are reopened on every command, so a profile change made elsewhere is seen on
        // the next button press.
        prefsEditor = getSharedPreferences("View", MODE_PRIVATE).edit();
        prefs = getSharedPreferences("View", MODE_PRIVATE);
        profile = prefs.getInt("P", 1);

        if(profile == 1)
            position = positionStore.loadPosition() % 240;
        else if (profile == 2)
            position = prefs.getInt("Profile2", 0);
        else if(profile == 3)
            position = prefs.getInt("Profile3", 0);

        // A sticky restart delivers no intent
        if (intent == null || intent.getAction() == null)
            return START_STICKY;

        // The start action only draws the notification and does not change the position.
        if (intent.getAction().equals("com.example.customnotification.action.startforeground"))
            showNotification();
        else if (intent.getAction().equals("com.example.customnotification.action.prev")) {

            // Moving back from 0 wraps to the last slot, 239, which is saved and shown; otherwise
            // position - 1 is saved, so 5 becomes 4.
            if(position - 1 < 0) {
                position = 239;
                if(profile == 1)
                    positionStore.savePosition(position % 240);
                else if (profile == 2) {
                    // commit writes the value synchronously, before showNotification below reloads
                    // it from prefs.
                    prefsEditor.putInt("Profile2", position % 240);
                    prefsEditor.commit();
                }
                else if(profile == 3) {
                    prefsEditor.putInt("Profile3", position % 240);
                    prefsEditor.commit();
                }
                Toast.makeText(NotificationService.this,
                        "Current Position: " + position % 240, Toast.LENGTH_SHORT).show();
            }

            else  {
                if(profile == 1)
                    positionStore.savePosition((position - 1) % 240);
                else if (profile == 2) {
                    prefsEditor.putInt("Profile2", (position - 1) % 240);
                    prefsEditor.commit();
                }
                else if(profile == 3) {
                    prefsEditor.putInt("Profile3", (position - 1) % 240);
                    prefsEditor.commit();
                }
                Toast.makeText(NotificationService.this,
                      "Current Position: " + (position - 1) % 240, Toast.LENGTH_SHORT).show();

            }
            // showNotification reloads the saved value, so this only redraws; the position field
            // itself is not updated in the decrement branch.
            showNotification();


            Log.i(tag, "Clicked Previous");
        } else if (intent.getAction().equals("com.example.customnotification.action.play")) {


            Log.i(tag, "Clicked Play");
        } else if (intent.getAction().equals("com.example.customnotification.action.next")) {

            // Next wraps with % 240, so 239 becomes 0; the toast shows the new position before it
            // is saved.
            Toast.makeText(NotificationService.this,
                    "Current Position: " + (position + 1) % 240, Toast.LENGTH_SHORT).show();

            if(profile == 1)
                positionStore.savePosition((position + 1) % 240);
            else if (profile == 2) {
                prefsEditor.putInt("Profile2", (position + 1) % 240);
                prefsEditor.commit();
            }

            else if(profile == 3) {
                prefsEditor.putInt("Profile3", (position + 1) % 240);
                prefsEditor.commit();
            }
            showNotification();

            Log.i(tag, "Clicked Next");
        } else if (intent.getAction().equals("com.example.customnotification.action.stopforeground")) {
            Log.i(tag, "Received Stop Foreground Intent");
            // stopForeground(true) also removes the notification, and stopSelf ends the service,
            // although START_STICKY is still returned below.
            positionStore.saveNotification(0);
            stopForeground(true);
            stopSelf();
        }

        // START_STICKY asks the system to restart the service if its process is killed.
        return START_STICKY;
    }


}
