/*
 * Home screen after login. It greets the user by the first name it was opened with and opens the
 * lottery or scratch-card screen from its two cards. Its static openWithUser is how the profile,
 * form and history screens move on, and it always forwards the first_name and mobile_number
 * extras.
 */
package com.app.win67onlinelottery;

import android.app.Activity;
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

        lotteryCard.setOnClickListener(v -> openWithUser(this, LotteryAct.class));
        scratchCard.setOnClickListener(v -> openWithUser(this, VirtualCardAct.class));
    }

    // Opens a screen in place of this one, passing the user details along
    static void openWithUser(Activity from, Class<?> target) {
        Intent intent = new Intent(from, target);
        intent.putExtra("first_name", from.getIntent().getStringExtra("first_name"));
        intent.putExtra("mobile_number", from.getIntent().getStringExtra("mobile_number"));
        from.startActivity(intent);
        // finish() drops the current screen from the back stack, so Back from the target does not
        // return here.
        from.finish();
    }
}
