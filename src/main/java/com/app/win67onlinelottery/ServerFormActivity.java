package com.app.win67onlinelottery;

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

/**
 * A screen with one field that is posted with the user's mobile number to the app's server, which
 * answers {success, message}; the message is shown as a toast. Back returns to the dashboard.
 */
abstract class ServerFormActivity extends AppCompatActivity {

    EditText field;

    /** Shows the layout and posts the field under this parameter name when the button is clicked. */
    void setUpForm(int layout, int fieldId, int buttonId, String emptyMessage, String url, String parameter) {
        setContentView(layout);
        field = findViewById(fieldId);

        findViewById(buttonId).setOnClickListener(v -> {
            String value = field.getText().toString().trim();
            if (value.isEmpty()) {
                Toast.makeText(this, emptyMessage, Toast.LENGTH_SHORT).show();
                return;
            }
            post(url, getIntent().getStringExtra("mobile_number"), parameter, value);
        });
    }

    private void post(String url, String mobileNumber, String parameter, String value) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        if (jsonObject.getBoolean("success")) {
                            field.setText("");
                        }
                    } catch (JSONException e) {
                        Toast.makeText(this, "JSON Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                },
                error -> Toast.makeText(this, "Volley Error: " + error.getMessage(), Toast.LENGTH_SHORT).show()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mobile_number", mobileNumber);
                params.put(parameter, value);
                return params;
            }
        };

        Volley.newRequestQueue(this).add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        DashboardActivity.openWithUser(this, DashboardActivity.class);
    }
}
