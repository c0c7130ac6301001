/*
 * Shows the user's ID and a QR code of it, fetched from a server by mobile number when the screen
 * opens. onCreate reads the first_name and mobile_number extras, starts one Volley GET through
 * fetchUserData, and wires up navigation. The response handler either toasts a server message or
 * fills in the ID text and QR image. The back arrow, the system back button and the transactions
 * button each pass both extras to the next screen and finish this one. onDestroy stops the request
 * queue that the fetch created.
 */
package com.app.win67onlinelottery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class TopUpWallet extends AppCompatActivity {

    ImageView backArrow;
    TextView tvUserId;
    ImageView ivQRCode;
    ProgressBar progressBar;
    Button btnViewTransactions;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title is removed and the full-screen flag set before setContentView, because window
        // features must be requested before content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_top_up_wallet);

        // Pads the root view by the system bar insets so content is not drawn under the status or
        // navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        backArrow = findViewById(R.id.backArrow);
        tvUserId = findViewById(R.id.tvUserId);
        ivQRCode = findViewById(R.id.ivQRCode);
        btnViewTransactions = findViewById(R.id.btnViewTransactions);
        progressBar = findViewById(R.id.progressBar);

        String firstName = getIntent().getStringExtra("first_name");
        String mobileNumber = getIntent().getStringExtra("mobile_number");

        // Fetch user data
        fetchUserData(mobileNumber);

        backArrow.setOnClickListener(v -> {
            Intent intent = new Intent(this, DashboardActivity.class);
            intent.putExtra("first_name", firstName);
            intent.putExtra("mobile_number", mobileNumber);
            startActivity(intent);
            finish();
        });

        btnViewTransactions.setOnClickListener(v -> {
            Intent intent = new Intent(this, TransactionHistory.class);
            intent.putExtra("first_name", firstName);
            intent.putExtra("mobile_number", mobileNumber);
            startActivity(intent);
            finish();
        });
    }

    private void fetchUserData(String mobileNumber) {
        try {
            // Show progress bar
            progressBar.setVisibility(View.VISIBLE);

            // URL-encode the mobile number to prevent special character issues
            String encodedMobileNumber = URLEncoder.encode(mobileNumber, "UTF-8");
            String url = "https://lottery-app.example/api/fetchUserData.php?mobile_number=" + encodedMobileNumber;

            // Volley delivers both callbacks on the main thread, so they can update views
            // directly; each one hides the progress bar shown above.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    response -> {
                        // Hide progress bar
                        progressBar.setVisibility(View.GONE);

                        try {
                            // A body that is not a JSON object, or one with no message and no
                            // user_id, throws JSONException and is reported as a JSON Error toast.
                            JSONObject jsonObject = new JSONObject(response);

                            // Check if the response contains a "message" field
                            if (jsonObject.has("message")) {
                                // A message field takes precedence: when it is present, user_id is
                                // never read, and the ID text and QR image keep their previous
                                // contents.
                                String message = jsonObject.getString("message");
                                Toast.makeText(TopUpWallet.this, message, Toast.LENGTH_SHORT).show();
                            } else {
                                // Proceed with normal response handling
                                String userID = jsonObject.getString("user_id");
                                tvUserId.setText(userID);

                                // Generate QR Code
                                if (!userID.isEmpty()) {
                                    BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                                    // Encodes the ID as a 400 by 400 pixel QR bitmap; an encoding
                                    // failure is caught by the general Exception handler and shown
                                    // as a QR Code Error.
                                    Bitmap bitmap = barcodeEncoder.encodeBitmap(userID, BarcodeFormat.QR_CODE, 400, 400);
                                    ivQRCode.setImageBitmap(bitmap);
                                }
                            }
                        } catch (JSONException e) {
                            Toast.makeText(TopUpWallet.this, "JSON Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Toast.makeText(TopUpWallet.this, "QR Code Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    },
                    error -> {
                        // Hide progress bar and display toast
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(TopUpWallet.this, "Volley Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                    });

            // The queue is kept in a field so onDestroy can stop it; a new queue is built on each
            // call, and onCreate makes one call.
            requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);

        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run; if it
            // did, no request would be queued.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop(); // its dispatcher threads end with this screen
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Reads the extras again from the launching intent, because onCreate's locals are out of
        // scope here; this gives the same navigation as the back arrow.
        String mobileNumber = getIntent().getStringExtra("mobile_number");
        String firstName = getIntent().getStringExtra("first_name");
        Intent intent = new Intent(this, DashboardActivity.class);
        intent.putExtra("first_name", firstName);
        intent.putExtra("mobile_number", mobileNumber);
        startActivity(intent);
        finish();
    }
}
