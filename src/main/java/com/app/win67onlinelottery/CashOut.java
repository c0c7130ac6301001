/*
 * Cash-out screen: a ServerFormActivity that posts the entered amount under the parameter
 * "amount", and asks for an amount when the field is empty.
 */
package com.app.win67onlinelottery;

import android.os.Bundle;

public class CashOut extends ServerFormActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpForm(R.layout.activity_cash_out, R.id.etCredits, R.id.btnSubmit, "Please enter an amount",
                "https://lottery-app.example/api/cash_out.php", "amount");
    }
}
