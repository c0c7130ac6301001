/*
 * Support screen: a ServerFormActivity whose button posts the typed text under the parameter
 * "message", and asks for a message when the field is blank.
 */
package com.app.win67onlinelottery;

import android.os.Bundle;

public class InAppSupport extends ServerFormActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpForm(R.layout.activity_in_app_support, R.id.et_message, R.id.btnSend, "Please enter a message",
                "https://lottery-app.example/api/support_message.php", "message");
    }
}
