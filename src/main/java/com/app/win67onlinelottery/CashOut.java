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

public class CashOut extends AppCompatActivity {

    EditText etAmount;
    Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_out);

        etAmount = findViewById(R.id.etCredits);
        btnSubmit = findViewById(R.id.btnSubmit);

        btnSubmit.setOnClickListener(v -> {
            String amount = etAmount.getText().toString().trim();
            if (amount.isEmpty()) {
                Toast.makeText(this, "Please enter an amount", Toast.LENGTH_SHORT).show();
                return;
            }
            requestCashOut(getIntent().getStringExtra("mobile_number"), amount);
        });
    }

    private void requestCashOut(String mobileNumber, String amount) {
        String url = "https://lottery-app.example/api/cash_out.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Toast.makeText(CashOut.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        if (jsonObject.getBoolean("success")) {
                            etAmount.setText("");
                        }
                    } catch (JSONException e) {
                        Toast.makeText(CashOut.this, "JSON Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                },
                error -> Toast.makeText(CashOut.this, "Volley Error: " + error.getMessage(), Toast.LENGTH_SHORT).show()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mobile_number", mobileNumber);
                params.put("amount", amount);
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
