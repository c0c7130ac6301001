/*
 * Robolectric tests of moving between screens, plus helpers that LotteryActTest imports
 * statically. open builds a screen from an intent carrying the two user extras, and openGame also
 * waits for the wallet balance. balanceText and balance read the balance view, and assertOpened
 * checks the next started screen and its extras. The tests cover the dashboard cards, the profile
 * and its Back, the support form, and the logout confirmation on both games.
 */
package com.app.win67onlinelottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Dashboard, profile, support and logout, for user Ben (70000002). */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.awaitServer();
    }

    static <T extends Activity> T open(Class<T> screen, String firstName, String mobileNumber) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("first_name", firstName)
                .putExtra("mobile_number", mobileNumber);
        // setup() takes the activity through create, start and resume, so onCreate has run and its
        // views are ready when this returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens a game screen and waits for the wallet balance from the server. */
    static <T extends Activity> T openGame(Class<T> game, String firstName, String mobileNumber) throws Exception {
        T screen = open(game, firstName, mobileNumber);
        // K0.00 is taken as the text shown before the server replies; any other text, including an
        // error, ends the wait.
        StandIn.until(() -> !balanceText(screen).equals("Wallet Balance: K0.00"));
        return screen;
    }

    static String balanceText(Activity game) {
        return ((TextView) game.findViewById(R.id.tvWalletBalance)).getText().toString();
    }

    static double balance(Activity game) {
        // Parses the number after the prefix; for example, "Wallet Balance: K5.00" gives 5.0. Any
        // other text, such as an error message, makes parseDouble throw NumberFormatException.
        return Double.parseDouble(balanceText(game).replace("Wallet Balance: K", ""));
    }

    /** Asserts that the activity opened this screen next, with the user's two extras. */
    static void assertOpened(Activity from, Class<?> screen, String firstName, String mobileNumber) {
        // getNextStartedActivity removes the intent it returns, so successive calls check
        // successive screens. With no screen started it returns null, and the next line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(firstName, next.getStringExtra("first_name"));
        assertEquals(mobileNumber, next.getStringExtra("mobile_number"));
    }

    @Test
    public void dashboardWelcomesAndOpensBothGames() {
        DashboardActivity dashboard = open(DashboardActivity.class, "Ben", "70000002");
        assertEquals("Welcome, Ben", ((TextView) dashboard.findViewById(R.id.tvWelcome)).getText().toString());
        // Each card click is checked right after it, because assertOpened takes the next intent in
        // order.
        dashboard.findViewById(R.id.lotteryCard).performClick();
        assertOpened(dashboard, LotteryAct.class, "Ben", "70000002");
        dashboard.findViewById(R.id.scratchCard).performClick();
        assertOpened(dashboard, VirtualCardAct.class, "Ben", "70000002");
    }

    @Test
    public void profileShowsTheUserAndBackReturnsToDashboard() {
        ProfileActivity profile = open(ProfileActivity.class, "Ben", "70000002");
        assertEquals("Ben", ((TextView) profile.findViewById(R.id.user_name)).getText().toString());
        assertEquals("70000002", ((TextView) profile.findViewById(R.id.mobile_number)).getText().toString());
        // Calling onBackPressed directly runs the override that opens the dashboard.
        profile.onBackPressed();
        assertOpened(profile, DashboardActivity.class, "Ben", "70000002");
    }

    @Test
    public void supportSendsTheMessageAndShowsTheAnswer() throws Exception {
        InAppSupport support = open(InAppSupport.class, "Ben", "70000002");
        // The empty click is rejected locally, so its toast is checked without waiting.
        support.findViewById(R.id.btnSend).performClick();
        assertEquals("Please enter a message", ShadowToast.getTextOfLatestToast());

        ((EditText) support.findViewById(R.id.et_message)).setText("My top-up has not arrived");
        support.findViewById(R.id.btnSend).performClick();
        // The server's answer arrives asynchronously, so StandIn.toast is used instead of reading
        // the latest toast at once.
        StandIn.toast("Message received. Our support team will contact you soon.");
        support.onBackPressed();
        assertOpened(support, DashboardActivity.class, "Ben", "70000002");
    }

    @Test
    public void logoutFromBothGamesAsksFirst() throws Exception {
        // Both games use the same logout button and dialog ids, btnLogout, btn_no and btn_yes, so
        // one loop checks both.
        for (Class<? extends Activity> game : java.util.List.of(LotteryAct.class, VirtualCardAct.class)) {
            Activity activity = open(game, "Ben", "70000002");
            activity.findViewById(R.id.btnLogout).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // No dismisses the dialog and leaves the game running.
            dialog.findViewById(R.id.btn_no).performClick();
            assertFalse(dialog.isShowing());
            assertFalse(activity.isFinishing());

            activity.findViewById(R.id.btnLogout).performClick();
            // Yes starts the login screen and finishes the game, so isFinishing becomes true.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }
}
