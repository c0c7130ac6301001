package com.app.win67onlinelottery;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all screen state in fields. Each network method builds its own Volley request queue, and
 * the results are delivered on the main thread, where these fields and the views are changed.
 */
public class LotteryAct extends AppCompatActivity {

    private TextView tvScrollingText, tvWelcome, tvWalletBalance;
    private Button btnConfirmCards;
    private LinearLayout gameButtonsLayout;
    private Button saveGame;
    Button btnHome, btnProfile, btnContact, btnLogout;
    private ImageView infoImage;
    /**
     * Holds the last count confirmed in the card picker and is used as the picker's start value
     * next time. It is updated on confirm even when the purchase is then refused or has to wait
     * for the bet information.
     */
    private int selectedCardCount = 1; // Default to 1 card
    /**
     * Scratch list that getCurrentGameState refills with button labels on every call. The dialogs
     * declare local lists with the same name, and those shadow this field inside the dialog code.
     */
    private List<String> selectedNumbers = new ArrayList<>();
    /**
     * Makes the 'save first' toast in saveGameBeforeExit appear only on the first save made by
     * this activity instance.
     */
    private boolean isFirstPress = true;
    private boolean isSaveButtonClicked = false;
    /**
     * Holds the joined button labels from the last exit save. saveGameBeforeExit skips saving when
     * the labels now on screen join to the same string.
     */
    private String lastSavedGameState = "";
    private boolean isSaving = false;
    /**
     * Maps a game index to an opened flag for the current bought batch. It is cleared whenever a
     * new batch is generated, so an index from an earlier batch does not carry over.
     */
    private Map<Integer, Boolean> gamesData = new HashMap<>();
    private Button lastActiveGameButton = null;
    private boolean isGameSaved = false;

    private boolean isUserNavigating = false;
    private String targetDestination = null;

    /**
     * References the buttons of the latest bought batch or the latest loaded saved list. Each
     * rebuild clears it, so it does not always hold every button on screen.
     */
    private List<Button> gameButtons = new ArrayList<>();

    Button btnTopUp, btnCashOut;
    private List<Integer> lastSelectedNumbers = new ArrayList<>();

    /**
     * Points to the selection dialog opened most recently. The result and save dialogs dismiss it
     * through this field, so opening another game replaces the reference.
     */
    private Dialog numberSelectionDialog;

    //desclaimer message
    TextView responsible_gaming;
    /**
     * Display text built from server values, such as 'Minimum Bet: 2.0 Kina'. Each stays null
     * until its fetch succeeds, and the card confirm step parses the number back out of
     * minBetString.
     */
    String minBetString,maxBetString;

    /**
     * Upper bound of the card picker, so one purchase buys 1 to 5 games.
     */
    private static final int MAX_CARDS = 5;
    private static final int MAX_NUMBERS = 6;
    /**
     * Endpoint that fetchWalletBalance posts to.
     */
    String apiURL = "https://lottery-api.example/api/fetchWalletBalance.php";

    /**
     * Sets up the fullscreen layout, starts the wallet and minimum-bet fetches, and wires every
     * button. The user's first name and mobile number come only from the starting intent, and they
     * are passed on to each screen opened from here except the login screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title and fullscreen flags are requested before setContentView, because Android accepts
        // requestWindowFeature only before the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_lottery);

        tvScrollingText = findViewById(R.id.tvScrollingText);
        tvWelcome = findViewById(R.id.tvWelcome);
        tvWalletBalance = findViewById(R.id.tvWalletBalance);
        gameButtonsLayout = findViewById(R.id.gameButtonsLayout);
        btnConfirmCards = findViewById(R.id.btnConfirmCards);
        saveGame = findViewById(R.id.saveGame);
        btnHome = findViewById(R.id.btnHome);
        btnProfile = findViewById(R.id.btnProfile);
        btnContact = findViewById(R.id.btnContact);
        btnLogout = findViewById(R.id.btnLogout);
        infoImage = findViewById(R.id.infoImage);
        btnTopUp = findViewById(R.id.btnTopUp);
        btnCashOut = findViewById(R.id.btnCashOut);

        //initialize disclaimer message
        responsible_gaming = findViewById(R.id.responsible_gambling);
        // A marquee TextView scrolls only while it is selected, so both banners are selected here.
        responsible_gaming.setSelected(true);
        tvScrollingText.setSelected(true);

        // Retrieve user details from Intent
        Intent intent = getIntent();
        String firstName = intent.getStringExtra("first_name");
        String mobNum = intent.getStringExtra("mobile_number");
        // Shown at once as a placeholder, and fetchWalletBalance replaces the text when the server
        // answers. A missing extra is shown as K0.00.
        double walletBalance = intent.getDoubleExtra("wallet_balance", 0.0);

        // Both fetches are asynchronous. Until they return, the wallet shows the intent value, and
        // the rules dialog and the purchase flow see minBetString as null.
        fetchWalletBalance(mobNum);
        fetchMinBet();

        // Show user's first name
        if (firstName != null) {
            tvWelcome.setText("Welcome, " + firstName);
        }

        // Display wallet balance
        tvWalletBalance.setText("Wallet Balance: K" + String.format("%.2f", walletBalance));

        // Open popup picker on button click
        btnConfirmCards.setOnClickListener(v -> showCardSelectionDialog(mobNum));

        // The rules text reads minBetString when the dialog is built, so the minimum bet appears
        // only after fetchMinBet has answered.
        infoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGameRules();
            }
        });

        // Top-up and cash-out leave without calling saveGameBeforeExit, unlike home, profile and
        // contact, so bought games on screen are not sent to the server on these paths.
        btnTopUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LotteryAct.this, TopUpWallet.class);
                intent.putExtra("mobile_number", mobNum);
                intent.putExtra("first_name", firstName);
                startActivity(intent);
                finish();
            }
        });

        //cash out intent
        btnCashOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LotteryAct.this, CashOut.class);
                intent.putExtra("mobile_number", mobNum);
                intent.putExtra("first_name", firstName);
                startActivity(intent);
                finish();
            }
        });

        // Saves the bought games on screen, then starts the dashboard and finishes this activity.
        // The save requests are only queued here, not awaited.
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveGameBeforeExit();  // ✅ Saves progress before switching
                Intent intent = new Intent(LotteryAct.this, DashboardActivity.class);
                intent.putExtra("first_name", firstName);
                intent.putExtra("mobile_number", mobNum);
                startActivity(intent);
                finish();
            }
        });

        // Loads the user's saved games from the server and shows them as buttons after any bought
        // games already in the layout.
        saveGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchSaveGames(mobNum);
            }
        });

        btnProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveGameBeforeExit();
                Intent intent = new Intent(LotteryAct.this, ProfileActivity.class);
                intent.putExtra("first_name", firstName);
                intent.putExtra("mobile_number", mobNum);
                startActivity(intent);
                finish();
            }
        });

        btnContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveGameBeforeExit();
                Intent intent = new Intent(LotteryAct.this, InAppSupport.class);
                intent.putExtra("first_name", firstName);
                intent.putExtra("mobile_number", mobNum);
                startActivity(intent);
                finish();
            }
        });


        // Asks for confirmation in a dialog that cannot be cancelled. Yes opens the login screen
        // with no user extras and finishes this activity without saving games, and No only closes
        // the dialog.
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create an AlertDialog instance
                AlertDialog.Builder builder = new AlertDialog.Builder(LotteryAct.this);

                // Inflate the custom layout with updated styling
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.dialog_custom, null);

                builder.setView(dialogView);

                // Find the buttons in the layout
                Button btnYes = dialogView.findViewById(R.id.btn_yes);
                Button btnNo = dialogView.findViewById(R.id.btn_no);

                // Prevent dialog from closing when touched outside
                builder.setCancelable(false);

                // Create the dialog
                AlertDialog dialog = builder.create();

                // Set click listeners for buttons
                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(LotteryAct.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });

                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // Show the dialog
                dialog.show();
            }
        });
    }

    /**
     * Fetches the minimum bet with a GET and stores it in minBetString as display text. An error
     * key, a missing min_bet (read as -1) or a failed request leaves the field as it was, which is
     * null at start.
     */
    private void fetchMinBet() {
        String url = "https://lottery-api.example/api/fetch_min_bet.php";

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    Log.d("LotteryAct", "Min Bet Response: " + response);
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        if (jsonResponse.has("error")) {
                            Log.e("LotteryAct", "Error: " + jsonResponse.getString("error"));
                        } else {
                            double minBet = jsonResponse.optDouble("min_bet", -1);
                            if (minBet != -1) {
                               // Concatenating the double gives text like 'Minimum Bet: 2.0 Kina',
                               // and the confirm listener strips this back to 2.0.
                               minBetString = "Minimum Bet: " + minBet + " Kina";
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("LotteryAct", "JSON Error: " + e.getMessage());
                    }
                },
                error -> Log.e("LotteryAct", "Volley Error: " + error.toString()));

        // A new request queue is created for this single request, as in every network method of
        // this class.
        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Works like fetchMinBet for the maximum bet, then runs onComplete after a success, a JSON
     * error or a network error. A body with an error key returns early and skips onComplete.
     */
    private void fetchMaxBet(Runnable onComplete) {
        String url = "https://lottery-api.example/api/fetch_max_bet.php";

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    Log.d("LotteryAct", "Max Bet Response: " + response);
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        if (jsonResponse.has("error")) {
                            Log.e("LotteryAct", "Error: " + jsonResponse.getString("error"));
                            return;
                        }
                        // A missing or non-numeric max_bet reads as the -1 fallback and leaves
                        // maxBetString unchanged.
                        double maxBet = jsonResponse.optDouble("max_bet", -1);
                        if (maxBet != -1) {
                            // Store max bet
                            maxBetString = "Maximum Bet: " + maxBet + " Kina";
                        }
                    } catch (JSONException e) {
                        Log.e("LotteryAct", "JSON Error: " + e.getMessage());
                    }
                    //  Update UI only after fetching data
                    if (onComplete != null) {
                        onComplete.run();
                    }
                },
                error -> {
                    Log.e("LotteryAct", "Volley Error: " + error.toString());
                    if (onComplete != null) {
                        onComplete.run(); // Update UI even if error
                    }
                });

        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Shows the rules with the current minimum bet, or a loading note when it has not arrived. The
     * OK button has no listener and only closes the dialog.
     */
    private void showGameRules() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Game Rules")
                .setMessage(createGameRulesMessage())
                .setPositiveButton("OK", null)
                .create();

        dialog.show();

        // Rebuild the message if the minimum bet is still missing
        if (minBetString == null && dialog.isShowing()) {
            dialog.setMessage(createGameRulesMessage());
        }
    }

    /**
     * Builds the rules text from a fixed prize table followed by either the minimum bet line or
     * 'Loading bet information...' when minBetString is null.
     */
    private String createGameRulesMessage() {
        String message = "5+1 Lottery Rules:\n\n"
                + "1. Pick 5 numbers from a set range (e.g., 1-45).\n"
                + "2. A bonus number is also drawn separately.\n"
                + "3. Matching all 5 numbers wins the jackpot.\n"
                + "4. Other prizes are awarded based on matched numbers:\n"
                + "   - 5 numbers (Jackpot) = K300,000\n"
                + "   - 4 numbers + Bonus = K5,000\n"
                + "   - 4 numbers = K1,000\n"
                + "   - 3 numbers + Bonus = K500\n"
                + "   - 3 numbers = K100\n\n"
                + "Betting Range:\n";

        // If the minimum bet is available, append it
        if (minBetString != null) {
            message += minBetString;
        } else {
            message += "Loading bet information...";
        }

        return message;
    }

    /**
     * Shows a pop-up picker to select the number of game cards.
     */
    private void showCardSelectionDialog(String mobNum) {
        // Builds the card-count picker from dialog_picker. Confirming checks the minimum bet and
        // the balance, then asks the server to debit before any game buttons appear.
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_picker, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialogTheme);
        builder.setView(dialogView);

        NumberPicker numberPicker = dialogView.findViewById(R.id.numberPicker);
        // The range is 1 to MAX_CARDS, and starting at selectedCardCount brings back the last
        // choice.
        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(MAX_CARDS);
        numberPicker.setValue(selectedCardCount);

        try {
            // Reads the picker's private wheel paint by reflection so the wheel text turns black.
            // If the field cannot be found or read, the exception is printed, and only the
            // EditText loop below changes the colour.
            Field selectorWheelPaintField = NumberPicker.class.getDeclaredField("mSelectorWheelPaint");
            selectorWheelPaintField.setAccessible(true);
            Paint paint = (Paint) selectorWheelPaintField.get(numberPicker);
            paint.setColor(Color.BLACK);
            numberPicker.invalidate();
            numberPicker.requestLayout();
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        // Ensure all child EditTexts also change color
        for (int i = 0; i < numberPicker.getChildCount(); i++) {
            View child = numberPicker.getChildAt(i);
            if (child instanceof EditText) {
                ((EditText) child).setTextColor(Color.BLACK);
            }
        }

        // ✅ Define dialog before using it in listeners
        AlertDialog dialog = builder.create();

        // Both buttons come from the custom layout rather than from builder buttons, so each one
        // has to dismiss the dialog itself.
        Button confirmButton = dialogView.findViewById(R.id.btnConfirm);
        Button cancelButton = dialogView.findViewById(R.id.btnCancel);

        confirmButton.setOnClickListener(v -> {
            // Stored before the checks, so a refused purchase still changes the picker's next
            // start value.
            selectedCardCount = numberPicker.getValue();
            if (minBetString == null) { // not fetched yet, or the fetch failed
                Toast.makeText(LotteryAct.this, "Loading bet information...", Toast.LENGTH_SHORT).show();
                return;
            }
            double minBet = 0.0;
            try {
                // Keeps only digits and dots, so 'Minimum Bet: 2.5 Kina' becomes '2.5'. If the
                // parse fails, minBet stays 0.0 and the debit becomes 0.
                minBet = Double.parseDouble(minBetString.replaceAll("[^\\d.]",""));
            } catch (NumberFormatException e) {
                Log.e("LotteryAct", "Invalid minBetString format: " + minBetString);
            }
            // Example: 3 cards at 2.5 give a debit of 7.5.
            double debitAmount = selectedCardCount * minBet;

            // Parse wallet balance from the displayed text
            String numericPart = tvWalletBalance.getText().toString().replaceAll("[^0-9.]", "");
            double walletBalance;
            try {
                // 'Wallet Balance: K12.50' parses to 12.50. This depends on the exact text that
                // onCreate and fetchWalletBalance write into the view.
                walletBalance = Double.parseDouble(numericPart);
            } catch (NumberFormatException e) {
                // The balance text holds an error message instead of an amount
                walletBalance = 0.0;
            }

            // Only a strictly larger debit is refused. For example, 4 cards at 2.5 against a
            // balance of 10.00 give 10.0, which passes.
            if (debitAmount > walletBalance) {
                Toast.makeText(LotteryAct.this, "Insufficient balance. Please top up your wallet.", Toast.LENGTH_LONG).show();
                dialog.dismiss();
            } else {
                // Copied into a local so the callback, which runs when the server answers, builds
                // the count chosen now even if the picker is confirmed again in the meantime.
                int cardCount = selectedCardCount;
                // Game buttons are built only after the server reports success, while the dialog
                // closes at once either way.
                insertGameCredits(mobNum, String.valueOf(debitAmount), () -> generateGameButtons(cardCount));
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    //insert game credits; the games are given once the server has debited them
    private void insertGameCredits(String mobileNumber, String debitAmount, Runnable onDebited) {
        // POSTs mobile_number and debit_amount, where debit_amount is String.valueOf of a double
        // such as '7.5'. Every reply's message is toasted, and only an exact, case-sensitive
        // 'success' status runs onDebited and refreshes the balance.
        String url = "https://lottery-api.example/api/insert_game_credits.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        String status = jsonResponse.getString("status");
                        String message = jsonResponse.getString("message");

                        // ✅ Handle Success or Failure
                        Toast.makeText(LotteryAct.this, message, Toast.LENGTH_SHORT).show();

                        if (status.equals("success")) {
                            // The buttons appear before the balance refresh is sent, so the old
                            // balance stays on screen until fetchWalletBalance answers.
                            onDebited.run();
                            // Fetch updated wallet balance
                            fetchWalletBalance(mobileNumber);
                        }
                    } catch (JSONException e) {
                        // A body that is not JSON, or that lacks status or message, ends here and
                        // builds no buttons, whatever the server did with the debit.
                        e.printStackTrace();
                        Toast.makeText(LotteryAct.this, "Failed to insert credits!", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    Toast.makeText(LotteryAct.this, "Failed to insert credits!", Toast.LENGTH_SHORT).show();
                    error.printStackTrace();
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mobile_number", mobileNumber);
                params.put("debit_amount", debitAmount);
                return params;
            }
        };

        // Send request to the server
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }


    /**
     * Generates the corresponding game buttons based on selected count.
     */
    private void generateGameButtons(int count) {
        // Replaces the server-loaded buttons with count new ones labelled 'Game 1' to 'Game n'.
        // Bought buttons already on screen are kept, so labels can repeat, for example two buttons
        // called 'Game 1'.
        if (gameButtonsLayout == null) return;  // Ensure it's not null
        removeSavedGameButtons(); // bought games not played yet stay
        // The opened flags and the button list start fresh for this batch.
        gamesData.clear();
        gameButtons.clear();  // 🔹 Important: Reset list before adding new buttons

        for (int i = 1; i <= count; i++) {
            final int gameIndex = i;
            Button gameButton = new Button(this);
            gameButton.setText("Game " + i);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // Margins and padding are given in pixels, not dp.
            params.setMargins(16, 8, 16, 8);
            gameButton.setLayoutParams(params);
            gameButton.setPadding(20, 10, 20, 10);

            if (gamesData.containsKey(gameIndex) && Boolean.TRUE.equals(gamesData.get(gameIndex))) {
                gameButton.setEnabled(false);
                gameButton.setAlpha(0.5f);
            }

            // Opening a game disables its button at once so it cannot be opened twice. The
            // dialog's cancel listener enables it again, while a draw or a save removes the button
            // from the layout.
            gameButton.setOnClickListener(v -> {
                showNumberSelectionDialog(gameIndex,gameButton);
                gameButton.setEnabled(false);
                gameButton.setAlpha(0.5f);
                gamesData.put(gameIndex, true);
                lastActiveGameButton = gameButton;
            });

            gameButtons.add(gameButton);  // ✅ Store buttons in list
            gameButtonsLayout.addView(gameButton);
        }

        gameButtonsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a pop-up to let the user select 5 numbers from 1-45.
     */
    private void showNumberSelectionDialog(int gameIndex, Button gameButton) {
        // Use a Dialog instead of AlertDialog
        numberSelectionDialog = new Dialog(this);
        // Builds a 5 by 9 grid of buttons numbered 1 to 45 for one bought game. The picks live in
        // a local list that the grid, save and draw listeners all share.
        numberSelectionDialog.setContentView(R.layout.dialog_number_picker);
        // Dismissed without playing: the game can be opened again
        numberSelectionDialog.setOnCancelListener(d -> {
            // Only a cancel, from back or an outside touch, reaches here. A dismiss() after a save
            // or a result does not, and those paths remove the button anyway.
            gameButton.setEnabled(true);
            gameButton.setAlpha(1f);
        });

        // Set dialog size
        if (numberSelectionDialog.getWindow() != null) {
            // Full width lets five columns of number buttons fit across the dialog.
            numberSelectionDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Get the GridLayout from the dialog layout
        GridLayout gridLayout = numberSelectionDialog.findViewById(R.id.gridLayout);
        Button btnSaveGame = numberSelectionDialog.findViewById(R.id.btnSaveGame);
        Button btnDraw = numberSelectionDialog.findViewById(R.id.btnDraw);
        TextView tvSelectedNumbers = numberSelectionDialog.findViewById(R.id.tvSelectedNumbers);
        TextView tvDrawnNumbers = numberSelectionDialog.findViewById(R.id.tvDrawnNumbers);

        // Five columns over 45 numbers give nine rows.
        gridLayout.setColumnCount(5);

        List<Integer> selectedNumbers = new ArrayList<>();
        // The tag is the same list object, so later taps are visible to saveGameBeforeExit. A List
        // tag marks an opened bought game, unlike the Integer id of a saved one.
        gameButton.setTag(selectedNumbers); // read back by saveGameBeforeExit

        // Create buttons in the grid dynamically
        for (int i = 1; i <= 45; i++) {
            final int number = i;

            Button button = new Button(this);
            button.setText(String.valueOf(number));

            // Reduce the text size to ensure both digits fit
            button.setTextSize(14);  // Adjusted text size
            button.setPadding(5, 5, 5, 5);  // Smaller padding
            button.setBackgroundColor(Color.LTGRAY);
            button.setTextColor(Color.BLACK);  // Default text color

            button.setOnClickListener(v -> {
                // Tapping a chosen number removes it. A new number is added only while fewer than
                // five are chosen, in tap order, so tapping 17 and then 3 keeps [17, 3].
                if (selectedNumbers.contains(number)) {
                    // The boxed cast selects remove(Object). remove(int) would treat the number as
                    // a list index instead.
                    selectedNumbers.remove((Integer) number);
                    button.setBackgroundColor(Color.LTGRAY); // Deselect
                } else if (selectedNumbers.size() < 5) {
                    selectedNumbers.add(number);

                    // Add animation to indicate selection
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(button, "scaleX", 1.0f, 1.2f, 1.0f);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(button, "scaleY", 1.0f, 1.2f, 1.0f);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(scaleX, scaleY);
                    animatorSet.setDuration(300);
                    animatorSet.start();

                    button.setBackgroundColor(Color.DKGRAY); // Change color to indicate it's selected
                } else {
                    Toast.makeText(this, "You can select up to 5 numbers only!", Toast.LENGTH_SHORT).show();
                }
                tvSelectedNumbers.setText("Selected Numbers: " + selectedNumbers.toString());
            });

            // Set layout parameters to ensure proper sizing
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            // Width 0 together with a column weight of 1 makes the GridLayout split each row
            // equally among the five columns.
            params.width = 0;  // Set width to 0 to make the columns evenly sized
            // Height is in pixels.
            params.height = 120;  // Adjust height based on the layout needs
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);  // Ensure flexibility
            params.setMargins(6, 6, 6, 6);  // Adjust margins for better alignment
            button.setLayoutParams(params);

            gridLayout.addView(button);
        }

        btnSaveGame.setOnClickListener(v -> {
            // Saving needs exactly five numbers, and the mobile number is read again from the
            // starting intent.
            if (selectedNumbers.size() == 5) {
                String mobileNumber = getIntent().getStringExtra("mobile_number"); // 🔥 Get stored mobile number

                if (mobileNumber == null || mobileNumber.isEmpty()) {
                    Toast.makeText(LotteryAct.this, "Mobile number not found!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // ✅ Get the current Port Moresby time
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                sdf.setTimeZone(TimeZone.getTimeZone("Pacific/Port_Moresby")); // Convert to Port Moresby time zone
                String currentDateTime = sdf.format(new Date()); // Get current time in the correct timezone

                // -1 marks a new entry that has no older saved entry to delete.
                insertLotterySave(mobileNumber, selectedNumbers, currentDateTime,gameButton, -1);
            } else {
                Toast.makeText(LotteryAct.this, "Please select 5 numbers before saving!", Toast.LENGTH_SHORT).show();
            }
        });

        btnDraw.setOnClickListener(v -> {
            // Drawing needs five numbers, and the tap handler already caps the list at five, so
            // more cannot occur.
            if (selectedNumbers.size() < 5) {
                Toast.makeText(this, "Please select 5 numbers first!", Toast.LENGTH_SHORT).show();
                return;
            }
            // One draw a game: no second draw, save or dismissal while it runs
            btnDraw.setEnabled(false);
            btnSaveGame.setEnabled(false);
            // The dialog also becomes non-cancellable, so the cancel listener cannot enable the
            // game again in the middle of a draw.
            numberSelectionDialog.setCancelable(false);

            // Show animation before drawing numbers
            showBallAnimation();

            // Delay drawing numbers until animation finishes
            new Handler().postDelayed(() -> {

                // Generate 5 random numbers for the main draw
                List<Integer> drawnNumbers = getRandomNumbers(5, 45);

                // Generate a separate bonus number
                int bonusNumber;
                do {
                    // Draws again until the bonus differs from all five main numbers, so six
                    // distinct numbers come out.
                    bonusNumber = new Random().nextInt(45) + 1;
                } while (drawnNumbers.contains(bonusNumber));

                // StringBuilder to append drawn numbers
                StringBuilder drawnText = new StringBuilder("Drawn Numbers: ");
                // Clears the text before the reveal, and the StringBuilder then rebuilds it one
                // number at a time.
                tvDrawnNumbers.setText(""); // Clear previous text
                tvDrawnNumbers.setVisibility(View.VISIBLE);

                // Show numbers one by one with an animation delay
                Handler animationHandler = new Handler();
                // Timeline after the 5000 ms wait: numbers appear at 0, 500, 1000, 1500 and 2000
                // ms, the bonus at 2500 (5 x 500), and the prize request starts at 3000.
                long delay = 500;  // Delay between each number appearing
                long totalAnimationTime = drawnNumbers.size() * delay;

                for (int i = 0; i < drawnNumbers.size(); i++) {
                    final int num = drawnNumbers.get(i);
                    // Each post captures its own number and appends to the shared builder, so the
                    // text grows from 'Drawn Numbers: 12 ' to 'Drawn Numbers: 12 40 ' and so on.
                    animationHandler.postDelayed(() -> {
                        drawnText.append(num).append(" ");
                        tvDrawnNumbers.setText(drawnText.toString());

                        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(tvDrawnNumbers, "alpha", 0f, 1f);
                        fadeIn.setDuration(delay);
                        fadeIn.start();
                    }, i * delay);
                }

                final int finalBonusNumber = bonusNumber;

                // Highlight the bonus number
                animationHandler.postDelayed(() -> {
                    drawnText.append("| Bonus: ").append(finalBonusNumber);
                    tvDrawnNumbers.setText(drawnText.toString());

                    // Animate bonus number with a scale effect
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(tvDrawnNumbers, "scaleX", 1f, 1.5f, 1f);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(tvDrawnNumbers, "scaleY", 1f, 1.5f, 1f);
                    scaleX.setDuration(delay);
                    scaleY.setDuration(delay);
                    AnimatorSet bonusAnimator = new AnimatorSet();
                    bonusAnimator.playTogether(scaleX, scaleY);
                    bonusAnimator.start();
                }, totalAnimationTime);

                // Convert selected numbers & drawn numbers to clean strings
                final String selectedNumbersStr = selectedNumbers.toString().replaceAll("[\\[\\] ]", "");
                // Brackets and spaces are stripped, so [12, 40, 7, 3, 31] becomes '12,40,7,3,31',
                // the comma form that the server receives.
                String drawnNumbersStr = drawnNumbers.toString().replaceAll("[\\[\\] ]", "");

                // 🔥 Call the server to check prize amount after animation finishes
                animationHandler.postDelayed(() -> {
                    // The prize request starts only after the bonus is shown, and its reply text
                    // is passed unchanged to showResultDialog.
                    checkPrizeFromServer(selectedNumbersStr, drawnNumbersStr, finalBonusNumber, prize -> {
                        showResultDialog(selectedNumbersStr, drawnNumbersStr, finalBonusNumber, prize,gameButton);
                    });
                }, totalAnimationTime + delay);

            }, 5000); // Time to wait before starting the number draw
        });

        numberSelectionDialog.show();
    }


    /**
     * Shows a pop-up to let the user select 5 numbers from 1-45, pre-selecting saved numbers.
     */
    private void showSavedGameDialog(int savedId, Button gameButton, String savedNumbers) {
        // Use a Dialog instead of AlertDialog
        numberSelectionDialog = new Dialog(this);
        // Uses the same grid as showNumberSelectionDialog but on dialog_number_picker1, with
        // savedNumbers preselected. savedId is carried into the save and result paths so the old
        // server entry is deleted. No cancel listener is set, and the button keeps its Integer id
        // tag.
        numberSelectionDialog.setContentView(R.layout.dialog_number_picker1);

        // Set dialog size
        if (numberSelectionDialog.getWindow() != null) {
            numberSelectionDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Get the GridLayout from the dialog layout
        GridLayout gridLayout = numberSelectionDialog.findViewById(R.id.gridLayout);
        Button btnSaveGame = numberSelectionDialog.findViewById(R.id.btnSaveGame);
        Button btnDraw = numberSelectionDialog.findViewById(R.id.btnDraw);
        TextView tvSelectedNumbers = numberSelectionDialog.findViewById(R.id.tvSelectedNumbers);
        TextView tvDrawnNumbers = numberSelectionDialog.findViewById(R.id.tvDrawnNumbers);

        gridLayout.setColumnCount(5);

        List<Integer> selectedNumbers = new ArrayList<>();
        final Map<Integer, Button> buttonMap = new HashMap<>(); // Define buttonMap before using it

        // Create buttons in the grid dynamically
        for (int i = 1; i <= 45; i++) {
            final int number = i;

            Button button = new Button(this);
            button.setText(String.valueOf(number));

            button.setTextSize(14);  // Text size
            button.setPadding(5, 5, 5, 5);  // Padding
            button.setBackgroundColor(Color.LTGRAY);
            button.setTextColor(Color.BLACK);  // Default text color

            button.setOnClickListener(v -> {
                if (selectedNumbers.contains(number)) {
                    selectedNumbers.remove((Integer) number);
                    button.setBackgroundColor(Color.LTGRAY); // Deselect
                } else if (selectedNumbers.size() < 5) {
                    selectedNumbers.add(number);

                    // Animation effect for selection
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(button, "scaleX", 1.0f, 1.2f, 1.0f);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(button, "scaleY", 1.0f, 1.2f, 1.0f);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(scaleX, scaleY);
                    animatorSet.setDuration(300);
                    animatorSet.start();

                    button.setBackgroundColor(Color.DKGRAY); // Selected color
                } else {
                    Toast.makeText(this, "You can select up to 5 numbers only!", Toast.LENGTH_SHORT).show();
                }
                tvSelectedNumbers.setText("Selected Numbers: " + selectedNumbers.toString());
            });

            // Layout parameters for evenly spaced buttons
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = 0;
            params.height = 120;
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            params.setMargins(6, 6, 6, 6);
            button.setLayoutParams(params);

            gridLayout.addView(button);
            // Lets the preselect step reach a number's button directly instead of searching the
            // grid.
            buttonMap.put(number, button); // Save button reference
        }

        // Mark the saved numbers as selected
        if (savedNumbers != null && !savedNumbers.equals("-1") && !savedNumbers.isEmpty()) {
            // Split the string into a list of integers (assuming it's a comma-separated string)
            List<Integer> preSelectedNumbers = new ArrayList<>();
            // For '3,17,x,22' the loop below yields 3, 17 and 22. Entries that fail to parse are
            // printed and skipped.
            String[] numberStrings = savedNumbers.split(",");

            for (String numStr : numberStrings) {
                try {
                    preSelectedNumbers.add(Integer.parseInt(numStr.trim()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            // Loop through pre-selected numbers and mark them as selected
            for (Integer num : preSelectedNumbers) {
                // Numbers outside 1 to 45 have no button, so they are dropped and are neither
                // selected nor highlighted.
                if (buttonMap.containsKey(num)) {
                    Button button = buttonMap.get(num);
                    if (button != null) {
                        selectedNumbers.add(num); // Add to selected list
                        button.setBackgroundColor(Color.DKGRAY); // Mark as selected

                        // Add animation effect
                        ObjectAnimator scaleX = ObjectAnimator.ofFloat(button, "scaleX", 1.0f, 1.2f, 1.0f);
                        ObjectAnimator scaleY = ObjectAnimator.ofFloat(button, "scaleY", 1.0f, 1.2f, 1.0f);
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(scaleX, scaleY);
                        animatorSet.setDuration(300);
                        animatorSet.start();
                    }
                }
            }

            // Update selected numbers text view
            tvSelectedNumbers.setText("Selected Numbers: " + selectedNumbers.toString());
        }

        btnSaveGame.setOnClickListener(v -> {
            // Saving needs exactly five numbers, as in the bought-game dialog.
            if (selectedNumbers.size() == 5) {
                String mobileNumber = getIntent().getStringExtra("mobile_number"); // Retrieve mobile number

                if (mobileNumber == null || mobileNumber.isEmpty()) {
                    Toast.makeText(LotteryAct.this, "Mobile number not found!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Get Port Moresby time
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                sdf.setTimeZone(TimeZone.getTimeZone("Pacific/Port_Moresby"));
                String currentDateTime = sdf.format(new Date());

                // Passes savedId so insertLotterySave deletes the old entry once the new one is
                // stored.
                insertLotterySave(mobileNumber, selectedNumbers, currentDateTime, gameButton, savedId);
            } else {
                Toast.makeText(LotteryAct.this, "Please select 5 numbers before saving!", Toast.LENGTH_SHORT).show();
            }
        });

        btnDraw.setOnClickListener(v -> {
            if (selectedNumbers.size() < 5) {
                Toast.makeText(this, "Please select 5 numbers first!", Toast.LENGTH_SHORT).show();
                return;
            }
            // One draw a game: no second draw, save or dismissal while it runs
            btnDraw.setEnabled(false);
            btnSaveGame.setEnabled(false);
            // This is the same lock as in the bought-game draw: one draw per game, and no save or
            // dismissal while it runs.
            numberSelectionDialog.setCancelable(false);

            showBallAnimation();  // Start animation

            // A single handler on the main looper schedules the draw 5000 ms ahead, which matches
            // the ball animation's own auto-dismiss.
            Handler animationHandler = new Handler();

            // Run number drawing **after** animation completes
            animationHandler.postDelayed(() -> {
                // Generate 5 random numbers for the main draw
                List<Integer> drawnNumbers = getRandomNumbers(5, 45);

                // Generate a separate bonus number
                int bonusNumber;
                do {
                    // Draws again until the bonus is not among the five main numbers.
                    bonusNumber = new Random().nextInt(45) + 1;
                } while (drawnNumbers.contains(bonusNumber));

                // Show drawn numbers in sequence
                StringBuilder drawnText = new StringBuilder("Drawn Numbers: ");
                tvDrawnNumbers.setText("");  // Clear previous text
                tvDrawnNumbers.setVisibility(View.VISIBLE);

                Handler numberDisplayHandler = new Handler();
                long delay = 500;  // Delay between numbers appearing
                // Uses the same timeline as the bought-game draw: a number every 500 ms, the bonus
                // at 2500 ms and the prize check at 3000 ms.
                long totalAnimationTime = drawnNumbers.size() * delay;

                for (int i = 0; i < drawnNumbers.size(); i++) {
                    final int num = drawnNumbers.get(i);
                    numberDisplayHandler.postDelayed(() -> {
                        drawnText.append(num).append(" ");
                        tvDrawnNumbers.setText(drawnText.toString());

                        // Fade-in animation
                        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(tvDrawnNumbers, "alpha", 0f, 1f);
                        fadeIn.setDuration(delay);
                        fadeIn.start();
                    }, i * delay);
                }

                // Display the bonus number
                final int finalBonusNumber = bonusNumber;
                numberDisplayHandler.postDelayed(() -> {
                    drawnText.append("| Bonus: ").append(finalBonusNumber);
                    tvDrawnNumbers.setText(drawnText.toString());

                    // Scale-up effect for bonus number
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(tvDrawnNumbers, "scaleX", 1f, 1.5f, 1f);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(tvDrawnNumbers, "scaleY", 1f, 1.5f, 1f);
                    scaleX.setDuration(delay);
                    scaleY.setDuration(delay);
                    AnimatorSet bonusAnimator = new AnimatorSet();
                    bonusAnimator.playTogether(scaleX, scaleY);
                    bonusAnimator.start();
                }, totalAnimationTime);

                // Convert selected and drawn numbers to strings
                String selectedNumbersStr = selectedNumbers.toString().replaceAll("[\\[\\] ]", "");
                // The same comma form is sent to the server, for example '12,40,7,3,31'.
                String drawnNumbersStr = drawnNumbers.toString().replaceAll("[\\[\\] ]", "");

                // Call the server to check prize **after number display is completed**
                numberDisplayHandler.postDelayed(() -> {
                    checkPrizeFromServer(selectedNumbersStr, drawnNumbersStr, finalBonusNumber, prize -> {
                        // The saved-game result dialog also deletes savedId on the server when it
                        // is closed.
                        showSavedGameResultDialog(savedId, selectedNumbersStr, drawnNumbersStr, finalBonusNumber, prize, gameButton);
                    });
                }, totalAnimationTime + delay);

            }, 5000); // 5-second animation delay before number draw starts
        });


        numberSelectionDialog.show();
    }


    /**
     * Shows a non-cancellable dialog that plays the lottery GIF through Glide and dismisses it
     * after 5000 ms, the same delay the draw waits before revealing numbers.
     */
    private void showBallAnimation() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_ball_animation);
        dialog.setCancelable(false); // Prevent dismissing while animation runs

        ImageView gifView = dialog.findViewById(R.id.lotteryanimation);

        // Use Glide to load the GIF properly
        Glide.with(this)
                .asGif()
                .load(R.drawable.lottery_anim) // Load GIF
                .fitCenter() // Ensure it doesn't scale weirdly
                .into(gifView); // Set to ImageView

        dialog.show();

        // Auto-dismiss after animation completes
        new Handler().postDelayed(dialog::dismiss, 5000);
    }

    /**
     * Adds four AnimatedBallView views of 120 by 120 px, all placed at left 500 and top 600. Each
     * one starts 300 ms after the previous, at 0, 300, 600 and 900 ms.
     */
    private void addBalls(FrameLayout container) {
        for (int i = 0; i < 4; i++) {
            AnimatedBallView ballView = new AnimatedBallView(container.getContext());

            // Set positions
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(120, 120);
            params.leftMargin = 500; // Start position
            params.topMargin = 600;

            ballView.setLayoutParams(params);
            container.addView(ballView);

            animateBall(ballView, i * 300); // Stagger starts
        }
    }

    private void animateBall(View ball, int delay) {
        // The horizontal end offset is random in the range -300 to 300 px, and every ball falls
        // 800 px over 1500 ms.
        ObjectAnimator moveX = ObjectAnimator.ofFloat(ball, "translationX", 0, (float) (Math.random() * 600 - 300));
        ObjectAnimator moveY = ObjectAnimator.ofFloat(ball, "translationY", 0, 800); // Fall down
        moveX.setDuration(1500);
        moveY.setDuration(1500);
        moveX.setStartDelay(delay);
        moveY.setStartDelay(delay);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(moveX, moveY);
        set.start();
    }

    /**
     * Shows the server's prize text next to the picks in a non-cancellable dialog. Closing it
     * removes the game button and then closes the selection dialog.
     */
    private void showResultDialog(String selectedNumbers, String drawnNumbers, int bonusNumber, Object prize, Button gameButton) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_result);
        dialog.setCancelable(false); // Prevent dismissing by tapping outside

        TextView title = dialog.findViewById(R.id.resultTitle);
        TextView resultText = dialog.findViewById(R.id.resultText);
        Button closeButton = dialog.findViewById(R.id.closeGameButton);
        LottieAnimationView confettiAnimation = dialog.findViewById(R.id.confettiAnimation);

        title.setText("🎉 Game Result 🎉");
        // Html.fromHtml renders the bold labels and shows the prize text in gold.
        resultText.setText(Html.fromHtml(
                "<b>Selected:</b> " + selectedNumbers + "<br>" +
                        "<b>Drawn:</b> " + drawnNumbers + "<br>" +
                        "<b>Bonus:</b> " + bonusNumber + "<br>" +
                        "<b>Prize:</b> <font color='#FFD700'>" + prize + "</font>"
        ));

        // Check if the prize message is "Better Luck Next Time! You matched "
        if (prize.toString().equalsIgnoreCase("Better Luck Next Time! You matched ")) {
            // The sad animation is chosen only when the whole reply equals this text, ignoring
            // case. Any other reply, including the failure text from checkPrizeFromServer, plays
            // the normal confetti.
            confettiAnimation.setAnimation(R.raw.sad_confetti);
        } else {
            confettiAnimation.setAnimation(R.raw.confetti);
        }

        confettiAnimation.setVisibility(View.VISIBLE);
        confettiAnimation.playAnimation();

        closeButton.setOnClickListener(v -> {
            dialog.dismiss();
            // Taking the button out of the layout keeps the played game out of the next exit save.
            removeGame(gameButton);

            // Only dismiss selection dialog after removing game
            if(numberSelectionDialog != null && numberSelectionDialog.isShowing()) {
                numberSelectionDialog.dismiss();
            }
        });

        dialog.show();
    }


    // Shows the result of a saved game and deletes its saved entry on close
    private void showSavedGameResultDialog(int savedId, String selectedNumbers, String drawnNumbers,
                                           int bonusNumber, Object prize, Button gameButton) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_result);
        dialog.setCancelable(false); // Prevent dismissing by tapping outside

        TextView title = dialog.findViewById(R.id.resultTitle);
        TextView resultText = dialog.findViewById(R.id.resultText);
        Button closeButton = dialog.findViewById(R.id.closeGameButton);
        LottieAnimationView confettiAnimation = dialog.findViewById(R.id.confettiAnimation);

        title.setText("🎉 Game Result 🎉");
        resultText.setText(Html.fromHtml(
                "<b>Selected:</b> " + selectedNumbers + "<br>" +
                        "<b>Drawn:</b> " + drawnNumbers + "<br>" +
                        "<b>Bonus:</b> " + bonusNumber + "<br>" +
                        "<b>Prize:</b> <font color='#FFD700'>" + prize + "</font>"
        ));

        // Check if the prize message is "Better Luck Next Time! You matched "
        if (prize.toString().equalsIgnoreCase("Better Luck Next Time! You matched ")) {
            confettiAnimation.setAnimation(R.raw.sad_confetti);
        } else {
            confettiAnimation.setAnimation(R.raw.confetti);
        }

        confettiAnimation.setVisibility(View.VISIBLE);
        confettiAnimation.playAnimation();

        closeButton.setOnClickListener(v -> {
            // The game's button and the saved-game dialog are removed before the delete request is
            // sent.
            dialog.dismiss();

            // Remove the game from the layout
            if (gameButton != null) {
                removeGame(gameButton);
            }

            // Only dismiss selection dialog after removing game
            if(numberSelectionDialog != null && numberSelectionDialog.isShowing()) {
                numberSelectionDialog.dismiss();
            }

            // Delete the corresponding database entry
            if (savedId != -1) {
                // A delete is sent only for a known id. The bought-game path never reaches here,
                // because it uses showResultDialog.
                deleteLotterySave(savedId);
            } else {
                Toast.makeText(this, "Game index not found!", Toast.LENGTH_SHORT).show();
            }
        });

        dialog.show();
    }


    /**
     * POSTs the saved entry id for deletion. A status equal to 'success' in any letter case toasts
     * the removal, any other status toasts the server's message, and a missing message key ends in
     * the JSON error toast.
     */
    private void deleteLotterySave(final int savedId) {
        String url = "https://lottery-api.example/api/delete_lottery_save.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        String status = jsonResponse.getString("status");

                        if (status.equalsIgnoreCase("success")) {
                            // Successfully deleted
                            Toast.makeText(LotteryAct.this, "Game entry removed!", Toast.LENGTH_SHORT).show();
                        } else {
                            // Server returned an error message
                            String message = jsonResponse.getString("message");
                            Toast.makeText(LotteryAct.this, "Failed: " + message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(LotteryAct.this, "JSON Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    error.printStackTrace();
                    Toast.makeText(LotteryAct.this, "Server Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", String.valueOf(savedId));
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }



    /**
     * Function to insert lottery save into the database; a game saved before (savedId, else -1)
     * then leaves its old entry
     */
    private void insertLotterySave(String mobileNumber, List<Integer> numbers, String dateTime,Button gameButton, int savedId) {
        // The reply body is only logged. Any response that Volley treats as a success deletes the
        // old entry when savedId is not -1 and then shows the saved dialog.
        String url = "https://lottery-api.example/api/insert_lottery.php";

        // Convert list to comma-separated string
        String selectedNumbers = numbers.toString().replaceAll("[\\[\\] ]", "");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    Log.d("LotteryAct", "Server Response: " + response);
                    // The delete comes after the insert has succeeded, so a failed insert leaves
                    // the old entry in place.
                    if (savedId != -1) {
                        deleteLotterySave(savedId);
                    }
                    showSaveGameDialog(selectedNumbers,gameButton);
                },
                error -> {
                    String errorMessage = "Failed to save game.";
                    if (error.networkResponse != null) {
                        // The error body bytes are decoded with the platform charset and appended
                        // to the toast.
                        errorMessage += " Server response: " + new String(error.networkResponse.data);
                    }
                    Log.e("LotteryAct", "Volley Error: " + errorMessage);
                    Toast.makeText(LotteryAct.this, errorMessage, Toast.LENGTH_LONG).show();
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mobile_number", mobileNumber);
                params.put("selected_numbers", selectedNumbers);
                params.put("save_date", dateTime);
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Function to show dialog after saving a game
     */
    private void showSaveGameDialog(String selectedNumbers, Button gameButton) {
        // The message shows the same comma form that was sent to the server.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Game Saved");
        builder.setMessage("Your selected numbers: " + selectedNumbers + "\n\nYour game has been saved successfully!");
        builder.setCancelable(false); // OK takes the saved game off the screen, so it is not played too

        builder.setPositiveButton("OK", (dialogInterface, which) -> {
            removeGame(gameButton); // Only remove this game
            if (numberSelectionDialog != null && numberSelectionDialog.isShowing()) {
                numberSelectionDialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Helper function to get distinct random numbers from the range 1-max
     */
    private List<Integer> getRandomNumbers(int count, int max) {
        // Draws from 1 to max and skips repeats until count distinct numbers are held, in draw
        // order. count must not exceed max, or the loop never ends, and a count of 0 returns an
        // empty list.
        List<Integer> numbers = new ArrayList<>();
        Random random = new Random();

        while (numbers.size() < count) {
            int num = random.nextInt(max) + 1;
            if (!numbers.contains(num)) {
                numbers.add(num);
            }
        }

        return numbers;
    }

    /**
     * Function to send selected and drawn numbers to the server for prize checking
     */
    private void checkPrizeFromServer(String selectedNumbers, String drawnNumbers, int bonusNumber, Consumer<String> callback) {
        // The mobile number comes from the starting intent and is sent with the picks, the drawn
        // numbers and the bonus. A successful reply body becomes the prize text, while a failed
        // request passes a fixed retry message instead, so the callback runs once either way.
        String mobNum = getIntent().getStringExtra("mobile_number");
        String url = "https://lottery-api.example/api/check_prize.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    Log.d("LotteryAct", "Prize Response: " + response);
                    callback.accept(response);  // Send prize response via callback
                },
                error -> {
                    Log.e("LotteryAct", "Volley Error: " + error.getMessage());
                    callback.accept("There was an issue checking the prize. Please try again.");
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("selected_numbers", selectedNumbers);
                params.put("drawn_numbers", drawnNumbers);
                params.put("bonus_number", String.valueOf(bonusNumber));
                params.put("mobile_number", mobNum);
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }


    //fetch wallet balance
    private void fetchWalletBalance(String mobile) {
        // Sends mobile_number. A true success flag writes the balance with two decimals, so 12.5
        // shows as 'Wallet Balance: K12.50', which the purchase check parses back. Any other
        // outcome writes a message into the same view, and the purchase check reads it as 0 when
        // no number can be parsed from it.
        RequestQueue queue = Volley.newRequestQueue(this);

        // Send a POST request to fetch wallet balance
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Parse JSON response
                            JSONObject jsonObject = new JSONObject(response);
                            // getBoolean throws when success is missing, and that case ends in the
                            // 'Invalid response' branch.
                            boolean success = jsonObject.getBoolean("success");

                            if (success) {
                                // Get wallet balance
                                double walletBalance = jsonObject.getDouble("wallet_balance");
                                tvWalletBalance.setText("Wallet Balance: K" + String.format("%.2f", walletBalance));
                            } else {
                                // Show error message
                                tvWalletBalance.setText(jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            tvWalletBalance.setText("Invalid response");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Handle error
                        tvWalletBalance.setText("Failed to fetch wallet balance");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mobile_number", mobile); // Pass mobile_number in POST request
                return params;
            }
        };

        // Add the request to the queue
        queue.add(stringRequest);
    }

    /**
     * Returns true when every element is -1, and also for an empty list. For example, [-1, -1]
     * gives true and [-1, 4] gives false.
     */
    private boolean isAllNegativeOne(List<Integer> numbers) {
        for (Integer num : numbers) {
            if (num != -1) {
                return false;
            }
        }
        return true;
    }

    // Returns the numbers stored in the button's tag, or an empty list
    private List<Integer> getSelectedNumbersForButton(Button button) {
        // The tag holds the live selection list for a bought game that was opened. An Integer id
        // or a missing tag yields a new empty list.
        Object selectedNumbers = button.getTag();
        if (selectedNumbers instanceof List) {
            return (List<Integer>) selectedNumbers;
        }
        return new ArrayList<>();
    }


    /**
     * Only takes the view out of the layout; gamesData and gameButtons keep their entries.
     */
    private void removeGame(Button gameButton) {
        gameButtonsLayout.removeView(gameButton);
    }

    // Removes the buttons of games loaded from the server, which keeps them
    private void removeSavedGameButtons() {
        // Walks backwards so that removing a child does not shift the indexes still to be visited.
        for (int i = gameButtonsLayout.getChildCount() - 1; i >= 0; i--) {
            // An Integer tag marks a button made by fetchSaveGames.
            if (gameButtonsLayout.getChildAt(i).getTag() instanceof Integer) {
                gameButtonsLayout.removeViewAt(i);
            }
        }
    }

    /**
     * Sends one save request for each bought game on screen. An opened game sends its current
     * picks, possibly fewer than five, such as '3,17', and a game never opened sends five -1
     * values. The requests are fire-and-forget, and the buttons stay in the layout.
     */
    private void checkAndSaveGameState(String mobNum, String firstName) {
        Log.d("LotteryAct", "Checking game state before saving...");

        int totalButtons = gameButtonsLayout.getChildCount();
        int count = 0;
        for (int i = 0; i < totalButtons; i++) {
            View view = gameButtonsLayout.getChildAt(i);

            // Buttons with an Integer tag are skipped, and every other child that is a Button
            // counts as a bought game.
            if (view instanceof Button && !(view.getTag() instanceof Integer)) { // saved games are kept already
                Button gameButton = (Button) view;
                count++;

                // Retrieve selected numbers from the button's data storage
                List<Integer> selectedNumbers = getSelectedNumbersForButton(gameButton);

                // If no numbers are selected, set to [-1, -1, -1, -1, -1]
                if (selectedNumbers == null || selectedNumbers.isEmpty()) {
                    // fetchSaveGames treats exactly this string, once joined, as an unplayed game
                    // and opens it with nothing preselected.
                    selectedNumbers = Arrays.asList(-1, -1, -1, -1, -1);
                }

                // Call to save data to server
                insertLotterySaveOnExit(mobNum, selectedNumbers, getCurrentDateTimePortMoresby(), gameButton);
            }
        }

        isGameSaved = true; // Mark that the game is saved

        Log.d("LotteryAct", "Total buttons processed in gameButtonsLayout: " + count);
    }


    /**
     * Posts to the same insert endpoint as insertLotterySave but only logs the outcome. It shows
     * no dialog, removes no button and deletes no older entry.
     */
    private void insertLotterySaveOnExit(String mobileNumber, List<Integer> numbers, String dateTime, Button gameButton) {
        Log.d("LotteryAct", "Sending request to save game...");

        String url = "https://lottery-api.example/api/insert_lottery.php";
        String selectedNumbers = numbers.toString().replaceAll("[\\[\\] ]", "");

        Log.d("LotteryAct", "Request Data -> Mobile: " + mobileNumber + ", Numbers: " + selectedNumbers + ", Date: " + dateTime);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    // Handle successful response
                    Log.d("LotteryAct", "Server Response: " + response);
                },
                error -> {
                    // Handle error in the request
                    Log.e("LotteryAct", "Volley Error: " + error.toString());
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mobile_number", mobileNumber);
                params.put("selected_numbers", selectedNumbers);
                params.put("save_date", dateTime);
                return params;
            }
        };

        // Send the request using Volley
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Formats the current time as year-month-day with 24-hour time in the Pacific/Port_Moresby
     * zone, the same format that both save paths send as save_date.
     */
    private String getCurrentDateTimePortMoresby() {
        // Using PNG timezone (Papua New Guinea)
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("Pacific/Port_Moresby"));
        return sdf.format(new Date());
    }


    // 🚀 Go to Dashboard
    public void goToDashboard(View view) {
        // Follows the same path as the home button, but reads the user details again from the
        // starting intent.
        saveGameBeforeExit();

        String firstName = getIntent().getStringExtra("first_name");
        String mobileNumber = getIntent().getStringExtra("mobile_number");

        Intent intent = new Intent(LotteryAct.this, DashboardActivity.class);
        intent.putExtra("first_name", firstName);
        intent.putExtra("mobile_number", mobileNumber);
        startActivity(intent);
        finish();
    }

    // 🚀 Go to Profile
    public void goToProfile(View view) {
        // Saves bought games first, then opens the profile with the intent's user details.
        saveGameBeforeExit();

        String firstName = getIntent().getStringExtra("first_name");
        String mobileNumber = getIntent().getStringExtra("mobile_number");

        Intent intent = new Intent(LotteryAct.this, ProfileActivity.class);
        intent.putExtra("first_name", firstName);
        intent.putExtra("mobile_number", mobileNumber);
        startActivity(intent);
        finish();
    }

    // 🚀 Go to Customer Support
    public void goToSupport(View view) {
        // Saves bought games first, then opens support with the intent's user details.
        saveGameBeforeExit();

        String firstName = getIntent().getStringExtra("first_name");
        String mobileNumber = getIntent().getStringExtra("mobile_number");

        Intent intent = new Intent(LotteryAct.this, InAppSupport.class);
        intent.putExtra("first_name", firstName);
        intent.putExtra("mobile_number", mobileNumber);
        startActivity(intent);
        finish();
    }

    // Navigates to the given activity, passing the user details along
    protected void proceedWithNavigation(Class<?> targetActivity) {
        // Opens targetActivity with the user details, but unlike the goTo methods it does not save
        // games first.
        String firstName = getIntent().getStringExtra("first_name");
        String mobileNumber = getIntent().getStringExtra("mobile_number");

        Intent intent = new Intent(LotteryAct.this, targetActivity);
        intent.putExtra("first_name", firstName);
        intent.putExtra("mobile_number", mobileNumber);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back saves bought games and goes to the dashboard instead of the default back behaviour,
        // and super.onBackPressed is never called.
        saveGameBeforeExit();

        String firstName = getIntent().getStringExtra("first_name");
        String mobileNumber = getIntent().getStringExtra("mobile_number");

        Intent intent = new Intent(LotteryAct.this, DashboardActivity.class);
        intent.putExtra("first_name", firstName);
        intent.putExtra("mobile_number", mobileNumber);
        startActivity(intent);
        finish();
    }

    /**
     * Saves bought games unless the labels on screen match those of the last save. The comparison
     * uses labels only, so picks changed inside the same games leave the string equal and the save
     * is skipped.
     */
    private void saveGameBeforeExit() {
        String firstName = getIntent().getStringExtra("first_name");
        String mobileNumber = getIntent().getStringExtra("mobile_number");
        // Taken first, so the same snapshot is stored as lastSavedGameState after the requests are
        // queued.
        String currentGameState = getCurrentGameState();

        if (isSaving) {
            Log.d("LotteryAct", "Game is currently being saved. Skipping duplicate save.");
            return;
        }

        // An empty layout gives '', which equals the initial lastSavedGameState, so leaving with
        // no games sends nothing.
        if (currentGameState.equals(lastSavedGameState)) {
            Log.d("LotteryAct", "Game state is unchanged. Skipping save.");
            return;
        }

        Log.d("LotteryAct", "Saving game before exit...");
        isSaving = true;

        if (isFirstPress) {
            Toast.makeText(this, "Save game first before exiting...", Toast.LENGTH_SHORT).show();
            isFirstPress = false;
        }

        checkAndSaveGameState(mobileNumber, firstName);
        // Recorded when the requests are queued, not when the server confirms them.
        lastSavedGameState = currentGameState;
        isSaving = false;
    }

    // ✅ Collect Current Game State (the games still on screen)
    private String getCurrentGameState() {
        // Reuses the selectedNumbers field as scratch and casts every child of gameButtonsLayout
        // to Button to read its label.
        selectedNumbers.clear();
        for (int i = 0; i < gameButtonsLayout.getChildCount(); i++) {
            selectedNumbers.add(((Button) gameButtonsLayout.getChildAt(i)).getText().toString());
        }
        if (selectedNumbers == null || selectedNumbers.isEmpty()) {
            return "";
        }
        return TextUtils.join(",", selectedNumbers);  // Example: "Game 1,Game 2"
    }

    private void fetchSaveGames(String mobNum) {
        // Loads the user's saved entries. An error key, or a missing or empty games array, leaves
        // the screen as it is; otherwise the old saved buttons are replaced and the bought ones
        // are kept.
        String url = "https://lottery-api.example/api/fetchSaveGames.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    Log.d("LotteryAct", "Server Response: " + response);
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        if (jsonResponse.has("error")) {
                            Log.d("LotteryAct", "Error: " + jsonResponse.getString("error"));
                            return;
                        }

                        JSONArray jsonArray = jsonResponse.optJSONArray("games");
                        if (jsonArray == null || jsonArray.length() == 0) {
                            Log.d("LotteryAct", "No saved games found.");
                            return;
                        }

                        // Volley already delivers responses on the main thread, so this body runs
                        // straight away there.
                        runOnUiThread(() -> {
                            removeSavedGameButtons(); // Clear previous saved games; bought ones stay
                            gameButtons.clear(); // Reset stored list

                            // Entries are processed in the order the server returns them.
                            int gameCount = jsonArray.length();
                            Log.d("LotteryAct", "Total Games Found: " + gameCount);

                            for (int i = 0; i < gameCount; i++) {
                                try {
                                    JSONObject game = jsonArray.getJSONObject(i);

                                    int id = game.optInt("id", -1);
                                    String savedNumbers = game.optString("selected_numbers", "");
                                    String saveDate = game.optString("save_date", "Unknown Date");

                                    Log.d("LotteryAct", "Processing Game " + (i + 1) + " -> ID: " + id);

                                    // An entry without an id is skipped, but its index still
                                    // counts in the labels: a skip at index 1 gives 'Game 1'
                                    // followed by 'Game 3'.
                                    if (id == -1) {
                                        Log.e("LotteryAct", "Skipping invalid game entry at index " + i);
                                        continue;
                                    }

                                    // Create button for each game
                                    Button gameButton = new Button(this);
                                    gameButton.setText("Game " + (i + 1) + " (" + saveDate + ")");
                                    // The Integer tag lets removeSavedGameButtons,
                                    // checkAndSaveGameState and generateGameButtons tell this
                                    // button apart from bought games.
                                    gameButton.setTag(id); // already saved on the server

                                    // Adjust button size via LayoutParams
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT
                                    );
                                    params.setMargins(16, 8, 16, 8); // Add spacing
                                    gameButton.setLayoutParams(params);

                                    // Only the exact five -1 string from an exit save counts as
                                    // unplayed. Any other text, such as '3,17', opens with those
                                    // numbers preselected.
                                    boolean isUnplayed = "-1,-1,-1,-1,-1".equals(savedNumbers);

                                    // On button click, open editable game dialog
                                    gameButton.setOnClickListener(v -> {
                                        // Clicks never disable a saved-game button, so it can be
                                        // opened again after its dialog is closed without a draw
                                        // or a save.
                                        if (isUnplayed) {
                                            // Show empty selection if they are unplayed
                                            showSavedGameDialog(id, gameButton, "");
                                        } else {
                                            // Show saved numbers if they are valid
                                            showSavedGameDialog(id, gameButton, savedNumbers);
                                        }
                                    });

                                    gameButtonsLayout.addView(gameButton);
                                    gameButtons.add(gameButton); // Store reference

                                    Log.d("LotteryAct", "Button added for Game " + (i + 1));
                                    Log.d("LotteryAct", "Total buttons in layout: " + gameButtonsLayout.getChildCount());

                                } catch (JSONException e) {
                                    Log.e("LotteryAct", "JSON Parsing Error at index " + i + ": " + e.getMessage());
                                }
                            }

                            // Asks the layout to measure and redraw now that the buttons have been
                            // added.
                            gameButtonsLayout.requestLayout();
                            gameButtonsLayout.invalidate();
                            Log.d("LotteryAct", "All game buttons should now be visible.");
                        });

                    } catch (JSONException e) {
                        Log.e("LotteryAct", "JSON Parsing Error: " + e.getMessage());
                    }
                },
                error -> Log.e("LotteryAct", "Volley Error: " + error.toString())) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mobile_number", mobNum);
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
}
