/*
 * Works out where a player stands in the 240-slot chest cycle from the chests they opened most
 * recently. Four image buttons append chest names, in order, to a list that every listener shares,
 * and echo them into a text view; Undo, Reset and Return edit or redisplay that list. Analyze
 * tries each of the 240 start slots and compares the entered names with the array entries that
 * follow it, wrapping past 239. For each full match, it lists the slot right after the match as a
 * possible current position. The ad view is paused, resumed and destroyed along with the activity.
 */
package lorroria.chesttrackerplus;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class ChestPredict extends AppCompatActivity {

    /**
     * Shared chest kinds. Only their names matter here, and they are compared with the strings the
     * buttons add.
     */
    private ChestType silverChest = new ChestType("SilverChest", 3,
            R.mipmap.silverchest);
    private ChestType goldenChest = new ChestType("GoldenChest", 8,
            R.mipmap.goldenchest);
    private ChestType giantChest = new ChestType("GiantChest", 12,
            R.mipmap.giantchest);
    private ChestType magicChest = new ChestType("MagicChest", 12,
            R.mipmap.magicchest);

    private ImageButton silverButton;
    private ImageButton goldenButton;
    private ImageButton giantButton;
    private ImageButton magicButton;
    private AdView mAdView;
    private TextView resultText;
    private Button analyzeButton;
    private Button resetButton;
    private Button returnButton;
    private Button undoButton;

    /**
     * Same 240-slot order as the list screen; a match depends both on this order and on the exact
     * name strings.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chest_predict);


        // The entered chest names, oldest first, kept as a raw List of strings. Every listener
        // below reads or changes this one list, and onCreate starts a fresh empty one each time it
        // runs.
        final List selectedChests = new ArrayList<>();

        setTitle("Find My Current Position v1.0");
        // Initialises ads and loads a banner with a default request.
        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        silverButton = (ImageButton) findViewById(R.id.sPredict);
        goldenButton = (ImageButton) findViewById(R.id.goPredict);
        giantButton = (ImageButton) findViewById(R.id.giPredict);
        magicButton = (ImageButton) findViewById(R.id.mPredict);
        resultText = (TextView) findViewById(R.id.textPredict);
        analyzeButton = (Button) findViewById(R.id.analyzeButton);
        resetButton = (Button) findViewById(R.id.resetButton);
        returnButton = (Button) findViewById(R.id.returnButton);
        undoButton = (Button) findViewById(R.id.undoButton);

        // Each chest button adds its name to the list and the same name plus ", " to the text, so
        // the text mirrors the list until Analyze replaces it.
        silverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the text still equals the prenotice string resource, it is cleared first so
                // the first name does not land after that notice.
                if(resultText.getText().equals(getResources().getString(R.string.prenotice)))
                    resultText.setText("");
                // This string must equal the ChestType name exactly, or Analyze never matches this
                // entry.
                selectedChests.add("SilverChest");
                resultText.setText(resultText.getText() + "SilverChest, ");
            }
        });

        // Same steps as the silver button, for the golden name.
        goldenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(resultText.getText().equals(getResources().getString(R.string.prenotice)))
                    resultText.setText("");
                selectedChests.add("GoldenChest");
                resultText.setText(resultText.getText() + "GoldenChest, ");
            }
        });

        giantButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(resultText.getText().equals(getResources().getString(R.string.prenotice)))
                    resultText.setText("");
                selectedChests.add("GiantChest");
                resultText.setText(resultText.getText() + "GiantChest, ");
            }
        });

        magicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(resultText.getText().equals(getResources().getString(R.string.prenotice)))
                    resultText.setText("");
                selectedChests.add("MagicChest");
                resultText.setText(resultText.getText() + "MagicChest, ");
            }
        });

        analyzeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean flag;
                // The heading overwrites the entered names in the text; Return shows them again.
                resultText.setText("Possible Current Position(s): ");
                    // Try every start position and check whether the entered sequence follows from it
                    for(int i = 0; i != 240; i++) {
                        // j counts how many entered names in a row have matched from start slot i.
                        // flag is set before every break, so it is always assigned when read
                        // below.
                        int j = 0;
                        while(true) {
                            // Reaching the list size means every entered name matched. With an
                            // empty list this holds at once for every i, so all 240 slots are
                            // listed.
                            if (j == selectedChests.size()) {
                                flag = true;
                                break;
                            }
                            else if(!selectedChests.get(j % selectedChests.size()).equals(chests[(i + j) % 240].getName())) {
                                flag = false;
                                break;
                            }
                            else
                                j++;
                        }
                        // The reported slot is the one after the last matched chest. For example,
                        // Silver, Silver, Silver, Golden matches slots 0 to 3 from i = 0 and
                        // reports 4. It also matches slots 20 to 23 and reports 24, so several
                        // positions can appear.
                        if (flag == true)
                            resultText.setText(resultText.getText() + "" + ((i + selectedChests.size()) % 240) + ", ");
                    }
            }
        });

        // Reset empties both the list and the text, so the next chest button starts a new
        // sequence.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedChests.clear();
                resultText.setText("");
            }
        });

        // Rebuilds the text from the list, for example to show the entered names again after
        // Analyze replaced them.
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultText.setText("");
                for(int i = 0; i!= selectedChests.size(); i++)
                    resultText.setText(resultText.getText() + (String) selectedChests.get(i) + ", ");
            }
        });

        // Undo drops the newest name and rebuilds the text from what remains. On an empty list it
        // changes nothing and shows a toast.
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedChests.size() != 0) {
                    selectedChests.remove(selectedChests.size() - 1);
                    resultText.setText("");
                    for (int i = 0; i != selectedChests.size(); i++)
                        resultText.setText(resultText.getText() + (String) selectedChests.get(i) + ", ");
                }
                else
                    Toast.makeText(ChestPredict.this, "Field cannot be empty", Toast.LENGTH_SHORT).show();
            }
        });


    }

    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {
        // The ad view is destroyed before the activity's own teardown; the null check skips the
        // call when mAdView was never assigned.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /** Called when leaving the activity */
    @Override
    public void onPause() {
        // The ad view is paused before the activity pauses and resumed after the activity resumes,
        // which ties it to the time the screen is in the foreground.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /** Called when returning to the activity */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

}
