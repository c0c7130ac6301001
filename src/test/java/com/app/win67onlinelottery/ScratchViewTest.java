/*
 * Checks, under Robolectric, that a ScratchView laid out at 200 by 100 pixels reports the share
 * cleared by the shared stroke in VirtualCardActTest.scratch as a percentage through its progress
 * listener.
 */
package com.app.win67onlinelottery;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScratchViewTest {

    @Test
    public void aStrokeReportsTheClearedShareOfTheCardInPercent() {
        ScratchView view = new ScratchView(RuntimeEnvironment.getApplication(), null);
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 100);
        // The one-element array lets the lambda store the value; -1 is left if the listener never
        // fires, so that case fails the assertion.
        float[] progress = {-1};
        view.setOnScratchProgressListener((v, percentage) -> progress[0] = percentage);

        // A 50 px wide stroke across the middle of a 200 x 100 card clears half of it
        VirtualCardActTest.scratch(view);
        // A delta of 2 accepts any report from 48 to 52.
        assertEquals(50f, progress[0], 2f);
    }
}
