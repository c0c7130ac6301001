/*
 * Draws a gray overlay on a surface and erases it along the user's finger path, reporting after
 * each drag step what percentage of the overlay has been cleared. surfaceCreated must run before
 * any touch move, because it builds the bitmap and canvas that onTouchEvent paints into. Every
 * redraw copies that bitmap onto the surface, and the listener, if set, receives the newly
 * computed percentage.
 */
package com.app.win67onlinelottery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class ScratchView extends SurfaceView implements SurfaceHolder.Callback {
    private Paint scratchPaint;
    private Path scratchPath;
    private Canvas overlayCanvas;
    private Bitmap overlayBitmap;
    private float scratchedArea = 0;
    private OnScratchProgressListener progressListener;

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        init();
    }

    private void init() {
        scratchPaint = new Paint();
        // CLEAR mode makes each stroke set overlay pixels to fully transparent, which is exactly
        // what calculateScratchedArea counts as scratched.
        scratchPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        scratchPaint.setStyle(Paint.Style.STROKE);
        scratchPaint.setStrokeWidth(50);
        scratchPaint.setAntiAlias(true);

        scratchPath = new Path();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The bitmap is sized from the view's current width and height; its pixels are both what
        // is shown and what the percentage is measured against.
        overlayBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        overlayCanvas = new Canvas(overlayBitmap);
        overlayCanvas.drawColor(Color.GRAY); // Scratch-off layer
        drawScratchableLayer();
    }

    private void drawScratchableLayer() {
        // lockCanvas returns null when the surface cannot be edited, so the copy is skipped
        // instead of drawing.
        Canvas canvas = getHolder().lockCanvas();
        if (canvas != null) {
            canvas.drawBitmap(overlayBitmap, 0, 0, null);
            getHolder().unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scratchPath.moveTo(event.getX(), event.getY());
                break;

            case MotionEvent.ACTION_MOVE:
                scratchPath.lineTo(event.getX(), event.getY());
                // The path keeps every point since the first touch, so each move redraws the whole
                // scratched trail; ACTION_DOWN only starts a new subpath within the same path.
                overlayCanvas.drawPath(scratchPath, scratchPaint);
                drawScratchableLayer();

                scratchedArea = calculateScratchedArea();

                if (progressListener != null) {
                    progressListener.onScratchProgress(this, scratchedArea);
                }
                break;
        }
        return true;
    }

    // Percentage of overlay pixels cleared by scratching
    private float calculateScratchedArea() {
        int totalPixels = getWidth() * getHeight();
        int scratchedPixels = 0;

        for (int x = 0; x < getWidth(); x++) {
            for (int y = 0; y < getHeight(); y++) {
                if (overlayBitmap.getPixel(x, y) == Color.TRANSPARENT) {
                    scratchedPixels++;
                }
            }
        }

        // Every pixel is scanned on each move event. For a 200 by 100 view with 5,000 cleared
        // pixels, 5000 / 20000.0 * 100 gives 25.
        return (scratchedPixels / (float) totalPixels) * 100;
    }

    public void setOnScratchProgressListener(OnScratchProgressListener listener) {
        this.progressListener = listener;
    }

    public interface OnScratchProgressListener {
        void onScratchProgress(ScratchView scratchView, float percentage);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {}
}
