/*
 * Shows the activity_faq layout under the fixed title "FAQ" and has no other logic, so everything
 * the screen displays comes from that layout resource.
 */
package lorroria.chesttrackerplus;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Questions and answers about using the app, opened from the main screen's menu.
 */
public class FAQ extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        setTitle("FAQ");
    }
}
