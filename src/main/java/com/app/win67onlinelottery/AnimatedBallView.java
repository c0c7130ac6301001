/*
 * Draws a red anti-aliased disc centred in the view. The disc is sized by the shorter side, so it
 * stays round in a view that is not square.
 */
package com.app.win67onlinelottery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A lottery ball: a filled circle as large as the view.
 */
public class AnimatedBallView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AnimatedBallView(Context context) {
        super(context);
        paint.setColor(Color.RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Halving the smaller side keeps the disc inside the view; for example, 200 by 120 gives
        // radius 60.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
