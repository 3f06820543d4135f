/*
 * Displays a mutable ARGB_8888 copy of a photo, drawn through one placement matrix. Touches go
 * either to moveAndScale or to erase. moveAndScale edits the matrix: one finger translates, and
 * two fingers scale about their midpoint. erase maps the finger back through the inverse matrix
 * and draws a clearing stroke onto the bitmap through its own canvas. Each new photo and each
 * finished stroke is saved to the BitmapUndoRedoManager, and undo and redo swap in a fresh copy of
 * the state that the manager returns. Touches do nothing until setPickedBitmap has supplied a
 * bitmap.
 */
package com.evlerel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the picked photo. In zoom mode one finger moves it and two fingers scale it;
 * otherwise the finger erases it to transparency, each stroke kept for undo and redo.
 */
public class EraseView extends View {

    /**
     * setBitmap always replaces this field and bitmapCanvas together, so erase strokes land in the
     * bitmap that onDraw shows.
     */
    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * A new manager is created for each picked photo rather than the old one being emptied.
     */
    private BitmapUndoRedoManager undoRedoManager = new BitmapUndoRedoManager();
    /**
     * The view starts in move-and-scale mode, so touches do not erase until setZoom(false) is
     * called.
     */
    private boolean zoom = true;
    /**
     * The width is in screen pixels. erase converts it into bitmap pixels on every event, so a
     * change applies from the next touch onward.
     */
    private int strokeWidth = 20;
    /**
     * These carry the last single-finger position and the last distance between the first two
     * fingers from one event to the next.
     */
    private float lastX, lastY, lastDistance;

    public EraseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With the CLEAR mode the stroke's pixels become transparent instead of being painted a
        // colour.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * Shows the photo (null shows nothing) and starts a new undo history with it.
     */
    public void setPickedBitmap(Bitmap picked) {
        // The old history's temporary folder is removed before that history is replaced.
        undoRedoManager.destroyTemporaryFolder(getContext());
        undoRedoManager = new BitmapUndoRedoManager();
        // The bitmap is cleared first so that a null photo leaves nothing drawn, and onTouchEvent
        // then ignores touches.
        bitmap = null;
        if (picked != null) {
            setBitmap(picked);
            // The starting state is saved so that the history begins with the photo as it was
            // before any erasing.
            undoRedoManager.saveState(bitmap);
        }
        // The placement is reset to identity, which draws the new photo at the view's top-left
        // corner at its own pixel size.
        matrix.reset();
        invalidate();
    }

    private void setBitmap(Bitmap source) {
        // Bitmap.copy creates a new, mutable ARGB_8888 bitmap. Strokes therefore draw into the
        // copy, not into the bitmap passed in, and the alpha channel can hold the transparency
        // that erasing makes.
        bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        bitmapCanvas = new Canvas(bitmap);
    }

    public void setZoom(boolean zoom) {
        this.zoom = zoom;
    }

    public void updateStrokeWidth(int width) {
        strokeWidth = width;
    }

    /**
     * setBitmap copies the returned state, so later strokes draw into that copy rather than into
     * the bitmap the manager handed back.
     */
    public void onClickUndo() {
        if (undoRedoManager.isUndo()) {
            setBitmap(undoRedoManager.getUndo());
            invalidate();
        }
    }

    public void onClickRedo() {
        if (undoRedoManager.isRedo()) {
            setBitmap(undoRedoManager.getRedo());
            invalidate();
        }
    }

    public Bitmap getErasedBitmap() {
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, null);
        }
    }

    /**
     * Returning false when there is no bitmap leaves the event unconsumed, so the rest of that
     * gesture is not sent to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        if (zoom) {
            moveAndScale(event);
        } else {
            erase(event);
        }
        // The view redraws after every handled event, in either mode.
        invalidate();
        return true;
    }

    private void moveAndScale(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            // The pinch distance is recorded as soon as the second finger lands, so the first
            // two-finger move scales relative to it.
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = distance(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger that stays goes on dragging from where it is
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                // This resets the drag anchor. Without it, the next single-finger move would jump
                // by the gap between the lifted finger and the one that stays.
                lastX = event.getX(stays);
                lastY = event.getY(stays);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float distance = distance(event);
                    // The check avoids dividing by zero when the two fingers share a point. Each
                    // move scales by the ratio to the previous distance, so the factors multiply.
                    // For example, 100 px then 120 px then 150 px gives 1.2 × 1.25 = 1.5 overall,
                    // about the fingers' midpoint.
                    if (lastDistance > 0) {
                        float scale = distance / lastDistance;
                        matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2,
                                (event.getY(0) + event.getY(1)) / 2);
                    }
                    lastDistance = distance;
                } else {
                    // The offset is applied after the existing scale, in screen pixels, so the
                    // photo follows the finger one-to-one at any zoom.
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
        }
    }

    /**
     * Only pointers 0 and 1 are measured, even when more fingers are down.
     */
    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private void erase(MotionEvent event) {
        // the stroke is drawn on the photo, so it goes through the placement backwards
        matrix.invert(inverse);
        // The point is in view coordinates and is mapped into bitmap pixels. For a placement of
        // scale 2 then shift (10, 10), a touch at (110, 50) maps to ((110 − 10) / 2, (50 − 10) /
        // 2) = (50, 20).
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        // Only ACTION_DOWN starts a new path, and moves and lifts extend it. Every other action
        // leaves the path as it is, but it is still drawn again below.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(point[0], point[1]);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                path.lineTo(point[0], point[1]);
                break;
        }
        // mapRadius scales the screen width into bitmap pixels. At zoom 2, a width of 20 becomes
        // 10 bitmap pixels, so the stroke looks the same width on screen at any zoom.
        erasePaint.setStrokeWidth(inverse.mapRadius(strokeWidth));
        // The whole path since ACTION_DOWN is drawn again on every event, not only the newest
        // segment.
        bitmapCanvas.drawPath(path, erasePaint);
        // One state is saved per stroke, on lift, so each undo step removes a whole stroke.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            undoRedoManager.saveState(bitmap);
        }
    }
}
