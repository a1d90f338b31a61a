/*
 * Runs a floating overlay: a draggable icon drawn over other apps that, when tapped, opens a panel
 * tracking a position in a fixed 240-step chest cycle. onCreate inflates the layout, applies the
 * saved size and transparency, and loads the active profile's position: profile 1 through
 * rotation's loadPosition, profiles 2 and 3 from the "View" preferences. It adds the view to the
 * WindowManager last. The next and previous buttons each read the stored position, write the
 * shifted value and read it back into chestIndex, then redraw the four preview images and the
 * countdowns from updateChestTimers. Dropping the icon near the bottom of the screen stops the
 * service, and onDestroy removes the overlay.
 */
package lorroria.chesttrackerplus;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.IBinder;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Started-only service whose overlay lives exactly as long as the service: onCreate attaches the
 * view and onDestroy detaches it.
 */
public class ChatHeadDrawerService extends Service{

    // Class-level flag that keeps track of whether the Service is running
    protected static boolean running = false;
    /**
     * Screen size in pixels, read once in onCreate. The width sets the panel's minimum width and
     * the height sets the drop-to-remove threshold in the touch handler.
     */
    private static int screenWidth;
    private static int screenHeight;

    /**
     * Only sets the running flag. onCreate clears it first, and onStartCommand runs after
     * onCreate, so after a normal start it reads true; the return value is whatever the base
     * Service chooses.
     */
    @Override
    public int onStartCommand(android.content.Intent intent, int flags, int startId) {
        // Mark the service as running
        if (!running)
            running = true;
        return super.onStartCommand(intent, flags, startId);

    }

    private WindowManager windowManager;
    private ImageView chatHeadImage;
    private View rootView;
    private LinearLayout mainLayout;
    private TextView giantTimerText;
    private TextView magicTimerText;
    private TextView giantTimeLabel;
    private TextView magicTimeLabel;
    private TextView titleText;
    private TextView positionText;
    private Button nextButton;
    private Button prevButton;
    private ImageView chestImage1;
    private ImageView chestImage2;
    private ImageView chestImage3;
    private ImageView chestImage4;
    private ImageView chestImage5;
    private ImageView chestImage6;
    /**
     * Current index into chestSequence, so it must stay within 0..239. Every preview image and
     * countdown is computed from it.
     */
    private int chestIndex;
    private DatabaseHelper rotation = new DatabaseHelper(this);
    /**
     * Indices in chestSequence that hold a magic chest; for example, entry 11 is magicChest. They
     * must stay sorted ascending, because updateChestTimers wraps to element 0 as the earliest one
     * of the next cycle.
     */
    private int magicPositions [] = {11, 83, 131, 203};
    /**
     * Indices of the giant chests; for example, entry 51 is giantChest. They stay ascending for
     * the same reason as magicPositions.
     */
    private int giantPositions [] = {51, 158, 190, 230};
    final private ChestType silverChest = new ChestType("SilverChest", 3, R.mipmap.silverchest);
    final private ChestType goldenChest = new ChestType("GoldenChest", 8, R.mipmap.goldenchest);
    final private ChestType giantChest = new ChestType("GiantChest", 12, R.mipmap.giantchest);
    final private ChestType magicChest = new ChestType("MagicChest", 12, R.mipmap.magicchest);
    /**
     * One full cycle of 24 rows of ten, 240 entries in all. The literal 240 used throughout the
     * class is this array's length, so resizing it means changing every modulo and the wrap in
     * updateChestTimers.
     */
    private ChestType [] chestSequence = new ChestType []{silverChest, silverChest, silverChest, goldenChest, silverChest, silverChest, goldenChest, silverChest, silverChest, silverChest,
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
            giantChest, silverChest, silverChest, silverChest, silverChest, goldenChest, silverChest, silverChest, goldenChest, silverChest};
    private LinearLayout chatHeadLayout;
    /**
     * Percent values from WidgetSettings, default 100. Divided by 100, they become the icon's
     * scale and alpha.
     */
    private int widgetSize;
    private int widgetTransparency;
    /**
     * widgetPrefs holds widget appearance. viewPrefs and prefsEditor both use the "View" file,
     * which stores the active profile under "P" and the positions of profiles 2 and 3.
     */
    SharedPreferences widgetPrefs;
    SharedPreferences viewPrefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Expected to be 1, 2 or 3, read from "P" once in onCreate. Any other value leaves chestIndex
     * at 0, and the buttons then redraw without moving.
     */
    private int profileMode;
    private AdView adView;

    /**
     * Fills in the two countdowns. For each chest kind, it takes the forward distance from
     * chestIndex to each listed position and shows the smallest. A position behind chestIndex is
     * replaced by the distance to the first position of the next cycle, 240 - chestIndex +
     * positions[0]. Example with chestIndex 210: giant gives 81, 81, 81 and 20 (230 - 210), so 20
     * is shown; magic gives 41 four times, so 41 is shown.
     */
    protected void updateChestTimers(){
        List<Integer> countGiantlist = new ArrayList<Integer>();
        List<Integer> countMagiclist = new ArrayList<Integer>();

        // Each array has exactly four entries, so each list gets four values and Collections.min
        // never sees an empty list.
        for (int i = 0; i != 4; i++){
            if (giantPositions[i] - chestIndex >= 0){
                countGiantlist.add(giantPositions[i] - chestIndex);
            }
            // A passed position counts as the next cycle's positions[0], not as itself. With
            // chestIndex 239, every giant entry is behind, so all four become 240 - 239 + 51 = 52.
            if (giantPositions[i] - chestIndex < 0){
                countGiantlist.add(240 - chestIndex + giantPositions[0]);
            }
        }
        this.giantTimerText.setText(String.valueOf(Collections.min(countGiantlist)));

        for (int i = 0; i != 4; i++){
            if (magicPositions[i] - chestIndex >= 0){
                countMagiclist.add(magicPositions[i] - chestIndex);
            }
            if (magicPositions[i] - chestIndex < 0){
                countMagiclist.add(240 - chestIndex + magicPositions[0]);
            }
        }
        this.magicTimerText.setText(String.valueOf(Collections.min(countMagiclist)));

        int currentIndex = chestIndex;
        int count = 0;
        while (!(chestSequence[currentIndex].getName().equals("GoldenChest"))){
            count++;
            currentIndex++;
            if (currentIndex >= 240){
                currentIndex = 0;
            }
        }
    }


    /**
     * Returns null, so the service cannot be bound and is driven only by start requests.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    //The following code is executed when the Chat Head Service is created
    @Override
    @SuppressLint("NewApi")
    public void onCreate() {
        // Builds the whole overlay before showing it. The view is attached to the WindowManager
        // only at the end, after listeners and images are set, so the first frame already shows
        // the saved position.
        super.onCreate();

        // Cleared here; onStartCommand, which runs after onCreate, sets it again.
        running = false;

        // The font is loaded from the assets folder and applied below to the timer, title and
        // position texts.
        Typeface clashTypeFace = Typeface.createFromAsset(getAssets(), "Supercell-magic-webfont.ttf");//Locating the font "Supercell-magic" on assets folder.
        this.windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Stored in the static fields that the touch handler reads when deciding whether a drop
        // removes the widget.
        screenWidth = size.x;
        screenHeight = size.y;

        //The following code sets the layout of our popup window
        this.rootView = LayoutInflater.from(this).inflate(R.layout.widget_main_view, null);
        this.chatHeadImage = rootView.findViewById(R.id.chathead_imageview);
        this.widgetPrefs = getSharedPreferences("WidgetSettings", MODE_PRIVATE);
        // Stored as percentages: 100 gives scale 1.0 and full opacity. A size of 50 halves the
        // icon, and a transparency of 40 gives alpha 0.4.
        this.widgetSize = widgetPrefs.getInt("WidgetSize", 100);
        this.widgetTransparency = widgetPrefs.getInt("WidgetTrans", 100);
        this.chatHeadImage.setScaleX(this.widgetSize/(float)100);
        this.chatHeadImage.setScaleY(this.widgetSize/(float)100);
        this.chatHeadImage.setAlpha(this.widgetTransparency/(float)100);

        this.chatHeadLayout = rootView.findViewById(R.id.chathead_linearlayout);

        this.mainLayout = rootView.findViewById(R.id.MainLayoutC);
        // The panel starts collapsed, so only the icon shows until a tap toggles it. Its minimum
        // width is the full screen width.
        this.mainLayout.setVisibility(View.GONE);
        this.mainLayout.setMinimumWidth(screenWidth);

        // WRAP_CONTENT lets the window grow when the panel opens. TYPE_PHONE draws it above other
        // apps, FLAG_NOT_FOCUSABLE leaves key input to the app underneath, and TRANSLUCENT keeps
        // the reduced alpha visible.
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        layoutParams.x = 0;
        layoutParams.y = 50;
        // TOP|LEFT makes x and y offsets from the top-left corner, which the drag arithmetic in
        // the touch listener assumes. The icon starts 50 pixels below the top.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        //The following part is the placement of ad
        MobileAds.initialize(this.getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

        // Gets the ad view defined in layout/widget_main_view.xml
        adView = rootView.findViewById(R.id.adView);

        // Handles both dragging and tapping on the icon, so no separate click listener is used.
        // The fields below carry state from ACTION_DOWN to the later events of the same gesture.
        this.chatHeadImage.setOnTouchListener(new View.OnTouchListener(){


            int startParamX, startParamY;
            float touchStartRawX, touchStartRawY;
            boolean isTapCandidate;
            float downRawX, downRawY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){
                    // Records the window position and the raw screen coordinates at touch start.
                    // Returning true claims the gesture, so the MOVE and UP events keep arriving.
                    case MotionEvent.ACTION_DOWN:
                        startParamX = layoutParams.x;
                        startParamY = layoutParams.y;
                        touchStartRawX = event.getRawX();
                        touchStartRawY = event.getRawY();
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        isTapCandidate = true;
                        return true;

                    // The removal check runs first. With screenHeight 2000, a window top below y
                    // 1600 hides the view and stops the service, and onDestroy then detaches it.
                    // Raw coordinates are used because the view itself moves during the drag.
                    case MotionEvent.ACTION_UP:
                        System.out.println("WAHEHE");
                        // Dropping the widget near the bottom of the screen removes it
                        if (layoutParams.y > screenHeight*.80){
                            rootView.setVisibility(View.GONE);
                            Toast.makeText(getApplication(), "Removed!", Toast.LENGTH_SHORT).show();
                            stopSelf();
                            running = false;
                        }
                        float upRawX = event.getRawX();
                        float upRawY = event.getRawY();

                        // A release counts as a tap only if the finger moved at most 3 pixels on
                        // each axis from where it went down. This keeps the end of a drag from
                        // also toggling the panel.
                        float diffX = Math.abs(downRawX - upRawX);
                        float diffY = Math.abs(downRawY - upRawY);

                        // A tap without movement toggles the main layout
                        if (diffX <= 3 && diffY <= 3 && isTapCandidate){
                            if (mainLayout.getVisibility() == View.GONE){
                                mainLayout.setVisibility(View.VISIBLE);
                                System.out.println("diffX: " + diffX + "...diffY: " + diffY);
                            } else {
                                mainLayout.setVisibility(View.GONE);
                                System.out.println("GdiffX: " + diffX + "...GdiffY: " + diffY);
                            }
                            // Cleared after one toggle; ACTION_DOWN sets it again for the next
                            // gesture.
                            isTapCandidate = false;

                            // A new ad request is built and loaded on every tap, whether the panel
                            // opens or closes.
                            AdRequest adRequest = new AdRequest.Builder().build();

                            adView.loadAd(adRequest);

                        }
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        // The new position is the start position plus the finger's total travel.
                        // For example, starting at (0, 50) and moving by (+30, +120) gives (30,
                        // 170). updateViewLayout then moves the live window.
                        layoutParams.x = startParamX + (int) (event.getRawX() - touchStartRawX);
                        layoutParams.y = startParamY + (int) (event.getRawY() - touchStartRawY);
                        windowManager.updateViewLayout(rootView, layoutParams);
                        System.out.println("WAHAHA");
                        return true;

                }
                return false;
            }
        });

        // Looks up the panel's views. Four of the chest images show chestIndex and the three
        // entries after it.
        this.chestImage1 = rootView.findViewById(R.id.imageView);
        this.chestImage2 = rootView.findViewById(R.id.imageView2);
        this.chestImage3 = rootView.findViewById(R.id.imageView3);
        this.chestImage4 = rootView.findViewById(R.id.imageView4);
        this.chestImage5 = rootView.findViewById(R.id.imageView6);
        this.chestImage6 = rootView.findViewById(R.id.imageView7);
        this.giantTimerText = rootView.findViewById(R.id.gianttextview);
        this.magicTimerText = rootView.findViewById(R.id.magictextview);
        this.titleText = rootView.findViewById(R.id.textView);
        this.positionText = rootView.findViewById(R.id.currentPos);
        this.giantTimerText.setTypeface(clashTypeFace);
        this.magicTimerText.setTypeface(clashTypeFace);
        this.titleText.setTypeface(clashTypeFace);
        this.positionText.setTypeface(clashTypeFace);
        this.giantTimeLabel = rootView.findViewById(R.id.gianttime);
        this.magicTimeLabel = rootView.findViewById(R.id.magictime);
        this.prevButton = rootView.findViewById(R.id.button_prev);
        this.nextButton = rootView.findViewById(R.id.button_next);
        // Editor and reader share the "View" file, so values committed through prefsEditor are
        // what viewPrefs returns afterwards.
        this.prefsEditor = getSharedPreferences("View", MODE_PRIVATE).edit();
        this.viewPrefs = getSharedPreferences("View", MODE_PRIVATE);
        // Profile 1 is the default when "P" was never written.
        this.profileMode = viewPrefs.getInt("P", 1);
        // Profile 1's value from rotation is folded into 0..239 by the modulo. Profiles 2 and 3
        // read their own keys with a default of 0, and that value is used as stored.
        if (profileMode == 1){
            this.chestIndex = rotation.loadPosition()%240;
        } else if (profileMode == 2){
            this.chestIndex = viewPrefs.getInt("Profile2", 0);
        } else if (profileMode == 3){
            this.chestIndex = viewPrefs.getInt("Profile3", 0);
        }
        this.positionText.setText("Current: " + chestIndex);
        // Each preview wraps with %240, so at chestIndex 238 the images show entries 238, 239, 0
        // and 1.
        this.chestImage1.setImageResource(chestSequence[chestIndex].getImageResource());
        this.chestImage2.setImageResource(chestSequence[(chestIndex + 1)%240].getImageResource());
        this.chestImage3.setImageResource(chestSequence[(chestIndex + 2)%240].getImageResource());
        this.chestImage4.setImageResource(chestSequence[(chestIndex + 3)%240].getImageResource());
        // The tag holds the same drawable resource id as the image, so the shown chest can be read
        // back from the view.
        this.chestImage1.setTag(chestSequence[chestIndex].getImageResource());
        this.chestImage2.setTag(chestSequence[(chestIndex + 1)%240].getImageResource());
        this.chestImage3.setTag(chestSequence[(chestIndex + 2)%240].getImageResource());
        this.chestImage4.setTag(chestSequence[(chestIndex + 3)%240].getImageResource());
        // Runs once chestIndex is known, so the first countdowns match the first preview.
        updateChestTimers();

        // Advances one step. It reads the stored position, saves (position + 1) % 240, then reads
        // it back so chestIndex matches what was persisted. Position 239 becomes 0.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (profileMode == 1) {
                    chestIndex = rotation.loadPosition();
                    rotation.savePosition((chestIndex + 1) % 240);
                    chestIndex = rotation.loadPosition() % 240;
                } else if (profileMode == 2){
                    chestIndex = viewPrefs.getInt("Profile2", 0);
                    // commit writes synchronously, so the getInt right after it sees the new
                    // value.
                    prefsEditor.putInt("Profile2", (chestIndex + 1)%240);
                    prefsEditor.commit();
                    chestIndex = viewPrefs.getInt("Profile2", 0);
                } else if (profileMode == 3){
                    chestIndex = viewPrefs.getInt("Profile3", 0);
                    prefsEditor.putInt("Profile3", (chestIndex + 1)%240);
                    prefsEditor.commit();
                    chestIndex = viewPrefs.getInt("Profile3", 0);
                }
                // Same redraw as in onCreate and in the previous button. A change to one copy
                // needs the same change in the others.
                chestImage1.setImageResource(chestSequence[chestIndex].getImageResource());
                chestImage2.setImageResource(chestSequence[(chestIndex + 1)%240].getImageResource());
                chestImage3.setImageResource(chestSequence[(chestIndex + 2)%240].getImageResource());
                chestImage4.setImageResource(chestSequence[(chestIndex + 3)%240].getImageResource());
                chestImage1.setTag(chestSequence[chestIndex].getImageResource());
                chestImage2.setTag(chestSequence[(chestIndex + 1)%240].getImageResource());
                chestImage3.setTag(chestSequence[(chestIndex + 2)%240].getImageResource());
                chestImage4.setTag(chestSequence[(chestIndex + 3)%240].getImageResource());
                positionText.setText("Current: " + chestIndex);
                updateChestTimers();
            }
        });

        // Steps back one entry. Position 0 wraps to 239 instead of going to -1, which would index
        // chestSequence out of range.
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (profileMode == 1){
                    chestIndex = rotation.loadPosition();
                    // At 0, chestIndex is set to 239 and saved directly; otherwise the saved value
                    // is one less, for example 5 becomes 4.
                    if (chestIndex - 1 < 0){
                        chestIndex = 239;
                        rotation.savePosition(chestIndex%240);
                    } else {
                        rotation.savePosition((chestIndex - 1)%240);
                    }
                    chestIndex = rotation.loadPosition()%240;
                } else if (profileMode == 2){
                    chestIndex = viewPrefs.getInt("Profile2", 0);
                    if (chestIndex - 1 < 0){
                        chestIndex = 239;
                        prefsEditor.putInt("Profile2", chestIndex%240);
                        prefsEditor.commit();
                    } else {
                        prefsEditor.putInt("Profile2", (chestIndex - 1)%240);
                        prefsEditor.commit();
                    }
                    chestIndex = viewPrefs.getInt("Profile2", 0);
                } else if (profileMode == 3){
                    chestIndex = viewPrefs.getInt("Profile3", 0);
                    if (chestIndex - 1 < 0){
                        chestIndex = 239;
                        prefsEditor.putInt("Profile3", chestIndex%240);
                        prefsEditor.commit();
                    } else {
                        prefsEditor.putInt("Profile3", (chestIndex - 1)%240);
                        prefsEditor.commit();
                    }
                    chestIndex = viewPrefs.getInt("Profile3", 0);
                }
                chestImage1.setImageResource(chestSequence[chestIndex].getImageResource());
                chestImage2.setImageResource(chestSequence[(chestIndex + 1)%240].getImageResource());
                chestImage3.setImageResource(chestSequence[(chestIndex + 2)%240].getImageResource());
                chestImage4.setImageResource(chestSequence[(chestIndex + 3)%240].getImageResource());
                chestImage1.setTag(chestSequence[chestIndex].getImageResource());
                chestImage2.setTag(chestSequence[(chestIndex + 1)%240].getImageResource());
                chestImage3.setTag(chestSequence[(chestIndex + 2)%240].getImageResource());
                chestImage4.setTag(chestSequence[(chestIndex + 3)%240].getImageResource());
                positionText.setText("Current: " + chestIndex);
                updateChestTimers();
            }
        });

        // Attaching the view makes the overlay appear; removeView in onDestroy is the matching
        // step.
        this.windowManager.addView(rootView, layoutParams);

    }

    //Removes the widget from the window when the service is destroyed.
    @Override
    public void onDestroy() {
        // Detaches the overlay window and then releases the ad view. Each step runs only when its
        // field was assigned.
        super.onDestroy();
        if (this.rootView != null)
            this.windowManager.removeView(this.rootView);
        if (this.adView != null)
            this.adView.destroy();
    }
}
