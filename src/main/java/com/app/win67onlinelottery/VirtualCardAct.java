/*
 * Runs the virtual scratch-card screen. It shows the wallet balance, lets the user buy Smalltown
 * (K3) or Island Style (K5) cards, lays them out as tappable images and plays each one in a
 * scratch dialog. Buying goes through the type dialog, the quantity dialog and a server debit to
 * displayScratchCards, after which the quantity and cardType fields track the cards still on
 * screen. Each popup draws six prize values from a weighted list and reveals them once 70% is
 * scratched; a column match is a win and is reported to the server. Home, Profile, Contact and a
 * recorded win leave through navigateWithSave, which first posts unplayed cards; Save Game reloads
 * such saved cards.
 */
package com.app.win67onlinelottery;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VirtualCardAct extends AppCompatActivity {
    // constants
    private static final String API_URL =
            "https://scratch-api.example/app/fetch_config.php";
    /**
     * Index of the next banner frame; the rotating runnable in onCreate advances it modulo
     * images.length, so with two images it goes 0, 1, 0, 1.
     */
    private int currentImageIndex = 0;
    /**
     * True while a win report from sendWinToServer is in flight, so further calls return at once;
     * the response callback clears it in finally and the error callback clears it too.
     */
    private boolean isRequestInProgress = false;
    /**
     * When true, navigateWithSave does not post the on-screen cards; Save Game and the saved-card
     * exit confirmations set it, while the Scratch button and displayScratchCards clear it.
     */
    private boolean isCardSaved = false; // Tracks if the card has already been saved
    private boolean isDialogShowing = false;
    /**
     * Set when a purchased popup opens or a saved card is scratched past 70%; displayScratchCards
     * clears it for each new batch.
     */
    private boolean isCardPlayed = false;
    /**
     * Count of cards in the current batch still on screen; displayScratchCards sets it and lowers
     * it by one per tap, and navigateWithSave saves the batch only while it is above zero.
     */
    private int quantity; // Tracks the quantity to be saved
    /**
     * Card type of the batch on screen, "Smalltown" or "Island Style"; it stays null until the
     * first batch is shown, which keeps navigateWithSave from saving.
     */
    private String cardType; // Tracks the card type to be saved
    /**
     * Prize configs per card type, filled lazily by getConfigForCard so each type's default table
     * is built once per activity instance.
     */
    private Map<String, ScratchCardConfig> cardConfigs = new HashMap<>();

    private TextView tvScrollingText, tvWalletBalance, tvWelcome;
    private ImageView ivScratchCard, infoImage;
    private Button btnScratch, btnLogout;
    private Button saveGame;
    private Button btnHome, btnProfile, btnContact;
    /**
     * Frames for the banner rotation started in onCreate, shown in array order.
     */
    private int images[] = {
            R.drawable.smalltown1, R.drawable.islandstyle1};
    /**
     * Balance endpoint used by fetchWalletBalance; each call posts mobile_number to it.
     */
    String apiURL = "https://scratch-api.example/app/fetchWalletBalance.php";
    Button btnTopUp;
    Button btnCashOut;
    TextView responsible_gaming;
    /**
     * Drives the banner rotation on the main thread; onDestroy clears its queue so the runnable
     * stops reposting itself.
     */
    private android.os.Handler handler; // changes the card images

    /**
     * Builds the screen from the launching intent's first_name, mobile_number and wallet_balance
     * extras and wires every button. Navigation buttons pass first_name and mobile_number on, so
     * the next screen keeps the same session data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Remove title bar (must be before content view)
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Enable fullscreen (optional - removes status bar too)
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        // The no-title feature and fullscreen flags are set before this call, since window
        // features cannot be requested once content has been added.
        setContentView(R.layout.activity_virtual_card);

        // Handle window insets
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main),
                (v, insets) -> {
                    // Pads the root view by the system bar insets so content is not drawn under
                    // the bars; returning the insets unchanged lets child views still receive
                    // them.
                    Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                    return insets;
                });


        // Initialize views

        tvScrollingText = findViewById(R.id.tvScrollingText);
        tvWalletBalance = findViewById(R.id.tvWalletBalance);
        tvWelcome = findViewById(R.id.tvWelcome);

        ivScratchCard = findViewById(R.id.ivScratchCard);
        btnScratch = findViewById(R.id.btnScratch);
        saveGame = findViewById(R.id.saveGame); // Initialize the Save Game button

        btnHome = findViewById(R.id.btnHome);
        btnProfile = findViewById(R.id.btnProfile);
        btnContact = findViewById(R.id.btnContact);
        btnLogout = findViewById(R.id.btnLogout);
        infoImage = findViewById(R.id.infoImage);
        btnTopUp = findViewById(R.id.btnTopUp);
        btnCashOut = findViewById(R.id.btnCashOut);
        responsible_gaming = findViewById(R.id.responsible_gambling);
        // Marquee text in a TextView scrolls only while the view is selected, so both scrolling
        // labels are selected here.
        responsible_gaming.setSelected(true);
        tvScrollingText.setSelected(true);
        // The no-argument constructor binds the handler to the current thread's looper, the main
        // thread here, so the runnable may touch views.
        handler = new android.os.Handler();
        Intent intent = getIntent();
        String firstName = intent.getStringExtra("first_name");
        String mobNum = intent.getStringExtra("mobile_number");
        // Falls back to 0.0 when the extra is missing; the label shows this value only until the
        // server reply arrives.
        double walletBalance = intent.getDoubleExtra("wallet_balance", 0.0);
        // Asynchronous: Volley delivers the reply on the main thread, so it can only land after
        // onCreate returns and then replaces the intent value written to the label below.
        fetchWalletBalance(mobNum);
        // Create a Runnable to change the image
        Runnable imageChanger = new Runnable() {
            // Shows the current frame, advances the index and reposts itself 3000 ms later; the
            // first run comes from handler.post on the next loop pass and the chain ends only when
            // onDestroy removes it.
            @Override
            public void run() {
                // Update the ImageView with the current image
                ivScratchCard.setImageResource(images[currentImageIndex]);

                // Increment the index, loop back to 0 if at the end
                currentImageIndex = (currentImageIndex + 1) % images.length;

                // Post the same runnable to change the image again after 3 seconds
                handler.postDelayed(this, 3000); // 3000 milliseconds = 3 seconds
            }
        };

        // Start the image changer
        handler.post(imageChanger);

        if (firstName != null) {
            tvWelcome.setText("Welcome, " + firstName);
        }
        // Same format as fetchWalletBalance uses, and showCardQuantityDialog reads the amount back
        // from this text; e.g. 12.5 becomes "Wallet Balance: K12.50".
        tvWalletBalance.setText("Wallet Balance: K" + String.format("%.2f", walletBalance));

        // Top Up and Cash Out start their screens and finish this one directly, without the save
        // step that navigateWithSave performs for unplayed cards.
        btnTopUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VirtualCardAct.this, TopUpWallet.class);
                intent.putExtra("first_name", firstName);
                intent.putExtra("mobile_number", mobNum);
                startActivity(intent);
                finish();
            }
        });
        btnCashOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VirtualCardAct.this, CashOut.class);
                intent.putExtra("first_name", firstName);
                intent.putExtra("mobile_number", mobNum);
                startActivity(intent);
                finish();
            }
        });
        infoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGameRules(); // Fetches the rules from the API
            }
        });

        btnScratch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before the purchase flow starts; displayScratchCards clears it again
                // once the bought batch is laid out.
                isCardSaved = false;
                // Let the user pick a card type and quantity
                showCardTypeDialog();
            }
        });


        // Handle Save Game button click
        saveGame.setOnClickListener(new View.OnClickListener() {
            // Setting isCardSaved before loading means the cards this loads are not posted again
            // by navigateWithSave when the user leaves.
            @Override
            public void onClick(View v) {
                // Mark the card as saved
                isCardSaved = true;

                // Load the saved cards from the server
                fetchCardDataFromServer(mobNum);
            }
        });


        // Home, Profile and Contact all go through navigateWithSave, so any unplayed cards are
        // posted to the server before the next screen starts.
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VirtualCardAct.this, DashboardActivity.class);
                intent.putExtra("first_name", firstName);
                intent.putExtra("mobile_number", mobNum);
                navigateWithSave(intent);
            }
        });

        btnProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VirtualCardAct.this, ProfileActivity.class);
                intent.putExtra("first_name", firstName);
                intent.putExtra("mobile_number", mobNum);
                navigateWithSave(intent);
            }
        });

        btnContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VirtualCardAct.this, InAppSupport.class);
                intent.putExtra("first_name", firstName);
                intent.putExtra("mobile_number", mobNum);
                navigateWithSave(intent);
            }
        });

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout asks for confirmation in a non-cancelable custom dialog; only its Yes
                // button returns to LoginActivity, and that path does not save unplayed cards.
                AlertDialog.Builder builder = new AlertDialog.Builder(VirtualCardAct.this);
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.dialog_custom, null);
                builder.setView(dialogView);

                Button btnYes = dialogView.findViewById(R.id.btn_yes);
                Button btnNo = dialogView.findViewById(R.id.btn_no);

                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(VirtualCardAct.this, LoginActivity.class));
                        finish(); // Finish this activity to remove it from back stack
                    }
                });

                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }
// Call this method when you need to show game rules
private void showGameRules() {
    // Shows the server rules when the fetch succeeds, otherwise the built-in text passed to
    // showRulesDialog in onError.
    fetchGameRulesFromApi(new GameRulesCallback() {
        @Override
        public void onRulesLoaded(String rules) {
            showRulesDialog("Game Rules", rules);
        }

        // The fallback text here is identical to the string getDefaultGameRules returns.
        @Override
        public void onError() {
            // Fallback to default rules if API fails
            showRulesDialog("Game Rules",
                    "Virtual Scratch Card Rules:\n\n" +
                    "1. Choose your scratch card type:\n" +
                    "   - Smalltown: K3.00 per card\n" +
                    "   - Island Style: K5.00 per card\n\n" +
                    "2. Scratch to reveal symbols\n" +
                    "3. Match amounts in a column to win\n" +
                    "4. K0 means no win\n" +
                    "5. Winnings credited automatically");
        }
    });
}

    // Callback interface
    interface GameRulesCallback {
        /**
         * onError covers a network failure, unparseable JSON and a reply with success set to
         * false.
         */
        void onRulesLoaded(String rules);
        void onError();
    }

// Fetch rules from API
private void fetchGameRulesFromApi(final GameRulesCallback callback) {
    String url = "https://scratch-api.example/app/game_rules.php";

    // On success true, the title and rules are read from data, cleaned by formatGameRules and
    // shown right here; success false, bad JSON or a network error each go to callback.onError
    // instead.
    StringRequest request = new StringRequest(Request.Method.GET, url,
            response -> {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getBoolean("success")) {
                        JSONObject rulesData = json.getJSONObject("data");
                        String title = rulesData.getString("title");
                        String rules = rulesData.getString("rules");
                        
                        // Process the rules text if needed
                        String formattedRules = formatGameRules(rules);
                        showRulesDialog(title, formattedRules);
                    } else {
                        String errorMsg = json.getString("message");
                        Log.e("GameRules", "API Error: " + errorMsg);
                        callback.onError();
                    }
                } catch (Exception e) {
                    Log.e("GameRules", "Parsing Error", e);
                    callback.onError();
                }
            },
            error -> {
                Log.e("GameRules", "Network Error", error);
                callback.onError();
            });

    // The first attempt waits 15000 ms, followed by Volley's default retry count and backoff
    // multiplier.
    request.setRetryPolicy(new DefaultRetryPolicy(
            15000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    // A fresh request queue is created for this single request; results come back on the main
    // thread.
    Volley.newRequestQueue(this).add(request);
}

    /**
     * Returns the same rules text used by the onError fallback in showGameRules.
     */
    private String getDefaultGameRules() {
        return "Virtual Scratch Card Rules:\n\n" +
                "1. Choose your scratch card type:\n" +
                "   - Smalltown: K3.00 per card\n" +
                "   - Island Style: K5.00 per card\n\n" +
                "2. Scratch to reveal symbols\n" +
                "3. Match amounts in a column to win\n" +
                "4. K0 means no win\n" +
                "5. Winnings credited automatically";
    }

    /**
     * Turns server text into plain dialog text: literal backslash-n pairs and <br> become
     * newlines, bold tags are dropped and the ends are trimmed. Example: "1. Pick<br><b>2.
     * Scratch</b>" becomes "1. Pick" and "2. Scratch" on two lines. Other tags pass through
     * unchanged.
     */
    private String formatGameRules(String rawRules) {
        // Convert any HTML or special formatting to plain text
        return rawRules
                .replace("\\n", "\n")
                .replace("<br>", "\n")
                .replace("<b>", "")
                .replace("</b>", "")
                .trim();
    }

    /**
     * The OK button has a null listener, so it simply dismisses; the dialog is also cancelable by
     * Back or by tapping outside.
     */
    private void showRulesDialog(String title, String message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .setCancelable(true)
                .show();
    }



    /**
     * POSTs mobile_number and writes the result into tvWalletBalance: a formatted amount on
     * success, the server message when success is false, "Invalid response" for bad JSON, or a
     * failure text on a network error. showCardQuantityDialog parses this label, so any of these
     * texts without digits is read there as a balance of 0.
     */
    private void fetchWalletBalance(String mobileNumber) {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Parse the JSON response
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");

                            if (success) {
                                // Extract the wallet balance and update the TextView
                                double walletBalance = jsonObject.getDouble("wallet_balance");
                                tvWalletBalance.setText("Wallet Balance: K" + String.format("%.2f", walletBalance));
                            } else {
                                // If success is false, show the error message from the response
                                String message = jsonObject.getString("message");
                                tvWalletBalance.setText(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace(); // Handle JSON parsing error
                            tvWalletBalance.setText("Invalid response");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        tvWalletBalance.setText("Failed to fetch wallet balance");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The mobile number is the one passed in by the caller; Volley calls getParams
                // when it encodes the form body.
                params.put("mobile_number", mobileNumber); // Pass dynamic mobile_number
                return params;
            }
        };

        requestQueue.add(stringRequest);
    }

    /**
     * Maps the chosen list index to a price and type name and passes both to
     * showCardQuantityDialog.
     */
    private void showCardTypeDialog() {
        // Create an AlertDialog to ask the user to choose a card type
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Card Type");

        // Set up the card options
        String[] cardTypes = {"Smalltown - K3.00", "Island Style - K5.00"};
        // Only indexes 0 and 1 exist in the list, so the zero price and empty type initialised
        // below are always overwritten by the switch. The names must read exactly "Smalltown" and
        // "Island Style", because image, title and prize lookups compare against those strings.
        builder.setItems(cardTypes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                double price = 0.0;
                String cardType = "";

                // Determine the selected card type and price
                switch (which) {
                    case 0: // Smalltown
                        price = 3.00;
                        cardType = "Smalltown";
                        break;
                    case 1: // Island Style
                        price = 5.00;
                        cardType = "Island Style";
                        break;
                }

                // Show another dialog asking for the card count
                showCardQuantityDialog(price, cardType);

            }
        });

        // Show the dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * POSTs mobile_number and expects a status field plus a games array of rows with id, quantity,
     * card_type and save_date. Each row is handed to displaySavedScratchCards, which clears the
     * container first, so every row replaces the cards shown for the previous one. An empty array
     * leaves the current cards on screen.
     */
    private void fetchCardDataFromServer(String mobNum) {
        String url = "https://scratch-api.example/app/fetchCardData.php";

        // Include the mobile_number as a POST parameter
        Map<String, String> params = new HashMap<>();
        params.put("mobile_number", mobNum);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Parse the JSON response
                            JSONObject jsonResponse = new JSONObject(response);

                            // Check if status is success

                            String status = jsonResponse.getString("status");
                            // Any status other than "success" gets a generic toast; the server's
                            // message field is not read on this path.
                            if (status.equals("success")) {

                                // Get the games array from the response
                                JSONArray cardDataArray = jsonResponse.getJSONArray("games");

                                // Loop through each card data item
                                for (int i = 0; i < cardDataArray.length(); i++) {
                                    JSONObject cardData = cardDataArray.getJSONObject(i);

                                    // Extract the data fields
                                    int id = cardData.getInt("id");  // Get the card ID
                                    // getInt and getString throw JSONException when a field is
                                    // missing; the catch below then ends the loop, leaving
                                    // whatever the last processed row displayed.
                                    int quantity = cardData.getInt("quantity");
                                    String cardType = cardData.getString("card_type");
                                    String saveDate = cardData.getString("save_date");

                                    // Call method to display the data in the grid
                                    displaySavedScratchCards(id, quantity, cardType); // Pass 'id' to the method

                                    // Optionally log each piece of data
                                    Log.d("Card Data", "ID: " + id + ", Quantity: " + quantity + ", Card Type: " + cardType + ", Save Date: " + saveDate);
                                }
                            } else {
                                Toast.makeText(VirtualCardAct.this, "Failed to fetch card data.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(VirtualCardAct.this, "Error parsing response.", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        Toast.makeText(VirtualCardAct.this, "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Returns the map built once at the top of the method and captured by this
                // anonymous class.
                return params;  // Pass the POST parameters here
            }
        };

        // Add the request to the request queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Text-entry version of the quantity step: it shows the chosen type and price, and on submit
     * toasts price × count, e.g. 4 Smalltown cards give K12.00, then lays the cards out at once.
     * Unlike showCardQuantityDialog it makes no server call; an empty field keeps the dialog open
     * with a hint toast.
     */
    private void showCardCountDialog(double price, String cardType) {
        // Inflate the custom dialog layout
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_card_count, null);

        // Find views in the dialog layout
        TextView tvCardType = dialogView.findViewById(R.id.tvCardType);
        EditText etCardQuantity = dialogView.findViewById(R.id.etCardQuantity);
        Button btnSubmit = dialogView.findViewById(R.id.btnSubmit);

        // Set card type information
        tvCardType.setText("You selected " + cardType + " (K" + price + ")");

        // Create the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);

        AlertDialog dialog = builder.create();

        // Handle the Submit button click
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get the entered card count
                String cardCountStr = etCardQuantity.getText().toString();

                // Only emptiness is checked before the text is parsed as an int.
                if (!cardCountStr.isEmpty()) {
                    int quantity = Integer.parseInt(cardCountStr);
                    double totalPrice = price * quantity;

                    // Show the total price and display the cards
                    showToast("Total Price: K" + String.format("%.2f", totalPrice));
                    displayScratchCards(quantity, cardType);
                    dialog.dismiss(); // Close the dialog after submission
                } else {
                    showToast("Please enter a valid quantity");
                }
            }
        });

        // Show the dialog
        dialog.show();
    }

    // Helper function to show toast messages
    private void showToast(String message) {
        // Short toast on this activity's context.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Second purchase step: the user picks 1 to 5 cards, the cost is checked against the balance
     * read from the label, and insertGameCredits debits the server and only then displays the
     * cards. Example: 3 Island Style cards cost 3 × 5.0 = 15.0; with "Wallet Balance: K12.50" on
     * screen, 15.0 > 12.5 and the purchase is refused.
     */
    private void showCardQuantityDialog(double price, String cardType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_card_quantity, null);
        builder.setView(dialogView);

        // Find views from dialog layout
        Spinner spinnerQuantity = dialogView.findViewById(R.id.spinnerQuantity);
        Button btnConfirm = dialogView.findViewById(R.id.btnConfirm);
        Button btnCancel = dialogView.findViewById(R.id.btnCancel);
        TextView tvBalanceInfo = dialogView.findViewById(R.id.tvBalanceInfo);

        // Setup quantity options (1-5)
        Integer[] quantities = {1, 2, 3, 4, 5};
        // The quantities are boxed Integers because ArrayAdapter holds objects; the confirm
        // handler casts the selected item back to int.
        ArrayAdapter<Integer> adapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_spinner_dropdown_item,
                quantities
        );
        spinnerQuantity.setAdapter(adapter);

        // Read the current wallet balance from the displayed text
        double parsedBalance;
        try {
            // Keeps only digits and dots, so "Wallet Balance: K12.50" becomes "12.50"; an error
            // text leaves an empty string, which parseDouble rejects, giving 0.0.
            parsedBalance = Double.parseDouble(tvWalletBalance.getText().toString().replaceAll("[^0-9.]", ""));
        } catch (NumberFormatException e) {
            // The balance text holds an error message instead of an amount
            parsedBalance = 0.0;
        }
        // Copied into an effectively final local so the confirm lambda can capture it; the balance
        // is fixed at the moment the dialog opens.
        double walletBalance = parsedBalance;
        tvBalanceInfo.setText(String.format("Wallet Balance: $%.2f", walletBalance));

        AlertDialog dialog = builder.create();

        btnConfirm.setOnClickListener(v -> {
            // A spinner with items starts on the first one, so a quantity is selected even if the
            // user never touches it.
            int selectedQuantity = (int) spinnerQuantity.getSelectedItem();
            double totalCost = selectedQuantity * price;

            // This check uses only the displayed balance; the debit request below has its own
            // status reply that decides whether cards appear.
            if (totalCost > walletBalance) {
                Toast.makeText(this,
                        "Insufficient balance! Please top up your wallet.",
                        Toast.LENGTH_LONG).show();
            } else {
                // Deduct the amount, then display the scratch cards
                String mobNum = getIntent().getStringExtra("mobile_number");
                // The cost travels as Double text, e.g. "15.0". The cards are laid out only inside
                // this callback, which insertGameCredits runs when the server answers with status
                // success; any other reply shows no cards.
                insertGameCredits(mobNum, String.valueOf(totalCost), () -> {
                    displayScratchCards(selectedQuantity, cardType);

                    Toast.makeText(this,
                            "Purchase successful! K" + totalCost + " deducted from your wallet.",
                            Toast.LENGTH_SHORT).show();
                });
            }
            // The dialog closes right after the click in both branches, before the server has
            // replied.
            dialog.dismiss();
        });

        btnCancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    private double getWalletBalance() {

        String mobNum = getIntent().getStringExtra("mobile_number");
        fetchWalletBalance(mobNum);

        return 0.0;

    }

    // Debits the purchase amount from the wallet, then runs onDebited
    private void insertGameCredits(String mobileNumber, String debitAmount, Runnable onDebited) {
        // The server message is toasted whatever the status; only "success" runs onDebited and
        // then re-fetches the balance so the label shows the new amount. A JSON or network failure
        // shows an error toast and never runs onDebited, so no cards are displayed.
        String url = "https://scratch-api.example/app/insert_game_credits.php";

        // Create a StringRequest for POST
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        // Parse JSON response
                        JSONObject jsonResponse = new JSONObject(response);
                        String status = jsonResponse.getString("status");
                        String message = jsonResponse.getString("message");

                        // Show a toast based on the response
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

                        // Check if the operation was successful
                        if (status.equals("success")) {
                            // onDebited runs before the balance refresh is even sent, so the cards
                            // appear while the label still shows the old amount until that refresh
                            // returns.
                            onDebited.run();
                            // Refresh the wallet balance
                            fetchWalletBalance(mobileNumber);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Failed to insert credits!", Toast.LENGTH_SHORT).show();
                    }
                }, error -> {
            Toast.makeText(this, "Failed to insert credits!", Toast.LENGTH_SHORT).show();
            error.printStackTrace();
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Create parameters for POST request
                Map<String, String> params = new HashMap<>();
                params.put("mobile_number", mobileNumber);
                // debit_amount is the text built by showCardQuantityDialog, e.g. "15.0".
                params.put("debit_amount", debitAmount);
                return params;
            }
        };

        // Add the request to the RequestQueue
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }


    /**
     * Replaces the container's cards with a new batch of quantity images and records the batch in
     * the quantity and cardType fields, clearing the saved and played flags so leaving the screen
     * will post it. Each tap opens the scratch popup, removes the card and lowers quantity by one,
     * so the field counts the cards that are still unplayed. The images are added through
     * container.post, so they appear on later loop passes, after removeAllViews has already
     * cleared the previous batch.
     */
    private void displayScratchCards(int quantity, String cardType) {
        // Get the container where the cards will be added
        LinearLayout scratchCardContainer = findViewById(R.id.scratchCardContainer);

        if (scratchCardContainer == null) {
            Log.e("ScratchCards", "scratchCardContainer not found.");
            return;
        }

        // Clear previous cards in the container
        scratchCardContainer.removeAllViews();

        // Store the quantity and card type for later save
        this.quantity = quantity;
        this.cardType = cardType;
        isCardSaved = false; // Mark the card as unsaved initially
        isCardPlayed = false;

        // Loop to add multiple scratch cards based on quantity
        for (int i = 0; i < quantity; i++) {
            // Create a new ImageView for the scratch card
            ImageView scratchCard = new ImageView(this);

            // Set the appropriate image based on card type
            if (cardType.equals("Smalltown")) {
                scratchCard.setImageResource(R.drawable.smalltown1); // Smalltown card image
            } else if (cardType.equals("Island Style")) {
                scratchCard.setImageResource(R.drawable.islandstyle1); // Island Style card image
            } else {
                scratchCard.setImageResource(R.drawable.btn_casino); // Default image for unknown card type
            }

            // Set layout parameters for the ImageView
            int width = (int) (150 * getResources().getDisplayMetrics().density); // Convert 150dp to pixels
            int height = (int) (150 * getResources().getDisplayMetrics().density); // Convert 150dp to pixels
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            // Margins are raw pixels, not dp, so the gaps look smaller on denser screens.
            layoutParams.setMargins(20, 10, 20, 10); // Add space around each card
            scratchCard.setLayoutParams(layoutParams);

            // Add click listener to the scratch card
            int finalI = i;
            // The popup is opened before the card is removed because showScratchCardPopup refuses
            // a card whose parent is already null.
            scratchCard.setOnClickListener(v -> {

                // Show the popup for the scratch card action
                showScratchCardPopup(cardType, finalI, scratchCard);

                // Remove the clicked scratch card from the container
                scratchCardContainer.removeView(scratchCard);

                // Decrease the quantity after each scratch card is removed
                this.quantity -= 1;
            });

            // Post the addition of the scratch card to ensure smooth UI updates
            scratchCardContainer.post(() -> {
                // Add the new scratch card to the container
                scratchCardContainer.addView(scratchCard);
            });

        }
    }

    /**
     * Lays out cards loaded from the server for one saved row id, with the same images and sizes
     * as displayScratchCards. It does not reset isCardSaved or isCardPlayed and does not lower
     * quantity on tap; each tap opens showSavedScratchCardPopup, which decrements that row on the
     * server by its id.
     */
    private void displaySavedScratchCards(int id, int quantity, String cardType) {
        // Get the container where the cards will be added
        LinearLayout scratchCardContainer = findViewById(R.id.scratchCardContainer);  // Ensure correct container ID

        if (scratchCardContainer == null) {
            Log.e("ScratchCards", "scratchCardContainer not found. Check your XML layout ID.");
            return;
        }

        // Clear previous cards in the container
        scratchCardContainer.removeAllViews();

        // Store the quantity and card type for later save
        this.quantity = quantity;
        // These fields describe the loaded batch, but isCardSaved stays as Save Game left it,
        // true, so navigateWithSave does not post these cards again.
        this.cardType = cardType;

        // Loop to add multiple scratch cards based on quantity
        for (int i = 0; i < quantity; i++) {
            // Create a new ImageView for the scratch card
            ImageView scratchCard = new ImageView(this);

            // Set the appropriate image based on card type
            if (cardType.equals("Smalltown")) {
                scratchCard.setImageResource(R.drawable.smalltown1); // Smalltown card image
            } else if (cardType.equals("Island Style")) {
                scratchCard.setImageResource(R.drawable.islandstyle1); // Island Style card image
            } else {
                scratchCard.setImageResource(R.drawable.btn_casino); // Default image for unknown card type
            }

            // Set layout parameters for the ImageView
            int width = (int) (150 * getResources().getDisplayMetrics().density); // Convert 150dp to pixels
            int height = (int) (150 * getResources().getDisplayMetrics().density); // Convert 150dp to pixels
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            layoutParams.setMargins(20, 10, 20, 10); // Add space around each card
            scratchCard.setLayoutParams(layoutParams);

            // Add click listener to the scratch card
            int finalI = i;
            scratchCard.setOnClickListener(v -> {
                // Show the popup for the scratch card action
                showSavedScratchCardPopup(id, cardType, finalI, scratchCard);

                // Remove the clicked scratch card from the container
                scratchCardContainer.removeView(scratchCard);
            });

            // Posted like in displayScratchCards, so the images are attached on a later loop pass
            // after removeAllViews has run.
            scratchCardContainer.post(() -> {
                // Add the new scratch card to the container
                scratchCardContainer.addView(scratchCard);
            });
        }
    }

    /**
     * Opens the scratch dialog for a purchased card: a 3×3 grid with "Game 1" to "Game 3" headers
     * in row 0 and six hidden prizes in rows 1 and 2 under the ScratchView. Prizes are drawn at
     * once with generatePrizes, their labels arrive through fetchSymbolMapping, and once 70% is
     * scratched the prizes are shown and any winning total is sent to the server. Both the back
     * key and the close icon ask for confirmation before dismissing.
     */
    private void showScratchCardPopup(String cardType, int index, ImageView scratchCard) {
        // The click handler calls this before detaching the card, so a null parent means the view
        // is no longer on screen and nothing opens.
        if (scratchCard == null || scratchCard.getParent() == null) {
            Log.e("ScratchCard", "Invalid scratch card reference");
            return;
        }

        // Track card play
        isCardPlayed = true;
        // Captured while the card is still attached; the click handler detaches it right after
        // this method returns, so the later removeView calls in the confirmations usually find
        // nothing left to remove.
        ViewGroup parentView = (ViewGroup) scratchCard.getParent();

        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_scratch_card);
        // Consumes the back key by returning true and asks for confirmation first; Yes dismisses
        // the popup and refreshes the balance. Every other key returns false and gets the default
        // handling.
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                new AlertDialog.Builder(this)
                        .setTitle("Confirm Exit")
                        .setMessage("Attention: Always play the card first before proceeding to avoid forfeit. Proceed?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", (dialogInterface1, which) -> {
                            dialog.dismiss();
                            if (parentView != null && scratchCard != null) {
                                try {
                                    parentView.removeView(scratchCard);
                                } catch (Exception e) {
                                    Log.e("ScratchCard", "Error removing view: " + e.getMessage());
                                }
                            }

                            String mobNum = getIntent().getStringExtra("mobile_number");
                            fetchWalletBalance(mobNum);
                        })
                        .setNegativeButton("Cancel", (dialogInterface1, which) -> dialogInterface.dismiss())
                        .show();
                return true;
            }
            return false;
        });


        // Full width and content height, with a transparent window background so the layout's own
        // drawables give the dialog its shape.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        isDialogShowing = true;
        ScratchView scratchView = dialog.findViewById(R.id.scratch_view);
        // Raised above its siblings so the scratch layer covers the prize grid.
        scratchView.bringToFront();

        TextView title = dialog.findViewById(R.id.tv_scratch_card_title);
        ImageView btnClose = dialog.findViewById(R.id.btn_close);
        GridLayout scratchCardContainer = dialog.findViewById(R.id.scratch_card_container);

        title.setText(cardType.equals("Smalltown") ? "Smalltown Scratch & Win" : "Island Style Scratch & Win");
        scratchView.setBackgroundResource(cardType.equals("Smalltown") ? R.drawable.smalltown1 : R.drawable.islandstyle1);

        // Three rows and three columns: row 0 holds the headers added next, rows 1 and 2 the six
        // prizes.
        scratchCardContainer.setRowCount(3);
        scratchCardContainer.setColumnCount(3);

        // Column titles (Game 1, Game 2, Game 3)
        for (int i = 0; i < 3; i++) {
            TextView columnTitle = new TextView(this);
            columnTitle.setText("Game " + (i + 1));
            columnTitle.setTextColor(Color.BLACK);
            columnTitle.setTextSize(18);
            columnTitle.setGravity(Gravity.CENTER);
            columnTitle.setTypeface(null, Typeface.BOLD);
            columnTitle.setBackgroundResource(R.drawable.column_border);

            // Each header is pinned to row 0 and column i, so the headers occupy the top row
            // regardless of insertion order.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.rowSpec = GridLayout.spec(0);
            params.columnSpec = GridLayout.spec(i);
            columnTitle.setLayoutParams(params);
            columnTitle.setPadding(20, 20, 20, 20);

            // Headers are added synchronously, before the symbol request, so they are children 0
            // to 2 and the prizes later become children 3 to 8, which the reveal loop relies on.
            scratchCardContainer.addView(columnTitle); // Add title
        }

        // Drawn before the symbol request is sent, so the outcome never depends on that response;
        // only the text shown in each cell does.
        int[] prizes = generatePrizes(cardType);

        fetchSymbolMapping(cardType, new OnSymbolsLoadedListener() {
            @Override
            public void onSymbolsLoaded(Map<Integer, String> valueToSymbol) {
                // Create prize views (2 rows by 3 columns)
                for (int i = 0; i < prizes.length; i++) {
                    TextView prizeText = new TextView(VirtualCardAct.this);
                    // The map is keyed by prize value; a value missing from it leaves the cell
                    // without text.
                    prizeText.setText(valueToSymbol.get(prizes[i]));
                    // INVISIBLE keeps the cell's space in the grid, so nothing shifts when the
                    // prizes are revealed.
                    prizeText.setVisibility(View.INVISIBLE);
                    prizeText.setTextColor(Color.BLACK);
                    prizeText.setGravity(Gravity.CENTER);
                    prizeText.setTextSize(20);
                    prizeText.setTypeface(null, Typeface.BOLD);
                    prizeText.setPadding(20, 20, 20, 20);
                    prizeText.setBackgroundResource(R.drawable.column_border);

                    GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                    // i / 3 + 1 gives row 1 for i = 0 to 2 and row 2 for i = 3 to 5, and i % 3
                    // gives the column, so prizes[i] and prizes[i + 3] share a column; e.g. i = 4
                    // lands in row 2, column 1.
                    params.rowSpec = GridLayout.spec(i / 3 + 1);
                    params.columnSpec = GridLayout.spec(i % 3);
                    prizeText.setLayoutParams(params);

                    scratchCardContainer.addView(prizeText); // Add directly to container
                }

                // The listener is attached only after the symbols load, so scratching before then
                // reveals nothing.
                scratchView.setOnScratchProgressListener(new ScratchView.OnScratchProgressListener() {

                    @Override
                    public void onScratchProgress(ScratchView view, float progress) {
                        // 70% of the cover scratched counts as played.
                        if (progress >= 0.7f) {
                            scratchView.setBackgroundResource(cardType.equals("Smalltown") ? R.drawable.is3 : R.drawable.sm3);
                            // Show prizes (last 6 children are prize views)
                            for (int i = 0; i < prizes.length; i++) {
                                // The offset of 3 skips the header cells; the null check covers a
                                // grid with fewer children than expected.
                                TextView prizeText = (TextView) scratchCardContainer.getChildAt(i + 3);
                                if (prizeText != null) {
                                    prizeText.setVisibility(View.VISIBLE);
                                }
                            }

                            // Computed from the int prizes, not the displayed text; e.g. a column
                            // with two 10 cells adds 10.
                            int totalWins = calculateTotalWins(prizes);
                            if (totalWins > 0) {
                                Toast.makeText(VirtualCardAct.this, "You win! Total amount: " + totalWins + " Kina", Toast.LENGTH_SHORT).show();
                                // The report is asynchronous and may restart this screen on
                                // success; the refresh on the next line runs at once and updates
                                // the current label.
                                sendWinToServer(totalWins);
                                fetchWalletBalance(getIntent().getStringExtra("mobile_number"));
                            } else {
                                Toast.makeText(VirtualCardAct.this, "No match! Try Again Next Time.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

            }
        });

        // Close icon: asks before dismissing. Yes closes the popup, detaches the card if it is
        // still attached and refreshes the balance; Cancel only closes the question.
        btnClose.setOnClickListener(v -> {
            new AlertDialog.Builder(this)
                    .setTitle("Confirm Exit")
                    .setMessage("Attention: Always play the card first before proceeding to avoid forfeit. Proceed?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", (dialogInterface, which) -> {
                        dialog.dismiss();
                        if (parentView != null && scratchCard != null) {
                            try {
                                parentView.removeView(scratchCard);
                            } catch (Exception e) {
                                Log.e("ScratchCard", "Error removing view: " + e.getMessage());
                            }
                        }
                        fetchWalletBalance(getIntent().getStringExtra("mobile_number"));
                    })
                    .setNegativeButton("Cancel", (dialogInterface, which) -> dialogInterface.dismiss())
                    .show();
        });

        dialog.show();
    }

    /**
     * Receives a value-to-symbol map for a card type, either from the server or from
     * getDefaultSymbols when the request fails.
     */
    interface OnSymbolsLoadedListener {
        void onSymbolsLoaded(Map<Integer, String> valueToSymbol);
    }

    /**
     * GETs the mapping with the card type URL-encoded, e.g. "Island Style" becomes
     * "Island%20Style". The reply needs success true and a symbol_mapping object with
     * integer-string keys, e.g. "10" maps to 10. A false success is turned into a JSONException so
     * it shares the fallback path, and a non-numeric key makes parseInt throw into the same catch.
     */
    private void fetchSymbolMapping(String cardType, OnSymbolsLoadedListener listener) {
        String url = "https://scratch-api.example/app/fetch_config.php?card_type=" + Uri.encode(cardType);

        StringRequest request = new StringRequest(Request.Method.GET, url,
                response -> {
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        if (!jsonResponse.getBoolean("success")) {
                            throw new JSONException(jsonResponse.getString("message"));
                        }

                        // Get as JSONObject and convert manually
                        JSONObject symbolsJson = jsonResponse.getJSONObject("symbol_mapping");
                        Map<Integer, String> valueToSymbol = new HashMap<>();

                        Iterator<String> keys = symbolsJson.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            valueToSymbol.put(
                                    Integer.parseInt(key),
                                    symbolsJson.getString(key)
                            );
                        }

                        listener.onSymbolsLoaded(valueToSymbol);

                    } catch (Exception e) {
                        Log.e("SymbolMapping", "Error parsing symbols", e);
                        listener.onSymbolsLoaded(getDefaultSymbols(cardType));
                    }
                },
                error -> {
                    Log.e("SymbolMapping", "Error fetching symbols: " + error.getMessage());
                    listener.onSymbolsLoaded(getDefaultSymbols(cardType));
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        // Set retry policy
        request.setRetryPolicy(new DefaultRetryPolicy(
                15000, // 15 seconds timeout
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Sent on a fresh queue with a 15-second first timeout and two retries, so the popup can
        // wait through several attempts before the fallback symbols are used.
        Volley.newRequestQueue(this).add(request);
    }

    /**
     * Fallback mapping in which each prize value shows as "K" followed by the value; any type
     * other than "Smalltown" gets the Island Style set.
     */
    private Map<Integer, String> getDefaultSymbols(String cardType) {
        Map<Integer, String> defaultSymbols = new HashMap<>();

        if (cardType.equals("Smalltown")) {
            defaultSymbols.put(0, "K0");
            defaultSymbols.put(3, "K3");
            defaultSymbols.put(10, "K10");
            defaultSymbols.put(30, "K30");
            defaultSymbols.put(50, "K50");
            defaultSymbols.put(100, "K100");
            defaultSymbols.put(300, "K300");
            defaultSymbols.put(3000, "K3000");
            defaultSymbols.put(30000, "K30000");
        } else {
            defaultSymbols.put(0, "K0");
            defaultSymbols.put(5, "K5");
            defaultSymbols.put(20, "K20");
            defaultSymbols.put(50, "K50");
            defaultSymbols.put(100, "K100");
            defaultSymbols.put(200, "K200");
            defaultSymbols.put(500, "K500");
            defaultSymbols.put(5000, "K5000");
            defaultSymbols.put(50000, "K50000");
        }

        return defaultSymbols;
    }


    /**
     * Same scratch dialog as showScratchCardPopup for a card loaded from the server, built with
     * createColumnTitle, createPrizeText and setupScratchListener. Confirming an exit sets
     * isCardSaved, so a later navigateWithSave does not post this batch again.
     */
    private void showSavedScratchCardPopup(int id, String cardType, int index, ImageView scratchCard) {
        if (scratchCard == null) {
            Log.e("ScratchCard", "Scratch card view is null");
            return;
        }

        // The click handler in displaySavedScratchCards removes the card only after this method
        // returns, so the parent is still set on a normal tap.
        final ViewGroup parentView = (ViewGroup) scratchCard.getParent();
        if (parentView == null) {
            Log.e("ScratchCard", "Scratch card has no parent view");
            return;
        }

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_scratch_card);
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                new AlertDialog.Builder(this)
                        .setTitle("Confirm Exit")
                        .setMessage("Attention: Always play the card first before proceeding to avoid forfeit. Proceed?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", (d, which) -> {
                            dialog.dismiss();
                            isCardSaved = true;
                            if (parentView != null && scratchCard != null) {
                                try {
                                    parentView.removeView(scratchCard);
                                } catch (Exception e) {
                                    Log.e("ScratchCard", "Error removing view: " + e.getMessage());
                                }
                            }
                            fetchWalletBalance(getIntent().getStringExtra("mobile_number"));
                        })
                        .setNegativeButton("Cancel", (d, which) -> dialogInterface.dismiss())
                        .show();
                return true;
            }
            return false;
        });

        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        isDialogShowing = true;
        final ScratchView scratchView = dialog.findViewById(R.id.scratch_view);
        final TextView title = dialog.findViewById(R.id.tv_scratch_card_title);
        final ImageView btnClose = dialog.findViewById(R.id.btn_close);
        final GridLayout scratchCardContainer = dialog.findViewById(R.id.scratch_card_container);

        title.setText(cardType.equals("Smalltown") ? "Smalltown Scratch & Win" : "Island Style Scratch & Win");
        scratchView.setBackgroundResource(cardType.equals("Smalltown") ?
                R.drawable.smalltown1 : R.drawable.islandstyle1);

        scratchCardContainer.setRowCount(3);
        scratchCardContainer.setColumnCount(3);

        // Add column titles
        for (int i = 0; i < 3; i++) {
            TextView columnTitle = createColumnTitle("Game " + (i + 1));
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.rowSpec = GridLayout.spec(0);
            params.columnSpec = GridLayout.spec(i);
            columnTitle.setLayoutParams(params);
            scratchCardContainer.addView(columnTitle);
        }

        // Prizes are drawn on the device here as well; the row id is used only for the server
        // decrement at the end.
        final int[] prizes = generatePrizes(cardType);

        fetchSymbolMapping(cardType, new OnSymbolsLoadedListener() {
            @Override
            public void onSymbolsLoaded(Map<Integer, String> valueToSymbol) {
                // Add prize values as TextViews
                for (int i = 0; i < prizes.length; i++) {
                    TextView prizeText = createPrizeText(valueToSymbol.get(prizes[i]));
                    GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                    params.rowSpec = GridLayout.spec(i / 3 + 1);
                    params.columnSpec = GridLayout.spec(i % 3);
                    prizeText.setLayoutParams(params);
                    scratchCardContainer.addView(prizeText);
                }

                // Attached after the prize cells are added, so the reveal loop finds them at
                // children 3 to 8.
                setupScratchListener(scratchView, scratchCardContainer, prizes, cardType);
            }
        });

        btnClose.setOnClickListener(v -> {
            new AlertDialog.Builder(this)
                    .setTitle("Confirm Exit")
                    .setMessage("Attention: Always play the card first before proceeding to avoid forfeit. Proceed?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", (dialogInterface, which) -> {
                        dialog.dismiss();
                        // Set so that leaving the screen afterwards does not post the loaded batch
                        // as new cards.
                        isCardSaved = true;
                        if (parentView != null && scratchCard != null) {
                            try {
                                parentView.removeView(scratchCard);
                            } catch (Exception e) {
                                Log.e("ScratchCard", "Error removing view: " + e.getMessage());
                            }
                        }
                        fetchWalletBalance(getIntent().getStringExtra("mobile_number"));
                    })
                    .setNegativeButton("Cancel", (dialogInterface, which) -> dialogInterface.dismiss())
                    .show();
        });

        dialog.show();
        deleteCardQuantity(id); // an opened card is taken from the saved ones, played or not
    }

    /**
     * Header cell style for the saved-card popup, matching the headers built inline in
     * showScratchCardPopup.
     */
    private TextView createColumnTitle(String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(18);
        tv.setGravity(Gravity.CENTER);
        tv.setTypeface(null, Typeface.BOLD);
        tv.setBackgroundResource(R.drawable.column_border);
        tv.setPadding(20, 20, 20, 20);
        return tv;
    }

    /**
     * Prize cell, hidden until the reveal; INVISIBLE keeps its space in the grid.
     */
    private TextView createPrizeText(String symbol) {
        TextView tv = new TextView(this);
        tv.setText(symbol);
        tv.setVisibility(View.INVISIBLE);
        tv.setTextColor(Color.BLACK);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(20);
        tv.setTypeface(null, Typeface.BOLD);
        tv.setPadding(20, 20, 20, 20);
        tv.setBackgroundResource(R.drawable.column_border);
        return tv;
    }

    /**
     * At 70% scratched it marks the card played, swaps the background, shows children 3 to 8 and
     * reports any total above zero; same rules as the inline listener in showScratchCardPopup.
     */
    private void setupScratchListener(ScratchView scratchView, GridLayout container, int[] prizes, String cardType) {
        scratchView.setOnScratchProgressListener((view, progress) -> {
            if (progress >= 0.7f) {

                isCardPlayed = true;
                scratchView.setBackgroundResource(cardType.equals("Smalltown") ?
                        R.drawable.is3 : R.drawable.sm3);

                // Show prize values
                for (int i = 0; i < prizes.length; i++) {
                    TextView prizeText = (TextView) container.getChildAt(i + 3); // Skip column titles
                    if (prizeText != null) {
                        prizeText.setVisibility(View.VISIBLE);
                    }
                }

                int totalWins = calculateTotalWins(prizes);
                if (totalWins > 0) {
                    Toast.makeText(this, "You win! Total amount: " + totalWins + " Kina", Toast.LENGTH_SHORT).show();
                    sendWinToServer(totalWins);
                    fetchWalletBalance(getIntent().getStringExtra("mobile_number"));
                } else {
                    Toast.makeText(this, "No match! Try Again Next Time.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * POSTs the saved row id; on status success the server's new_quantity is toasted, otherwise
     * its message. Called once for each saved card that is opened.
     */
    private void deleteCardQuantity(int id) {
        String url = "https://scratch-api.example/app/deleteCardQuantity.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            try {
                JSONObject jsonResponse = new JSONObject(response);
                if (jsonResponse.getString("status").equals("success")) {
                    int newQty = jsonResponse.getInt("new_quantity");
                    Toast.makeText(this, "New Card Quantity: " + newQty, Toast.LENGTH_SHORT).show();
                } else {
                    String message = jsonResponse.getString("message");
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, "Error parsing response!", Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            Toast.makeText(this, "Network error! Try again.", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", String.valueOf(id));
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }


    /**
     * Reports totalWins for the intent's mobile number. The flag allows only one report in flight;
     * it is cleared in finally for every response and in the error callback. A success reply
     * restarts this screen through navigateWithSave, which first saves any unplayed cards, and the
     * balance is refreshed after any well-formed reply.
     */
    private void sendWinToServer(int totalWins) {
        if (isRequestInProgress) return; // Stop multiple clicks

        // Set the flag to true to indicate the request is in progress
        isRequestInProgress = true;

        // Get mobile number from Intent
        String mobileNumber = getIntent().getStringExtra("mobile_number");

        // Define the URL of the PHP script
        String url = "https://scratch-api.example/app/insert_card_winnings.php";

        // Create the request with a POST method
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Parse the response from the server
                            JSONObject jsonResponse = new JSONObject(response);
                            boolean success = jsonResponse.getBoolean("success");
                            String message = jsonResponse.getString("message");

                            // Show a toast message indicating success or failure
                            Toast.makeText(VirtualCardAct.this, message, Toast.LENGTH_SHORT).show();
                            if (success) {
                                String firstName = getIntent().getStringExtra("first_name");
                                Intent intent = new Intent(VirtualCardAct.this, VirtualCardAct.class);
                                intent.putExtra("first_name", firstName);
                                intent.putExtra("mobile_number", mobileNumber);
                                // The target is this same activity class; navigateWithSave
                                // finishes the current instance, so the screen reloads with a
                                // fresh balance.
                                navigateWithSave(intent); // the cards not played yet are saved first
                            }
                            // Fetch updated wallet balance
                            fetchWalletBalance(mobileNumber);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Set the flag to false once the request is completed
                            isRequestInProgress = false;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Show error message in case of failure
                Toast.makeText(VirtualCardAct.this, "Error updating wallet balance: " + error.getMessage(), Toast.LENGTH_SHORT).show();

                // Set the flag to false in case of an error
                isRequestInProgress = false;
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Put the parameters to be sent in the POST request
                Map<String, String> params = new HashMap<>();
                params.put("mobile_number", mobileNumber);
                // totalWins is a whole amount, e.g. 40 for two matched columns of 10 and 30.
                params.put("totalWins", String.valueOf(totalWins));
                return params;
            }
        };

        // Add the request to the RequestQueue
        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Receives a fetched array of prize values.
     */
    public interface PrizesListener {
        void onPrizesFetched(int[] prizes);
    }


    /**
     * GETs the prize list for the card type and parses the JSON array into an int array; a parse
     * failure and a network error each show a toast.
     */
    private void fetchPrizes(String cardType) {
        String url = "http://scratch-api.example/app/fetchPrizes.php?card_type=" + cardType;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Parse the JSON response to get prizes
                            JSONArray prizesArray = new JSONArray(response);

                            int[] prizes = new int[prizesArray.length()];
                            for (int i = 0; i < prizesArray.length(); i++) {
                                prizes[i] = prizesArray.getInt(i);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(VirtualCardAct.this, "Error parsing the prizes", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("VolleyError", error.toString());
                        Toast.makeText(VirtualCardAct.this, "Error fetching prizes", Toast.LENGTH_SHORT).show();
                    }
                });

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }


    /**
     * Returns the cached config for a card type, building and storing the default one on first
     * use.
     */
    private ScratchCardConfig getConfigForCard(String cardType) {
        if (cardConfigs.containsKey(cardType)) {
            return cardConfigs.get(cardType);
        }

        // Create and cache a default config
        ScratchCardConfig config = createDefaultConfig(cardType);
        cardConfigs.put(cardType, config);
        return config;
    }

    /**
     * Weighted prize table: each value appears as many times as its weight, so a uniform pick
     * returns it with that frequency. Smalltown has 50+15+10+10+5+5+5 = 100 entries, so 0 is drawn
     * 50% of the time, 3 15% and 300 5%; 3000 and 30000 get zero copies and are never drawn. Any
     * type other than "Smalltown" gets the Island Style table.
     */
    private ScratchCardConfig createDefaultConfig(String cardType) {
        ScratchCardConfig config = new ScratchCardConfig(cardType);

        // Default prize distribution
        List<Integer> prizeDistribution = new ArrayList<>();
        if (cardType.equals("Smalltown")) {
            prizeDistribution.addAll(Collections.nCopies(50, 0));    // No wins
            prizeDistribution.addAll(Collections.nCopies(15, 3));    // Small wins
            prizeDistribution.addAll(Collections.nCopies(10, 10));   // Medium wins
            prizeDistribution.addAll(Collections.nCopies(10, 30));   // Larger wins
            prizeDistribution.addAll(Collections.nCopies(5, 50));    // Big wins
            prizeDistribution.addAll(Collections.nCopies(5, 100));   // Jackpot categories
            prizeDistribution.addAll(Collections.nCopies(5, 300));
            prizeDistribution.addAll(Collections.nCopies(0, 3000));  // No mega jackpots
            prizeDistribution.addAll(Collections.nCopies(0, 30000)); // No mega jackpots
        } else {
            prizeDistribution.addAll(Collections.nCopies(50, 0));    // No wins
            prizeDistribution.addAll(Collections.nCopies(15, 5));    // Small wins
            prizeDistribution.addAll(Collections.nCopies(10, 20));   // Medium wins
            prizeDistribution.addAll(Collections.nCopies(10, 50));   // Larger wins
            prizeDistribution.addAll(Collections.nCopies(5, 100));   // Big wins
            prizeDistribution.addAll(Collections.nCopies(5, 200));   // Jackpot categories
            prizeDistribution.addAll(Collections.nCopies(5, 500));
            prizeDistribution.addAll(Collections.nCopies(0, 5000));  // No mega jackpots
            prizeDistribution.addAll(Collections.nCopies(0, 50000)); // No mega jackpots
        }

        config.setPrizeDistribution(prizeDistribution);

        // Default symbol mapping
        Map<Integer, String> symbolMapping = new HashMap<>();
        // Same values and symbols as getDefaultSymbols, stored on the config.
        if (cardType.equals("Smalltown")) {
            symbolMapping.put(0, "K0");
            symbolMapping.put(3, "K3");
            symbolMapping.put(10, "K10");
            symbolMapping.put(30, "K30");
            symbolMapping.put(50, "K50");
            symbolMapping.put(100, "K100");
            symbolMapping.put(300, "K300");
            symbolMapping.put(3000, "K3000");
            symbolMapping.put(30000, "K30000");
        } else {
            symbolMapping.put(0, "K0");
            symbolMapping.put(5, "K5");
            symbolMapping.put(20, "K20");
            symbolMapping.put(50, "K50");
            symbolMapping.put(100, "K100");
            symbolMapping.put(200, "K200");
            symbolMapping.put(500, "K500");
            symbolMapping.put(5000, "K5000");
            symbolMapping.put(50000, "K50000");
        }

        config.setSymbolMapping(symbolMapping);
        return config;
    }

    /**
     * Fills six cells by independent uniform picks from the config's weighted list; indexes 0 to 2
     * are the top row and 3 to 5 the bottom row. A null or empty list, or any exception, falls
     * back to getDefaultPrizes. With the Smalltown weights a column matches with probability
     * 0.25+0.0225+0.01+0.01+3×0.0025 = 0.30, of which 0.25 is a 0 pair worth nothing, so a paying
     * match per column is 0.05.
     */
    private int[] generatePrizes(String cardType) {
        try {
            ScratchCardConfig config = getConfigForCard(cardType);
            List<Integer> distribution = config.getPrizeDistribution();

            if (distribution == null || distribution.isEmpty()) {
                Log.e("PrizeGeneration", "Empty prize distribution for " + cardType);
                return getDefaultPrizes(cardType);
            }

            int[] prizes = new int[6];
            // A new Random per card, seeded by its default constructor.
            Random random = new Random();

            for (int i = 0; i < 6; i++) {
                // Pick a weighted prize from the distribution
                prizes[i] = distribution.get(random.nextInt(distribution.size()));
            }

            return prizes;
        } catch (Exception e) {
            Log.e("PrizeGeneration", "Error generating prizes", e);
            return getDefaultPrizes(cardType);
        }
    }

    /**
     * Fixed fallback cells. Traced through calculateTotalWins, neither array has a column match,
     * e.g. Smalltown pairs (0,10), (3,20) and (10,300), so a fallback card always pays 0.
     */
    private int[] getDefaultPrizes(String cardType) {
        // Fallback prize values
        if (cardType.equals("Smalltown")) {
            return new int[]{0, 3, 10, 10, 20, 300};
        } else {
            return new int[]{0, 5, 10, 20, 20, 500};
        }
    }

    /**
     * Pairs each top cell with the bottom cell below it and adds the value when they are equal.
     * Example {10, 0, 30, 10, 3, 30}: column 0 has 10 and 10, adding 10; column 1 has 0 and 3,
     * adding nothing; column 2 has 30 and 30, adding 30; total 40. Needs at least six entries, and
     * a matched 0 pair adds nothing.
     */
    private int calculateTotalWins(int[] prizes) {
        int totalWins = 0;
        for (int i = 0; i < 3; i++) {
            int prize1 = prizes[i];
            int prize2 = prizes[i + 3];
            if (prize1 == prize2) { // If both values in the column match, it's a win
                totalWins += prize1; // Add the matched prize value to the total
            }
        }
        return totalWins; // Return the total accumulated winnings
    }

    // Helper method to check if there are matching prizes
    private boolean hasMatchingPrizes(int[] prizes) {
        // Return true if any prize value appears at least 3 times
        Map<Integer, Integer> prizeCountMap = new HashMap<>();
        // Counts each value's occurrences across all cells; e.g. {0, 0, 5, 0, 3, 10} counts 0
        // three times, so the result is true.
        for (int prize : prizes) {
            prizeCountMap.put(prize, prizeCountMap.getOrDefault(prize, 0) + 1);
        }

        // Check if any prize value is repeated 3 times
        for (Integer count : prizeCountMap.values()) {
            if (count >= 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the amount with Double's toString, e.g. 30.0 appears as "You won: K30.0", using the
     * given dialog's context.
     */
    private void showPrizeDialog(Dialog dialog, double prizeAmount) {
        // Create and show the prize dialog
        new AlertDialog.Builder(dialog.getContext())
                .setTitle("Congratulations!")
                .setMessage("You won: K" + prizeAmount)
                .setPositiveButton("OK", (dialogInterface, which) -> {
                    dialogInterface.dismiss();
                })
                .show();
    }

    /**
     * Picks one of five amounts with equal chance; any type other than "Smalltown" uses the Island
     * Style list.
     */
    private double getRandomPrize(String cardType) {
        // Return a random prize amount based on the card type
        // Define possible prizes for each card type
        double[] smalltownPrizes = {3.00, 10.00, 30.00, 300, 3000.0}; // Smalltown prizes
        double[] islandStylePrizes = {5.00, 20.00, 50.00, 500, 5000.0}; // Island style prizes
        Random random = new Random();
        int randomIndex = random.nextInt(5); // Generate a random index for prize selection

        if (cardType.equals("Smalltown")) {
            return smalltownPrizes[randomIndex];
        } else {
            return islandStylePrizes[randomIndex];
        }
    }

    /**
     * POSTs total_cost with the intent's mobile number; any HTTP response is reported as updated
     * without reading its body.
     */
    private void insertGameCredits(double totalCost) {
        String insertUrl = "https://scratch-api.example/app/insertGameCredits.php";

        RequestQueue insertRequestQueue = Volley.newRequestQueue(this);
        StringRequest insertRequest = new StringRequest(Request.Method.POST, insertUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Handle the successful response for the insert request
                        Toast.makeText(VirtualCardAct.this, "Game Credits Updated!", Toast.LENGTH_SHORT).show();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Handle the error for the insert request
                        Toast.makeText(VirtualCardAct.this, "Failed to update game credits.", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Create the parameters for the POST request
                Map<String, String> insertParams = new HashMap<>();
                insertParams.put("mobile_number", getIntent().getStringExtra("mobile_number"));
                insertParams.put("total_cost", String.valueOf(totalCost));
                return insertParams;
            }
        };

        // Add the insert request to the queue
        insertRequestQueue.add(insertRequest);
    }

    // Helper method to format the date to Port Moresby time zone
    private String formatDateToPortMoresbyTime() {
        // Formats the current time as "yyyy-MM-dd HH:mm:ss" in the Pacific/Port_Moresby zone;
        // navigateWithSave sends this as saveDate.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("Pacific/Port_Moresby"));

        // Get the current date and time
        Date currentDate = new Date();

        // Return the formatted date
        return sdf.format(currentDate);
    }

    @Override
    protected void onDestroy() {
        // Removes the rotation runnable so it stops reposting itself once the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null); // stop changing the card images
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back never leaves this screen; it only refreshes
        // the balance and shows a toast.
        String mobNum = getIntent().getStringExtra("mobile_number");
        fetchWalletBalance(mobNum);
        Toast.makeText(this, "Back button is disabled", Toast.LENGTH_SHORT).show();
    }


    /**
     * Posts an unplayed batch as the form fields mobile_number, cardType, quantity and saveDate,
     * trimming each text field. A blank field or a quantity of zero or less shows a toast and
     * returns without sending and without running onComplete. onComplete runs in finally after any
     * HTTP response, parseable or not, but not on a network error, so navigateWithSave changes
     * screen only when the server answers.
     */
    private void sendDataToServer(int quantity, String cardType, String saveDate, String mobNum, Runnable onComplete) {
        String url = "https://scratch-api.example/app/saveCardData.php";

        // Input validation
        if (mobNum == null || mobNum.trim().isEmpty()) {
            Log.e("ScratchCard", "Mobile number is empty");
            runOnUiThread(() ->
                    Toast.makeText(VirtualCardAct.this, "Mobile number is required", Toast.LENGTH_LONG).show()
            );
            return;
        }

        if (cardType == null || cardType.trim().isEmpty()) {
            Log.e("ScratchCard", "Card type is empty");
            runOnUiThread(() ->
                    Toast.makeText(VirtualCardAct.this, "Card type is required", Toast.LENGTH_LONG).show()
            );
            return;
        }

        if (saveDate == null || saveDate.trim().isEmpty()) {
            Log.e("ScratchCard", "Save date is empty");
            runOnUiThread(() ->
                    Toast.makeText(VirtualCardAct.this, "Save date is required", Toast.LENGTH_LONG).show()
            );
            return;
        }

        if (quantity <= 0) {
            Log.e("ScratchCard", "Invalid quantity: " + quantity);
            runOnUiThread(() ->
                    Toast.makeText(VirtualCardAct.this, "Quantity must be positive", Toast.LENGTH_LONG).show()
            );
            return;
        }

        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    Log.d("ScratchCard", "Server response: " + response);
                    try {
                        JSONObject json = new JSONObject(response);
                        String status = json.getString("status");
                        String message = json.getString("message");

                        runOnUiThread(() ->
                                Toast.makeText(VirtualCardAct.this, message, Toast.LENGTH_LONG).show()
                        );

                        // The server message is toasted for any status; only "success" adds a
                        // confirmation log line.
                        if ("success".equals(status)) {
                            Log.i("ScratchCard", "Successfully saved card data");
                        }
                    } catch (JSONException e) {
                        Log.e("ScratchCard", "JSON parsing error", e);
                        runOnUiThread(() ->
                                Toast.makeText(VirtualCardAct.this, "Error processing response", Toast.LENGTH_LONG).show()
                        );
                    } finally {
                        onComplete.run();
                    }
                },
                error -> {
                    Log.e("ScratchCard", "Volley error: " + error.toString());
                    runOnUiThread(() ->
                            Toast.makeText(VirtualCardAct.this, "Network error occurred", Toast.LENGTH_LONG).show()
                    );
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mobile_number", mobNum.trim());
                params.put("cardType", cardType.trim());
                params.put("quantity", String.valueOf(quantity));
                params.put("saveDate", saveDate.trim());
                return params;
            }

            // Form encoding is declared both as the body content type and as an explicit header.
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                return headers;
            }
        };

        // Set a reasonable timeout
        request.setRetryPolicy(new DefaultRetryPolicy(
                15000, // 15 seconds
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Sent on a fresh queue with a 15-second first timeout and Volley's default retry policy
        // values.
        Volley.newRequestQueue(VirtualCardAct.this).add(request);
    }

    /**
     * Leaves the screen, first saving the batch on screen when there is one: quantity above zero,
     * a known card type and isCardSaved false. Example: after buying 5 cards and playing 2,
     * quantity is 3, and those 3 are posted with the current time before the next screen starts.
     * Otherwise it starts the intent and finishes at once.
     */
    private void navigateWithSave(Intent intent) {
        String mobNum = getIntent().getStringExtra("mobile_number");
        // Copied into locals so the request carries the values as they are at the moment of
        // leaving.
        int quantity = this.quantity;
        String cardType = this.cardType;
        String saveDate = formatDateToPortMoresbyTime();

        // A batch loaded by Save Game has isCardSaved true and is skipped here, as is a screen
        // where no cards were ever shown.
        boolean shouldSave = quantity > 0
                && cardType != null
                && !isCardSaved;

        if (!shouldSave) {
            startActivity(intent);
            finish();
            return;
        }

        sendDataToServer(quantity, cardType, saveDate, mobNum, () -> {
            startActivity(intent);
            finish();
        });
    }


}
