/*
 * Settings screen for the floating ChatHeadDrawerService widget. Two seek bars edit size and
 * transparency percentages kept in the WidgetSettings shared preferences under WidgetSize and
 * WidgetTrans. On creation it loads both values, shows them in labels with the bundled font, and
 * stops and starts the service once drawing over other apps is allowed. Every seek bar change
 * writes the new value and restarts the service again. An ad banner is loaded and then paused,
 * resumed and destroyed along with the activity.
 */
package lorroria.chesttrackerplus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class WidgetSettings extends AppCompatActivity {

    private SeekBar sizeBar, transBar;
    private Typeface font;
    private TextView sizeLabel, transLabel;
    private AdView adView;
    SharedPreferences prefs;
    /**
     * The editor and prefs both point at the same WidgetSettings preferences file, so values
     * written through the editor are what prefs returns.
     */
    SharedPreferences.Editor editor;
    private int widgetSize, widgetTrans;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving the screen with back stops the widget service.
        stopService(new Intent(WidgetSettings.this, ChatHeadDrawerService.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_settings);
        sizeBar = (SeekBar) findViewById(R.id.seekbar_size);
        transBar = (SeekBar) findViewById(R.id.seekbar_trans);
        font = Typeface.createFromAsset(getAssets(), "Supercell-magic-webfont.ttf");
        sizeLabel = (TextView) findViewById(R.id.tv_size);
        transLabel = (TextView) findViewById(R.id.tv_trans);
        sizeLabel.setTypeface(font);
        transLabel.setTypeface(font);
        editor = getSharedPreferences("WidgetSettings", Context.MODE_PRIVATE).edit();
        prefs = this.getSharedPreferences("WidgetSettings", Context.MODE_PRIVATE);
        // If nothing is saved yet, both settings default to 100, so a first run shows both bars at
        // 100%.
        widgetSize = prefs.getInt("WidgetSize", 100);
        widgetTrans = prefs.getInt("WidgetTrans", 100);
        // The progress is set before the listeners are attached further down, so loading the saved
        // values neither rewrites them nor restarts the service.
        sizeBar.setProgress(widgetSize);
        transBar.setProgress(widgetTrans);
        sizeLabel.setText("Size: " + sizeBar.getProgress() + "%");
        transLabel.setText("Transparency: " + transBar.getProgress() + "%");
        // Settings.canDrawOverlays exists only from API 23, so older versions skip the check and
        // start the service directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
//If the draw over permission is not available open the settings screen
//to grant the permission.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                // In this branch the service is not started; the user is sent to the system
                // overlay permission screen for this package.
                startActivityForResult(intent, 1234);
            } else {
                // Stopping first ends any running instance, so the following startService creates
                // a new one instead of only delivering another start command to the old one.
                stopService(new Intent(WidgetSettings.this, ChatHeadDrawerService.class));
                startService(new Intent(WidgetSettings.this, ChatHeadDrawerService.class));
            }
        } else {
            stopService(new Intent(WidgetSettings.this, ChatHeadDrawerService.class));
            startService(new Intent(WidgetSettings.this, ChatHeadDrawerService.class));
        }
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Holds the latest progress from onProgressChanged so that onStopTrackingTouch can
            // write it again when the finger lifts.
            int lastProgress;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                lastProgress = progress;
                sizeLabel.setText("Size: " + progress + "%");
                editor.putInt("WidgetSize", progress);
                // commit writes to storage before returning, so the new value is saved before the
                // service is restarted.
                editor.commit();
                stopService(new Intent(WidgetSettings.this, ChatHeadDrawerService.class));
                Intent intent = new Intent(WidgetSettings.this, ChatHeadDrawerService.class);
                startService(intent);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Repeats the last value seen; dragging from 100 down to 60 writes each step
                // above, and then 60 once more here.
                sizeLabel.setText("Size: " + lastProgress + "%");
                editor.putInt("WidgetSize", lastProgress);
                editor.commit();
                stopService(new Intent(WidgetSettings.this, ChatHeadDrawerService.class));
                Intent intent = new Intent(WidgetSettings.this, ChatHeadDrawerService.class);
                startService(intent);
            }
        });
        // Same pattern as the size bar, but stored under WidgetTrans.
        transBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int lastProgress;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                lastProgress = progress;
                transLabel.setText("Transparency: " + progress + "%");
                editor.putInt("WidgetTrans", progress);
                editor.commit();
                stopService(new Intent(WidgetSettings.this, ChatHeadDrawerService.class));
                Intent intent = new Intent(WidgetSettings.this, ChatHeadDrawerService.class);
                startService(intent);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                transLabel.setText("Transparency: " + lastProgress + "%");
                editor.putInt("WidgetTrans", lastProgress);
                editor.commit();
                stopService(new Intent(WidgetSettings.this, ChatHeadDrawerService.class));
                Intent intent = new Intent(WidgetSettings.this, ChatHeadDrawerService.class);
                startService(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        // adView is assigned in onCreate; the null check covers the case where that assignment
        // never happened.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // The ad resumes only after super.onResume, the reverse of onPause, where the ad is paused
        // before super.onPause.
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}
