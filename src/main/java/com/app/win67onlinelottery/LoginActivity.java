/*
 * Login screen: it checks that both fields are non-empty after trimming, then POSTs mobile_number
 * and password with Volley and reads a JSON reply. When "success" is true, it opens the dashboard
 * with the returned first name and the typed mobile number, then finishes itself. Otherwise it
 * toasts the server's message, a JSON parse error or the Volley error.
 */
package com.app.win67onlinelottery;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    EditText etMobileNumber, etPassword;
    Button btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        etMobileNumber = findViewById(R.id.mobile_number);
        etPassword = findViewById(R.id.password);
        btnLogin = findViewById(R.id.btn_login);

        btnLogin.setOnClickListener(v -> {
            String mobileNumber = etMobileNumber.getText().toString().trim();
            String password = etPassword.getText().toString().trim();

            // Because the input is trimmed, a field holding only whitespace counts as empty, and
            // no request is sent.
            if (mobileNumber.isEmpty() || password.isEmpty()) {
                Toast.makeText(this, "Please enter your mobile number and password", Toast.LENGTH_SHORT).show();
                return;
            }
            loginUser(mobileNumber, password);
        });
    }

    private void loginUser(String mobileNumber, String password) {
        String url = "https://lottery-app.example/api/login.php";

        // Volley runs the response and error lambdas on the main thread once a reply arrives, so
        // they can touch views and start activities directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getBoolean and getString throw JSONException when the key is missing or
                        // has an unusable type, which lands in the catch below.
                        if (jsonObject.getBoolean("success")) {
                            Intent intent = new Intent(LoginActivity.this, DashboardActivity.class);
                            intent.putExtra("first_name", jsonObject.getString("first_name"));
                            intent.putExtra("mobile_number", mobileNumber);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(LoginActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(LoginActivity.this, "JSON Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                },
                error -> Toast.makeText(LoginActivity.this, "Volley Error: " + error.getMessage(), Toast.LENGTH_SHORT).show()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mobile_number", mobileNumber);
                params.put("password", password);
                return params;
            }
        };

        // Each login attempt builds a new request queue.
        Volley.newRequestQueue(this).add(stringRequest);
    }
}
