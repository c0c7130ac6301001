/*
 * Robolectric tests of the lottery screen, driven through its views and dialogs after
 * StandIn.awaitServer. Helpers open the screen and wait for the balance and minimum bet, buy cards
 * through the number-picker dialog, pick numbers in the grid, run a draw through to its result
 * dialog, and save a game. The tests cover the welcome and rules, refusals without a balance or
 * bet info, and debiting on purchase. They also check a drawn game's prize against expectedPrize,
 * saved games reloading, games kept on leaving, and the menu buttons' navigation.
 */
package com.app.win67onlinelottery;

import static com.app.win67onlinelottery.NavigationTest.assertOpened;
import static com.app.win67onlinelottery.NavigationTest.balance;
import static com.app.win67onlinelottery.NavigationTest.balanceText;
import static com.app.win67onlinelottery.NavigationTest.openGame;
import static com.app.win67onlinelottery.NavigationTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LotteryActTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.awaitServer();
    }

    /** Opens the lottery screen and waits for the balance and the minimum bet from the server. */
    private static LotteryAct openLottery(String firstName, String mobileNumber) throws Exception {
        LotteryAct lottery = openGame(LotteryAct.class, firstName, mobileNumber);
        // minBetString is read by reflection; once it is non-null, the minimum bet has arrived.
        StandIn.until(() -> ReflectionHelpers.getField(lottery, "minBetString") != null);
        return lottery;
    }

    private static LinearLayout games(LotteryAct lottery) {
        return lottery.findViewById(R.id.gameButtonsLayout);
    }

    /**
     * Clicks confirm, sets the picker in the latest dialog to the card count and confirms; this
     * does not wait for the server.
     */
    private static void buy(LotteryAct lottery, int cards) {
        lottery.findViewById(R.id.btnConfirmCards).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.numberPicker)).setValue(cards);
        picker.findViewById(R.id.btnConfirm).performClick();
    }

    /** Buys this many cards and waits for their games, which come once the server has debited them. */
    private static void buyGames(LotteryAct lottery, int cards) throws InterruptedException {
        // Counting from the current children lets the helper be called again after earlier
        // purchases.
        int before = games(lottery).getChildCount();
        buy(lottery, cards);
        // Expects one button per card; for example, 2 existing plus 1 bought waits for 3 children.
        StandIn.until(() -> games(lottery).getChildCount() == before + cards);
    }

    /** Clicks these numbers in the open number dialog's grid. */
    private static Dialog pick(int... numbers) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridLayout grid = dialog.findViewById(R.id.gridLayout);
        // Grid children are in number order starting at 1, so number n is child n - 1; for
        // example, 7 clicks child 6.
        for (int number : numbers) grid.getChildAt(number - 1).performClick();
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Draws, runs the ball animation and the number display, and returns the result dialog. */
    private static Dialog draw(Dialog numbers) throws Exception {
        numbers.findViewById(R.id.btnDraw).performClick();
        assertFalse(numbers.findViewById(R.id.btnDraw).isEnabled()); // one draw a game
        ImageView balls = ShadowDialog.getLatestDialog().findViewById(R.id.lotteryanimation);
        // The ball animation counts as started once its drawable is Glide's GifDrawable.
        StandIn.until(() -> balls.getDrawable() instanceof GifDrawable);
        // Lets 9000 ms pass for the animation and number display before the result dialog is
        // looked for.
        StandIn.runFor(9000);
        StandIn.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.resultTitle) != null);
        Dialog result = ShadowDialog.getLatestDialog();
        LottieAnimationView confetti = result.findViewById(R.id.confettiAnimation);
        // The result dialog is returned only after its confetti composition has loaded.
        StandIn.until(() -> confetti.getComposition() != null);
        return result;
    }

    @Test
    public void openShowsWelcomeBalanceAndRulesWithMinimumBet() throws Exception {
        LotteryAct lottery = openLottery("Cara", "70000003");
        assertEquals("Welcome, Cara", ((TextView) lottery.findViewById(R.id.tvWelcome)).getText().toString());
        // Only the format is checked: K, then digits, a point and exactly two decimals.
        assertTrue(balanceText(lottery).matches("Wallet Balance: K\\d+\\.\\d\\d"));

        lottery.findViewById(R.id.infoImage).performClick();
        Dialog rules = ShadowDialog.getLatestDialog();
        // The rules dialog's message, held in android.R.id.message, must end with the betting
        // range line showing a 2.0 minimum.
        assertTrue(text(rules, android.R.id.message).endsWith("Betting Range:\nMinimum Bet: 2.0 Kina"));
    }

    @Test
    public void withoutABalanceOrAMinimumBetNothingIsBought() throws Exception {
        // An unknown number leaves the server's lookup error in the balance view, and buying is
        // then refused for lack of balance.
        LotteryAct unknown = openLottery("Nobody", "79999999");
        assertEquals("User not found", balanceText(unknown));
        buy(unknown, 1);
        assertEquals("Insufficient balance. Please top up your wallet.", ShadowToast.getTextOfLatestToast());

        // Offline, the balance shows the fetch failure, and without a minimum bet a purchase only
        // reports that bet info is loading. open is used instead of openLottery here because the
        // minimum bet never arrives.
        StandIn.offline(() -> {
            LotteryAct lottery = open(LotteryAct.class, "Cara", "70000003");
            StandIn.until(() -> balanceText(lottery).equals("Failed to fetch wallet balance"));
            buy(lottery, 1);
            assertEquals("Loading bet information...", ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void buyingCardsShowsGamesAndDebitsTheWallet() throws Exception {
        LotteryAct lottery = openLottery("Cara", "70000003");
        double before = balance(lottery);
        // An offline purchase toasts the insert failure and adds no games, so the debit checked
        // later comes from the online purchase alone.
        StandIn.offline(() -> {
            buy(lottery, 1);
            StandIn.toast("Failed to insert credits!");
        });
        assertEquals(0, games(lottery).getChildCount());

        buyGames(lottery, 2);
        assertEquals("Game 2", ((Button) games(lottery).getChildAt(1)).getText().toString());
        // The wait expects a debit of 4 for two cards, which matches 2.0 per card at the minimum
        // bet.
        StandIn.until(() -> balance(lottery) == before - 4);
        buyGames(lottery, 1); // joins the games not played yet
    }

    @Test
    public void buyingMoreThanTheBalanceIsRefused() throws Exception {
        LotteryAct lottery = openLottery("Dan", "70000004");
        // Three cards at 2.0 each come to 6, more than the K5.00 asserted below, so nothing is
        // bought and the balance is unchanged.
        buy(lottery, 3);
        assertEquals("Insufficient balance. Please top up your wallet.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, games(lottery).getChildCount());
        assertEquals("Wallet Balance: K5.00", balanceText(lottery));
    }

    @Test
    public void playingAGameDrawsAndShowsTheServersPrize() throws Exception {
        LotteryAct lottery = openLottery("Cara", "70000003");
        buyGames(lottery, 1);
        games(lottery).getChildAt(0).performClick();
        // Four picks are too few to draw. The sixth pick, 6, is refused because five is the limit,
        // which leaves 1 to 5 selected.
        Dialog numbers = pick(1, 2, 3, 4);
        numbers.findViewById(R.id.btnDraw).performClick();
        assertEquals("Please select 5 numbers first!", ShadowToast.getTextOfLatestToast());
        pick(5, 6);
        assertEquals("You can select up to 5 numbers only!", ShadowToast.getTextOfLatestToast());
        assertEquals("Selected Numbers: [1, 2, 3, 4, 5]", text(numbers, R.id.tvSelectedNumbers));

        Dialog result = draw(numbers);
        // The result text has four lines: selected, drawn, bonus and prize. The drawn numbers and
        // bonus are read back from it rather than fixed, and the expected prize is computed from
        // them.
        String[] lines = text(result, R.id.resultText).split("\n");
        assertEquals("Selected: 1,2,3,4,5", lines[0]);
        List<Integer> drawn = Arrays.stream(lines[1].replace("Drawn: ", "").split(","))
                .map(Integer::valueOf).collect(Collectors.toList());
        int bonus = Integer.parseInt(lines[2].replace("Bonus: ", ""));
        assertEquals("Prize: " + expectedPrize(List.of(1, 2, 3, 4, 5), drawn, bonus), lines[3]);

        result.findViewById(R.id.closeGameButton).performClick();
        // Closing the result dismisses it and removes the played game's button.
        assertFalse(result.isShowing());
        assertEquals(0, games(lottery).getChildCount());
    }

    /** The rules of the rules dialog. */
    private static String expectedPrize(List<Integer> selected, List<Integer> drawn, int bonus) {
        // matched counts the selected numbers that were drawn, and the bonus only raises 4 or 3
        // matches. For example, 4 matched with the bonus gives K5000, 3 without it gives K100, and
        // 2 or fewer gives 0.
        int matched = (int) selected.stream().filter(drawn::contains).count();
        boolean withBonus = selected.contains(bonus);
        int prize = matched == 5 ? 300000 : matched == 4 ? (withBonus ? 5000 : 1000) : matched == 3 ? (withBonus ? 500 : 100) : 0;
        return prize == 0 ? "Better Luck Next Time! You matched "
                : "Congratulations! You matched " + matched + (withBonus ? " + Bonus" : "") + " and won K" + prize;
    }

    /** Saves the open number dialog's game and answers OK, which takes it off the screen. */
    private static void save(LotteryAct lottery, Dialog numbers) throws Exception {
        numbers.findViewById(R.id.btnSaveGame).performClick();
        StandIn.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog saved = (AlertDialog) ShadowDialog.getLatestDialog();
        saved.onBackPressed(); // only OK closes it
        assertTrue(saved.isShowing());
        saved.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the OK click posted before the game list is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, games(lottery).getChildCount());
    }

    @Test
    public void savedGameComesBackWithItsNumbersAndIsDeletedOncePlayed() throws Exception {
        LotteryAct lottery = openLottery("Eve", "70000005");
        buyGames(lottery, 1);
        games(lottery).getChildAt(0).performClick();
        save(lottery, pick(7, 14, 21, 28, 35));

        // saveGame loads the saved games into the list; one entry is expected here.
        lottery.findViewById(R.id.saveGame).performClick();
        StandIn.until(() -> games(lottery).getChildCount() == 1);
        games(lottery).getChildAt(0).performClick();
        save(lottery, ShadowDialog.getLatestDialog()); // saved again: it keeps one entry
        // The removal toast confirms the earlier copy was deleted. Resetting afterwards means the
        // later StandIn.toast wait sees only the next removal.
        StandIn.toast("Game entry removed!");
        ShadowToast.reset();

        lottery.findViewById(R.id.saveGame).performClick();
        StandIn.until(() -> games(lottery).getChildCount() == 1);
        games(lottery).getChildAt(0).performClick();
        Dialog numbers = ShadowDialog.getLatestDialog();
        // The reloaded game keeps the numbers picked before it was saved.
        assertEquals("Selected Numbers: [7, 14, 21, 28, 35]", text(numbers, R.id.tvSelectedNumbers));

        // Drawing and then closing a saved game deletes its entry, so the reload below shows none.
        draw(numbers).findViewById(R.id.closeGameButton).performClick();
        StandIn.toast("Game entry removed!");
        lottery.findViewById(R.id.saveGame).performClick();
        StandIn.until(() -> games(lottery).getChildCount() == 0);
    }

    @Test
    public void gamesLeftOnScreenAreSavedOnLeavingAndComeBack() throws Exception {
        LotteryAct lottery = openLottery("Hal", "70000008");
        buyGames(lottery, 2);
        games(lottery).getChildAt(0).performClick();
        pick(4, 8, 15, 16, 23).cancel(); // picked, not drawn
        // Idling runs the cancel, so the button can be checked as still enabled, since the game
        // was picked but not drawn.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(games(lottery).getChildAt(0).isEnabled());
        // Home opens the dashboard with the user's extras; the reload below shows the undrawn
        // games were kept.
        lottery.findViewById(R.id.btnHome).performClick();
        assertOpened(lottery, DashboardActivity.class, "Hal", "70000008");

        LotteryAct again = openLottery("Hal", "70000008");
        buyGames(again, 1);
        again.findViewById(R.id.saveGame).performClick(); // the bought game stays beside the saved ones
        StandIn.until(() -> games(again).getChildCount() == 3);
        Set<String> saved = new HashSet<>();
        // The loop skips child 0, the game bought before loading, and opens the two saved ones.
        // Their order is not asserted, so the texts go into a Set.
        for (int i = 1; i < 3; i++) {
            games(again).getChildAt(i).performClick();
            saved.add(text(ShadowDialog.getLatestDialog(), R.id.tvSelectedNumbers));
            ShadowDialog.getLatestDialog().cancel();
        }
        // One saved game holds the five picks; the other was never opened and holds none.
        assertEquals(Set.of("Selected Numbers: [4, 8, 15, 16, 23]", "Selected Numbers: []"), saved);
        again.findViewById(R.id.btnHome).performClick(); // saves the bought game alone

        LotteryAct third = openLottery("Hal", "70000008");
        third.findViewById(R.id.saveGame).performClick();
        // The third visit finds three saved games: the two from before plus the one saved by the
        // second Home.
        StandIn.until(() -> games(third).getChildCount() == 3);
    }

    @Test
    public void walletAndMenuButtonsOpenTheirScreensWithTheUser() throws Exception {
        LotteryAct lottery = openLottery("Cara", "70000003");
        // The buttons and screens arrays pair up by index; each click must open its screen with
        // both user extras.
        int[] buttons = {R.id.btnTopUp, R.id.btnCashOut, R.id.btnProfile, R.id.btnContact};
        Class<?>[] screens = {TopUpWallet.class, CashOut.class, ProfileActivity.class, InAppSupport.class};
        for (int i = 0; i < buttons.length; i++) {
            lottery.findViewById(buttons[i]).performClick();
            assertOpened(lottery, screens[i], "Cara", "70000003");
        }
    }
}
