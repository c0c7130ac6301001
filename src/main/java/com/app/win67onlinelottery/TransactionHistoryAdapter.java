/*
 * Supplies a pager with two pages, each a web view of the user's history for the stored mobile
 * number: page 0 shows top-ups and page 1 shows cash-outs.
 */
package com.app.win67onlinelottery;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class TransactionHistoryAdapter extends FragmentStateAdapter {

    /**
     * The number is URL-encoded before it is appended, so characters such as plus or spaces
     * survive the query string.
     */
    private String mobileNumber;

    public TransactionHistoryAdapter(@NonNull TransactionHistory fragmentActivity, String mobileNumber) {
        super(fragmentActivity);
        this.mobileNumber = mobileNumber;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Any position other than 0 falls through to the cash-out page.
        if (position == 0) {
            return WebViewFragment.newInstance("https://lottery-host.example/app/user_topup_history.php?mobile_number=" + Uri.encode(mobileNumber));
        } else {
            return WebViewFragment.newInstance("https://lottery-host.example/app/user_cashout_history.php?mobile_number=" + Uri.encode(mobileNumber));
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at two to match the two branches in createFragment.
        return 2;
    }
}
