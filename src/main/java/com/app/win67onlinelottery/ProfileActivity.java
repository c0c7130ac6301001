/*
 * Shows the name and mobile number passed in as extras. Back goes to the dashboard through
 * openWithUser, which forwards the same two extras and finishes this screen.
 */
package com.app.win67onlinelottery;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ProfileActivity extends AppCompatActivity {

    TextView tvName, tvMobileNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        tvName = findViewById(R.id.user_name);
        tvMobileNumber = findViewById(R.id.mobile_number);

        tvName.setText(getIntent().getStringExtra("first_name"));
        tvMobileNumber.setText(getIntent().getStringExtra("mobile_number"));
    }

    @Override
    public void onBackPressed() {
        // Replaces the default Back behaviour; super.onBackPressed is not called.
        DashboardActivity.openWithUser(this, DashboardActivity.class);
    }
}
