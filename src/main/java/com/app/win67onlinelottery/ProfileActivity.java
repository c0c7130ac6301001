package com.app.win67onlinelottery;

import android.content.Intent;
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
        Intent intent = new Intent(this, DashboardActivity.class);
        intent.putExtra("first_name", getIntent().getStringExtra("first_name"));
        intent.putExtra("mobile_number", getIntent().getStringExtra("mobile_number"));
        startActivity(intent);
        finish();
    }
}
