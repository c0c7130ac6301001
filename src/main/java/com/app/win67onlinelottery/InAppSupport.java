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

public class InAppSupport extends AppCompatActivity {

    EditText etMessage;
    Button btnSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_support);

        etMessage = findViewById(R.id.et_message);
        btnSend = findViewById(R.id.btnSend);

        btnSend.setOnClickListener(v -> {
            String message = etMessage.getText().toString().trim();
            if (message.isEmpty()) {
                Toast.makeText(this, "Please enter a message", Toast.LENGTH_SHORT).show();
                return;
            }
            sendMessage(getIntent().getStringExtra("mobile_number"), message);
        });
    }

    private void sendMessage(String mobileNumber, String message) {
        String url = "https://lottery-app.example/api/support_message.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Toast.makeText(InAppSupport.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        if (jsonObject.getBoolean("success")) {
                            etMessage.setText("");
                        }
                    } catch (JSONException e) {
                        Toast.makeText(InAppSupport.this, "JSON Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                },
                error -> Toast.makeText(InAppSupport.this, "Volley Error: " + error.getMessage(), Toast.LENGTH_SHORT).show()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mobile_number", mobileNumber);
                params.put("message", message);
                return params;
            }
        };

        Volley.newRequestQueue(this).add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, DashboardActivity.class);
        intent.putExtra("first_name", getIntent().getStringExtra("first_name"));
        intent.putExtra("mobile_number", getIntent().getStringExtra("mobile_number"));
        startActivity(intent);
        finish();
    }
}
