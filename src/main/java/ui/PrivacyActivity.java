/*
 * Displays the activity_privacy layout; the drawer test checks that its privacy_text view begins
 * with the policy heading.
 */
package ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvavel.electrical.calculator.R;

/**
 * Shows the privacy policy.
 */
public class PrivacyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
    }
}
