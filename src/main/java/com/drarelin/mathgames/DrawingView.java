/*
 * Freehand drawing surface. touch_start and touch_move build the current stroke as a Path, onDraw
 * paints it live over an offscreen bitmap, and touchUp draws it into that bitmap. Callers must
 * forward touch events in start, move, up order. onSizeChanged allocates the bitmap and canvas,
 * and clearDrawing reuses it to swap in a blank bitmap of the same size.
 */
package com.drarelin.mathgames;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import androidx.core.content.ContextCompat;

public class DrawingView extends View {

    /**
     * Minimum movement in pixels on either axis before touch_move extends the path. Smaller moves
     * are dropped, and the last accepted point stays.
     */
    private static final float TOUCH_TOLERANCE = 4;
    public int width;
    public int height;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Path mPath;
    private Paint mBitmapPaint;
    private float mX, mY;
    private Paint mPaint;
    int green;
    int red;
    int blue;
    Context context;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        canvas.drawPath(mPath, mPaint);
    }

    public DrawingView(Context context) {
        super(context);
        green = ContextCompat.getColor(context, R.color.green);
        red = ContextCompat.getColor(context, R.color.red);
        blue = ContextCompat.getColor(context, R.color.blue);
        this.context = context;
        mPath = new Path();
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(blue);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.size_4));
        setDrawingCacheEnabled(true);
    }


    public void touch_start(float x, float y) {
        // Every new stroke resets the color to blue, so a color set through setColor lasts only
        // until the next touch_start.
        mPaint.setColor(blue);
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }

    public void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // Uses the previous point as the control point and the midpoint as the end, which
            // smooths the line. Moving from (0,0) to (10,0) ends the curve at (5,0).
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
    }

    public void touchUp() {
        // Needed because quadTo stops at a midpoint; this joins the stroke to the last accepted
        // point.
        mPath.lineTo(mX, mY);
        // Before a positive size has been reported there is no canvas, so the stroke is discarded
        // by the reset below.
        if (mCanvas != null) {
            mCanvas.drawPath(mPath, mPaint);
        }
        mPath.reset();
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void clearDrawing() {
        setDrawingCacheEnabled(false);
        // Replays the current size through onSizeChanged, which recycles the bitmap and allocates
        // a blank one.
        onSizeChanged(width, height, width, height);
        invalidate();
        setDrawingCacheEnabled(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // A zero width or height keeps the previous bitmap and canvas.
        if (width > 0 && height > 0) {
            if (mBitmap != null) {
                mBitmap.recycle();
                mBitmap = null;
            }
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            if (mCanvas != null) {
                mCanvas = null;
            }
            mCanvas = new Canvas(mBitmap);
        }
    }
}
