package com.app.win67onlinelottery;

import static com.app.win67onlinelottery.NavigationTest.assertOpened;
import static com.app.win67onlinelottery.NavigationTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Top-up, transactions and cash-out, for user Alice (70000001). */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @BeforeClass
    public static void server() throws Exception {
        // Blocks for up to 60 s until the server accepts connections on port 443.
        StandIn.awaitServer();
    }

    @Test
    public void topUpShowsTheUsersIdAndItsQrCode() throws Exception {
        TopUpWallet topUp = open(TopUpWallet.class, "Alice", "70000001");
        TextView userId = topUp.findViewById(R.id.tvUserId);
        // The user ID is filled in from a network answer, so the test waits until it is non-empty.
        StandIn.until(() -> userId.getText().length() > 0);
        assertEquals("W67-0001", userId.getText().toString());

        Bitmap qr = ((BitmapDrawable) ((ImageView) topUp.findViewById(R.id.ivQRCode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // getPixels fills the array row by row with ARGB ints. This is the layout
        // RGBLuminanceSource reads to build grey levels for the binarizer.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        // decode throws when no code is found, which fails the test as well.
        assertEquals("W67-0001", new MultiFormatReader().decode(image).getText());

        topUp.findViewById(R.id.btnViewTransactions).performClick();
        assertOpened(topUp, TransactionHistory.class, "Alice", "70000001");
    }

    @Test
    public void topUpForAnUnknownNumberShowsTheServersMessage() throws Exception {
        open(TopUpWallet.class, "Nobody", "79999999");
        // The number is unknown to the server, so the toast carries the server's message.
        StandIn.toast("User not found");
    }

    @Test
    public void transactionTabsShowBothHistoryPages() throws Exception {
        TransactionHistory history = open(TransactionHistory.class, "Alice", "70000001");
        TabLayout tabs = history.findViewById(R.id.tabLayout);
        assertEquals("Top-Up History", tabs.getTabAt(0).getText().toString());
        assertEquals("Cash-Out History", tabs.getTabAt(1).getText().toString());

        // ViewPager2 creates the second page only after it is selected, so there is one fragment
        // first and two after switching.
        StandIn.until(() -> history.getSupportFragmentManager().getFragments().size() == 1);
        ((ViewPager2) history.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        StandIn.until(() -> history.getSupportFragmentManager().getFragments().size() == 2);
        assertEquals("https://lottery-host.example/app/user_topup_history.php?mobile_number=70000001", pageOf(history, 0));
        assertEquals("https://lottery-host.example/app/user_cashout_history.php?mobile_number=70000001", pageOf(history, 1));
        // The page is fetched directly, because the WebView shadow records the URL but does not
        // render the content.
        assertTrue(fetch(pageOf(history, 0)).contains("<td>2026-12-05</td><td>K50</td>"));

        history.onBackPressed();
        assertOpened(history, TopUpWallet.class, "Alice", "70000001");
    }

    @Test
    public void cashOutDebitsTheWalletAndShowsInTheHistory() throws Exception {
        CashOut cashOut = open(CashOut.class, "Alice", "70000001");
        cashOut.findViewById(R.id.btnSubmit).performClick();
        // An empty amount is refused at once, with no request, so the latest toast can be read
        // without waiting.
        assertEquals("Please enter an amount", ShadowToast.getTextOfLatestToast());

        double before = balance();
        ((EditText) cashOut.findViewById(R.id.etCredits)).setText("10");
        cashOut.findViewById(R.id.btnSubmit).performClick();
        StandIn.toast("Cash-out of K10.00 requested");
        // The 0.001 delta absorbs floating-point error in the subtraction.
        assertEquals(before - 10, balance(), 0.001);
        assertTrue(fetch("https://lottery-host.example/app/user_cashout_history.php?mobile_number=70000001")
                .contains("<td>K10.00</td>"));

        ((EditText) cashOut.findViewById(R.id.etCredits)).setText(String.valueOf(before));
        cashOut.findViewById(R.id.btnSubmit).performClick();
        StandIn.toast("Insufficient balance");
        assertEquals(before - 10, balance(), 0.001);

        cashOut.onBackPressed();
        assertOpened(cashOut, DashboardActivity.class, "Alice", "70000001");
    }

    /** Alice's balance as the lottery screen shows it. */
    private static double balance() throws Exception {
        // Each call opens a new lottery screen and reads the balance it shows.
        return NavigationTest.balance(NavigationTest.openGame(LotteryAct.class, "Alice", "70000001"));
    }

    private static String pageOf(TransactionHistory history, int position) {
        // ViewPager2's FragmentStateAdapter tags each page "f" plus its item id, which equals the
        // position unless the adapter overrides the ids.
        Fragment page = history.getSupportFragmentManager().findFragmentByTag("f" + position);
        // The shadow reports the URL most recently loaded into the page's WebView.
        return shadowOf((WebView) page.requireView().findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The response body is decoded as UTF-8, so the HTML can be searched as text.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
