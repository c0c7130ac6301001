package com.app.win67onlinelottery;

import static com.app.win67onlinelottery.NavigationTest.assertOpened;
import static com.app.win67onlinelottery.NavigationTest.balance;
import static com.app.win67onlinelottery.NavigationTest.balanceText;
import static com.app.win67onlinelottery.NavigationTest.openGame;
import static com.app.win67onlinelottery.NavigationTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VirtualCardActTest {

    /**
     * Blocks for up to 60 s until the server accepts connections, so the first test does not fail
     * while the server is still starting.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandIn.awaitServer();
    }

    /**
     * The container holds one child per bought card, so its child count is the number of cards the
     * screen shows.
     */
    private static LinearLayout bought(VirtualCardAct cards) {
        return cards.findViewById(R.id.scratchCardContainer);
    }

    /**
     * The cast holds only while the screen builds its dialogs as appcompat AlertDialogs; any other
     * dialog type gives a ClassCastException here.
     */
    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * cardType is the position in the type list: 0 is the K3 card (two cost 6 below) and 1 is the
     * other type. It does not wait for the network, so callers check either an immediate result or
     * wait themselves.
     */
    private static void buy(VirtualCardAct cards, int cardType, int quantity) {
        cards.findViewById(R.id.btnScratch).performClick();
        latestAlert().getListView().performItemClick(null, cardType, cardType);
        // Idling lets the list click's follow-up show the quantity dialog before getLatestDialog
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog quantityDialog = ShadowDialog.getLatestDialog();
        ((Spinner) quantityDialog.findViewById(R.id.spinnerQuantity)).setSelection(quantity - 1);
        quantityDialog.findViewById(R.id.btnConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Buys these cards and waits for them, which come once the server has debited them. */
    private static void buyCards(VirtualCardAct cards, int cardType, int quantity) throws InterruptedException {
        buy(cards, cardType, quantity);
        StandIn.until(() -> bought(cards).getChildCount() == quantity);
    }

    /** Answers Yes to the close image's confirmation. */
    private static void closeCard(Dialog card) {
        card.findViewById(R.id.btn_close).performClick();
        // The close image first opens a confirmation alert, and its positive button does the
        // closing.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openShowsWelcomeBalanceAndChangingCards() throws Exception {
        VirtualCardAct cards = openGame(VirtualCardAct.class, "Fay", "70000006");
        // A second instance started from the same intent gives a banner whose colour is read only
        // after that instance is destroyed.
        ActivityController<VirtualCardAct> left = Robolectric.buildActivity(VirtualCardAct.class, cards.getIntent()).setup();
        ImageView gone = left.get().findViewById(R.id.ivScratchCard);
        left.pause().stop().destroy(); // a destroyed screen changes its cards no more
        int last = colourOf(gone);
        assertEquals("Welcome, Fay", ((TextView) cards.findViewById(R.id.tvWelcome)).getText().toString());
        assertTrue(balanceText(cards).matches("Wallet Balance: K\\d+\\.\\d\\d"));
        ImageView banner = cards.findViewById(R.id.ivScratchCard);
        int first = colourOf(banner);
        // This runs every main-looper task due within the next 3 s of its clock, with no real
        // waiting.
        StandIn.runFor(3000);
        // The set equality holds only if the live banner changed between its two readings and both
        // colours are the green and the blue, for example green first and blue after 3 s.
        assertEquals(Set.of(Color.rgb(46, 125, 50), Color.rgb(2, 119, 189)), Set.of(first, colourOf(banner)));
        // The destroyed screen's banner keeps the colour it had when destroyed, so its scheduled
        // changes stop at destruction.
        assertEquals(last, colourOf(gone));
    }

    /** The placeholder art is one colour a card: green for Smalltown, blue for Island Style. */
    private static int colourOf(ImageView image) {
        // Reads one pixel at (10, 10), so the drawable must be a BitmapDrawable at least 11 pixels
        // on each side.
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(10, 10);
    }

    @Test
    public void rulesComeFromTheServerOrTheBuiltInOnes() throws Exception {
        VirtualCardAct cards = openGame(VirtualCardAct.class, "Fay", "70000006");
        cards.findViewById(R.id.infoImage).performClick();
        // The rules come from the network, so the dialog appears only after the looper has
        // delivered the answer.
        StandIn.until(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // This prefix matches the server's rules text, with the line break where the server's text
        // has a break tag.
        assertTrue(message.getText().toString().startsWith("Virtual Scratch Card Rules\n1. Smalltown cards cost K3"));

        // The served dialog is kept, so the offline wait ends only when a new dialog replaces it.
        Dialog served = ShadowDialog.getLatestDialog();
        // With every connection sent to a closed port, the request fails and the screen falls back
        // to its built-in rules.
        StandIn.offline(() -> {
            cards.findViewById(R.id.infoImage).performClick();
            StandIn.until(() -> ShadowDialog.getLatestDialog() != served);
        });
        message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("Virtual Scratch Card Rules:\n\n1. Choose your scratch card type:"));
    }

    @Test
    public void buyingCardsShowsThemAndDebitsTheWallet() throws Exception {
        VirtualCardAct cards = openGame(VirtualCardAct.class, "Fay", "70000006");
        double before = balance(cards);
        StandIn.offline(() -> {
            // A failed debit must show the failure toast and add no card.
            buy(cards, 0, 1);
            StandIn.toast("Failed to insert credits!");
        });
        assertEquals(0, bought(cards).getChildCount());

        buyCards(cards, 0, 2);
        // Two K3 cards take 6 from the wallet, for example 100.00 to 94.00. The refreshed balance
        // arrives asynchronously, hence the wait.
        StandIn.until(() -> balance(cards) == before - 6);
    }

    @Test
    public void buyingMoreThanTheBalanceIsRefused() throws Exception {
        VirtualCardAct cards = openGame(VirtualCardAct.class, "Dan", "70000004");
        // Dan's balance cannot pay for two cards of type 1.
        buy(cards, 1, 2);
        // Asserted right after buy's looper idle, with no network wait, so the refusal happens
        // before any request is answered.
        assertEquals("Insufficient balance! Please top up your wallet.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, bought(cards).getChildCount());
    }

    @Test
    public void scratchingRevealsThePrizesAndAWinIsCreditedAndSavesTheCardLeft() throws Exception {
        VirtualCardAct cards = openGame(VirtualCardAct.class, "Fay", "70000006");
        double before = balance(cards);
        // Each round buys two K3 cards and plays only the first, so after n rounds 6n has been
        // debited. The loop stops at the first round with a win.
        for (int played = 1; played <= 60; played++) {
            buyCards(cards, 0, 2);
            bought(cards).getChildAt(0).performClick();
            Dialog card = ShadowDialog.getLatestDialog();
            GridLayout grid = card.findViewById(R.id.scratch_card_container);
            // The card's grid fills in after its configuration is fetched, and the test needs all
            // 9 cells.
            StandIn.until(() -> grid.getChildCount() == 9);
            scratch(card.findViewById(R.id.scratch_view));

            int[] prizes = new int[6];
            for (int i = 0; i < 6; i++) {
                // Cells 3 to 8 hold the six prizes, so cell i + 3 is prize i. Prizes i and i + 3
                // share a column.
                TextView prize = (TextView) grid.getChildAt(i + 3);
                assertEquals(View.VISIBLE, prize.getVisibility());
                // Prize texts have the form K<amount>, so dropping the first character leaves the
                // number.
                prizes[i] = Integer.parseInt(prize.getText().toString().substring(1));
            }
            int wins = 0;
            for (int column = 0; column < 3; column++) {
                // Worked example: with K3 K10 K0 above K3 K50 K0, column 0 adds 3 and column 2
                // adds 0, so wins is 3. A column of two K0 counts as no win.
                if (prizes[column] == prizes[column + 3]) wins += prizes[column];
            }
            if (wins == 0) {
                assertEquals("No match! Try Again Next Time.", ShadowToast.getTextOfLatestToast());
                closeCard(card);
                continue;
            }
            assertEquals("You win! Total amount: " + wins + " Kina", ShadowToast.getTextOfLatestToast());
            // The screen restarts only after the winnings are credited, so the test waits for that
            // start.
            StandIn.until(() -> shadowOf(cards).peekNextStartedActivity() != null);
            // showedToast searches every toast shown, so the server's credit message is found even
            // though the win toast came earlier.
            assertTrue(ShadowToast.showedToast("K" + wins + ".00 added to your wallet"));
            assertOpened(cards, VirtualCardAct.class, "Fay", "70000006");
            VirtualCardAct after = openGame(VirtualCardAct.class, "Fay", "70000006");
            // Worked example: a win of 10 in the third round gives before - 18 + 10.
            double expected = before - 6 * played + wins;
            StandIn.until(() -> balance(after) == expected);
            after.findViewById(R.id.saveGame).performClick(); // the second card was saved before the restart
            StandIn.until(() -> bought(after).getChildCount() == 1);
            return;
        }
        // If no card in 60 rounds has a non-zero matching pair, the test fails instead of looping
        // forever.
        throw new AssertionError("no win in 60 cards");
    }

    /** The host creates the card's surface, then a finger strokes across its middle. */
    static void scratch(ScratchView view) {
        // The view is given its surface before any touch, so the stroke can draw on it.
        view.surfaceCreated(view.getHolder());
        float y = view.getHeight() / 2f;
        // Touch runs from x = 0 at mid-height to the full width 10 ms later. No ACTION_UP is sent.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, view.getWidth(), y, 0));
    }

    @Test
    public void unplayedCardsAreSavedOnLeavingAndComeBack() throws Exception {
        VirtualCardAct cards = openGame(VirtualCardAct.class, "Gus", "70000007");
        buyCards(cards, 0, 2);
        cards.findViewById(R.id.btnHome).performClick();
        StandIn.until(() -> shadowOf(cards).peekNextStartedActivity() != null);
        // With cards bought, the home button saves them before moving on, so the next start is
        // awaited rather than expected at once.
        assertOpened(cards, DashboardActivity.class, "Gus", "70000007");

        VirtualCardAct again = openGame(VirtualCardAct.class, "Gus", "70000007");
        // The saved cards are loaded only when this button is pressed, not on opening.
        again.findViewById(R.id.saveGame).performClick();
        StandIn.until(() -> bought(again).getChildCount() == 2);
        bought(again).getChildAt(0).performClick();
        StandIn.toast("New Card Quantity: 1"); // taken from the saved ones once opened
        closeCard(ShadowDialog.getLatestDialog());
        again.findViewById(R.id.saveGame).performClick();
        // One of the two saved cards was used up by opening it, so one remains.
        StandIn.until(() -> bought(again).getChildCount() == 1);
    }

    @Test
    public void leavingWithNothingBoughtSavesNothingAndGoesAtOnce() throws Exception {
        VirtualCardAct cards = openGame(VirtualCardAct.class, "Gus", "70000007");
        // Nothing is bought, so nothing is saved, and the profile screen is checked at once
        // without waiting.
        cards.findViewById(R.id.btnProfile).performClick();
        assertOpened(cards, ProfileActivity.class, "Gus", "70000007");
    }

    @Test
    public void backIsDisabled() throws Exception {
        VirtualCardAct cards = openGame(VirtualCardAct.class, "Fay", "70000006");
        cards.onBackPressed();
        assertEquals("Back button is disabled", ShadowToast.getTextOfLatestToast());
        // The screen keeps running, so the back press only shows the toast.
        assertTrue(!cards.isFinishing());
    }
}
