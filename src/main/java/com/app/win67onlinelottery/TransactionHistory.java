/*
 * Shows top-up and cash-out history as tabs over a ViewPager2 whose adapter is given the user's
 * mobile number. Back opens the wallet top-up screen rather than the dashboard, forwarding the
 * user's extras.
 */
package com.app.win67onlinelottery;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class TransactionHistory extends AppCompatActivity {

    TabLayout tabLayout;
    ViewPager2 viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_history);

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        viewPager.setAdapter(new TransactionHistoryAdapter(this, getIntent().getStringExtra("mobile_number")));
        // Only position 0 is labelled Top-Up History; every other position is labelled Cash-Out
        // History.
        new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> tab.setText(position == 0 ? "Top-Up History" : "Cash-Out History")).attach();
    }

    @Override
    public void onBackPressed() {
        DashboardActivity.openWithUser(this, TopUpWallet.class);
    }
}
