/*
 * Shows the fixed 240-slot chest cycle as a scrolling list and offers two dialogs over it.
 * onCreate fills three parallel label lists from the chests array, wraps each row in a ChestItem
 * for the adapter and adds one blank row at the end. One floating button opens a dialog that jumps
 * the list to an entered position. The other reads a From and a To position and walks the array
 * between them, wrapping past 239 to 0, to total the hours, count each chest kind and report days,
 * hours and gems. The array is only read, so the list and both dialogs see the same order.
 */
package lorroria.chesttrackerplus;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

public class ChestCycle extends AppCompatActivity {
    /**
     * The four chest kinds are shared instances, and every array slot refers to one of them, so a
     * slot's name, hours and image always agree with its kind.
     */
    private ChestType silverChest = new ChestType("SilverChest", 3,
            R.mipmap.silverchest);
    private ChestType goldenChest = new ChestType("GoldenChest", 8,
            R.mipmap.goldenchest);
    private ChestType giantChest = new ChestType("GiantChest", 12,
            R.mipmap.giantchest);
    private ChestType magicChest = new ChestType("MagicChest", 12,
            R.mipmap.magicchest);


    /**
     * Cycle order, 24 rows of 10 for 240 slots. The slot index is the position shown as "#n" in
     * the list and typed into both dialogs, so reordering entries shifts every position.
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
    ListView listView;
    ChestListAdapter adapter;
    /**
     * Parallel lists in which index i of each holds the hours label, the "#i" label and the image
     * resource of row i; they hold 241 entries after onCreate.
     */
    ArrayList<String> hourLabels = new ArrayList<>();
    ArrayList<String> positionLabels = new ArrayList<>();
    ArrayList<Integer> chestValues = new ArrayList<>();
    private AdView mAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chest_cycle);
        setTitle("Chest Cycle");
        listView = (ListView) findViewById(R.id.list_view);
        // The adapter gets the application context and the custom row layout; rows are added to it
        // one by one below, before it is attached to the list.
        adapter = new ChestListAdapter(getApplicationContext(), R.layout.list_view_custom_layout);
        // One extra blank row at the end of the list
        for(int i = 0; i!=241; i++) {
            // Index 240 is past the end of chests, so the extra row takes image value 0 and
            // single-space labels instead of reading the array.
            if(i==240) {
                chestValues.add(0);
                positionLabels.add(" ");
                hourLabels.add(" ");
            }

            else {
                // For example, i = 3 is a golden slot, so it is labelled "#3" and shows that
                // kind's hours and image.
                chestValues.add(chests[i].getImageResource());
                positionLabels.add("#" + String.valueOf(i));
                hourLabels.add(String.valueOf(chests[i].getHours()) + "H");
            }
            // Each branch adds exactly one entry to every list, so get(i) reads back the values
            // just added for this row.
            ChestItem li = new ChestItem(positionLabels.get(i), hourLabels.get(i), chestValues.get(i));
            adapter.add(li);
        }
        // The list is attached only after all 241 rows are in the adapter.
        listView.setAdapter(adapter);

        // Initialises the mobile ads SDK and loads a banner into the layout's ad view with a
        // default request.
        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        // The first button opens a "Go To" dialog with one numeric field wrapped in a vertical
        // layout.
        FloatingActionButton searchButton = (FloatingActionButton) findViewById(R.id.fab);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ChestCycle.this);
                builder.setTitle("Go To:");
                final EditText input = new EditText(ChestCycle.this);
                // TYPE_CLASS_NUMBER brings up a digit keyboard, but the text is still checked
                // again when Go is pressed.
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                input.setHint("Enter the position. [0-239]");
                LinearLayout ln = new LinearLayout(ChestCycle.this);
                ln.setOrientation(LinearLayout.VERTICAL);
                ln.addView(input);

                builder.setView(ln);
                builder.setCancelable(true);
                builder.setPositiveButton("Go", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        // Only an empty field or a number above 239 (or too long for an int) is
                        // turned away. Anything else becomes the list position to jump to.
                        if (input.getText().toString().matches("")) {
                            Toast.makeText(ChestCycle.this, "Please fill in the field.", Toast.LENGTH_SHORT).show();
                        } else if (!input.getText().toString().matches("[-+]?0*\\d{1,9}") || Integer.parseInt(input.getText().toString()) > 239) {
                            Toast.makeText(ChestCycle.this, "Position is from 0 to 239!", Toast.LENGTH_SHORT).show();
                        } else
                            listView.setSelection(Integer.parseInt(input.getText().toString()));

                    }
                });

                // Cancel only dismisses the dialog; setCancelable(true) also lets the back key
                // close it.
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();

            };
        });



        // The second button opens a range dialog with From and To fields; pressing Set validates
        // both and shows a summary dialog.
        FloatingActionButton analyzeButton = (FloatingActionButton) findViewById(R.id.fab2);
        analyzeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ChestCycle.this);
                builder.setTitle("Calculate details from one position to another");
                final EditText posInputStart = new EditText(ChestCycle.this);
                final EditText posInputEnd = new EditText(ChestCycle.this);
                posInputStart.setInputType(InputType.TYPE_CLASS_NUMBER);
                posInputEnd.setInputType(InputType.TYPE_CLASS_NUMBER);
                posInputStart.setHint("From [0-239]");
                posInputEnd.setHint("To [0-239]");
                LinearLayout ln = new LinearLayout(ChestCycle.this);
                ln.setOrientation(LinearLayout.VERTICAL);
                ln.addView(posInputStart);
                ln.addView(posInputEnd);

                builder.setView(ln);
                builder.setCancelable(true);
                builder.setPositiveButton("Set", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        // Both fields must be filled. The end field is checked before the start
                        // field, so when both are out of range only one toast appears.
                        if (posInputStart.getText().toString().matches("")
                                || posInputEnd.getText().toString().matches("")) {
                            Toast.makeText(ChestCycle.this, "Please fill in both fields.", Toast.LENGTH_SHORT).show();
                        } else if (!posInputEnd.getText().toString().matches("[-+]?0*\\d{1,9}") || Integer.parseInt(posInputEnd.getText().toString()) > 239) {
                            Toast.makeText(ChestCycle.this, "Position is from 0 to 239!", Toast.LENGTH_SHORT).show();
                        } else if (!posInputStart.getText().toString().matches("[-+]?0*\\d{1,9}") || Integer.parseInt(posInputStart.getText().toString()) > 239) {
                            Toast.makeText(ChestCycle.this, "Position is from 0 to 239!", Toast.LENGTH_SHORT).show();
                        } else {
                            // The step count is To minus From, so equal positions give 0 and the
                            // loop below still covers that one chest.
                            int numberOfIterations = Integer.parseInt(posInputEnd.getText().toString()) -
                                    Integer.parseInt(posInputStart.getText().toString());
                            // Wrap around the 240-chest cycle
                            if (numberOfIterations < 0) {
                                // For example, From 230 and To 5 give 5 - 230 = -225, which
                                // becomes 240 - 225 = 15 steps covering slots 230 to 239 and then
                                // 0 to 5.
                                numberOfIterations = 240 - (numberOfIterations*-1);
                            }
                            int posStart = Integer.parseInt(posInputStart.getText().toString());
                            int silverChestAmount = 0;
                            int goldenChestAmount = 0;
                            int giantChestAmount = 0;
                            int magicChestAmount = 0;
                            int totalHours = 0;
                            // Running numberOfIterations + 1 times makes the range include both
                            // ends; 15 steps visit 16 chests.
                            for (int i = 0; i != numberOfIterations + 1 ; i++) {
                                int position = i + posStart;
                                // Slots past 239 wrap back to the start of the cycle; for example,
                                // 230 + 12 = 242 becomes 2.
                                if(position >= 240) {
                                    position = position % 240;
                                }
                                totalHours += chests[position].getHours();
                                // Kinds are told apart by their name string, so a ChestType whose
                                // name is none of the four is added to the hours but counted in no
                                // kind.
                                if (chests[position].getName().equals("SilverChest"))
                                    silverChestAmount++;
                                else if (chests[position].getName().equals("GoldenChest"))
                                    goldenChestAmount++;
                                else if (chests[position].getName().equals("GiantChest"))
                                    giantChestAmount++;
                                else if (chests[position].getName().equals("MagicChest"))
                                    magicChestAmount++;
                            }
                                // Hours are split into whole days and leftover hours, and gems are
                                // six per hour. For example, From 0 To 3 visits three silver
                                // chests and one golden chest; with the 3 and 8 hours passed to
                                // those kinds, that is 17 hours, shown as "0D 17H" with 102 gems.
                                new AlertDialog.Builder(ChestCycle.this)
                                    .setTitle("From: " + posInputStart.getText().toString() + "\n" + "To: " + posInputEnd.getText().toString())
                                    .setMessage("Total Time Needed: " + totalHours / 24 + "D "+ totalHours%24 + "H" + "\nAmount of Silver: " + silverChestAmount
                                            + "\nAmount of Golden: " + goldenChestAmount + "\n" + "Amount of Giant: " + giantChestAmount +
                                            "\nAmount of Magical: " + magicChestAmount + "\n" + "Gems Needed: " + totalHours*6)
                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                        // The summary's Okay button only closes it.
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).show();
                        }


                    }
                });

                // Cancel closes the range dialog without computing anything.
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();

            }
        });
    }
}
