/*
 * Robolectric tests of the login screen, run after StandIn.awaitServer. A correct password opens
 * the dashboard with both extras, and a wrong one shows the server's refusal. An empty field is
 * caught locally before any request is sent.
 */
package com.app.win67onlinelottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.awaitServer();
    }

    /**
     * Builds a fresh activity on each call, fills both fields and clicks login; any request it
     * starts completes asynchronously.
     */
    private LoginActivity login(String mobileNumber, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.mobile_number)).setText(mobileNumber);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void knownUserOpensDashboardWithBothExtras() throws Exception {
        LoginActivity activity = login("70000002", "secret22");
        // The dashboard is started only from the Volley callback, so the test waits for a started
        // intent before reading it.
        StandIn.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Ben", next.getStringExtra("first_name"));
        assertEquals("70000002", next.getStringExtra("mobile_number"));
    }

    @Test
    public void wrongPasswordShowsTheServersRefusal() throws Exception {
        LoginActivity activity = login("70000002", "wrong");
        StandIn.toast("Invalid mobile number or password");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyFieldAsksForBoth() {
        // Validation fails before any request is sent, so the toast is checked at once, without
        // waiting.
        LoginActivity activity = login("70000002", "");
        assertEquals("Please enter your mobile number and password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
