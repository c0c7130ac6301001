package com.app.win67onlinelottery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class DashboardActivity extends AppCompatActivity {

    TextView tvWelcome;
    View lotteryCard, scratchCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        tvWelcome = findViewById(R.id.tvWelcome);
        lotteryCard = findViewById(R.id.lotteryCard);
        scratchCard = findViewById(R.id.scratchCard);

        String firstName = getIntent().getStringExtra("first_name");
        tvWelcome.setText("Welcome, " + firstName);

        lotteryCard.setOnClickListener(v -> openGame(LotteryAct.class));
        scratchCard.setOnClickListener(v -> openGame(VirtualCardAct.class));
    }

    // Opens a game screen, passing the user details along
    private void openGame(Class<?> gameActivity) {
        Intent intent = new Intent(this, gameActivity);
        intent.putExtra("first_name", getIntent().getStringExtra("first_name"));
        intent.putExtra("mobile_number", getIntent().getStringExtra("mobile_number"));
        startActivity(intent);
        finish();
    }
}
